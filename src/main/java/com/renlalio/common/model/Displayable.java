/*
 * Marks a model object that is shown to the user by its text form (toString).
 */
package com.renlalio.common.model;

public interface Displayable {
}
