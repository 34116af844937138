/*
 * An object that exposes the tag operands it uses.
 */
package com.renlalio.common.model;


public interface Tagged {
}
