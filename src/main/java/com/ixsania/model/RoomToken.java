/*
 * Empty model class, with no fields or methods.
 */
package com.ixsania.model;

public class RoomToken {
}
