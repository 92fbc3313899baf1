/*
 * Defines a DefaultElement subclass whose three protected constructors make an element from a
 * name, an optional text value and an optional namespace.
 */
package com.ixsatro.common.xmpp;

import tigase.jaxmpp.core.client.xml.DefaultElement;

class ExtendElement extends DefaultElement {

	protected ExtendElement(String name) {
		super(name);
	}

	protected ExtendElement(String name, String value, String xmlns) {
		super(name, value, xmlns);
	}

	/**
	 * The two-argument form passes a null namespace to the parent constructor.
	 */
	protected ExtendElement(String name, String value) {
		super(name, value, null);
	}
}
