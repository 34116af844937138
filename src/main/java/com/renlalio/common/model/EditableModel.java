/*
 * Marks a model object that property editors change; used as the key of collected changes.
 */
package com.renlalio.common.model;

public interface EditableModel {
}
