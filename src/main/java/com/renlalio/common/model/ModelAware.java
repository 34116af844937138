/*
 * SHELL Module model object created from a ModelDef; nested ModuleUnavailableException. Alias: ModelObject2
 */
package com.renlalio.common.model;

public interface ModelAware {
}
