/*
 * Module named in the high-speed module dictionary.
 */
package com.renlalio.common.model.plc;

public interface HsNamedModuleDictionaryIfc {

}
