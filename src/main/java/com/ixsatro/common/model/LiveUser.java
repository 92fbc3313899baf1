/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class LiveUser implements Serializable {
}
