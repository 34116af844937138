/*
 * A hardware model object (module or chassis) made from a model definition of the module
 * catalogue, serializable so that a drag carries a copy. ModuleUnavailableException says that the catalogue has no usable definition for it.
 */
package com.renlalio.common.model;

import com.renlalio.common.model.plc.AdcModuleDefine;

public interface ModelAware extends java.io.Serializable {

    /** Readies the object after it is made or read, from its model definition. */
    void init();

    /** The model definition the object was made from. */
    AdcModuleDefine.ModelDef getModelDef();

    /** Thrown when a model object has no definition, or its definition is not available. */
    class ModuleUnavailableException extends RuntimeException {
        /** @param modelDef the definition that is not available, or null when there is none */
        public ModuleUnavailableException(AdcModuleDefine.ModelDef modelDef) {
            super(modelDef == null ? "No model definition" : "Model not available: " + modelDef.getPartNumber());
        }
    }
}
