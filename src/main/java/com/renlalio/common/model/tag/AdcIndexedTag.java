/*
 * A tag reference that selects an element by index, possibly a constant one.
 */
package com.renlalio.common.model.tag;


public interface AdcIndexedTag {
}
