/*
 * SHELL Owner of operands passed to TagChangeEdit
 */
package com.renlalio.common.model;

public interface ModelHome {
}
