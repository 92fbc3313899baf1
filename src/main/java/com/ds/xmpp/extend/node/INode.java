package com.ds.xmpp.extend.node;

import com.ds.xmpp.lib.ExtendElement;

import java.io.Serializable;

import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;

/**
 * A node of the extend element: read from and written to XML. Nodes travel in Intents and Bundles,
 * so they are Serializable.
 */
public interface INode<T> extends Serializable {

    T parser(Element element) throws XMLException;

    ExtendElement toElement() throws XMLException;
}
