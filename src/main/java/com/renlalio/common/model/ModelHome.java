/*
 * A model object that owns data operands whose tags a tag change (rename, move) updates: an
 * instruction or an external device module.
 */
package com.renlalio.common.model;

public interface ModelHome {
}
