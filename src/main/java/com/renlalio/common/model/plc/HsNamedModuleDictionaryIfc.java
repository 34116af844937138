/*
 * Module listed by name in the dictionary of high-speed and motion modules; the PLC finds a
 * module's location from it.
 */
package com.renlalio.common.model.plc;

public interface HsNamedModuleDictionaryIfc {

	String getModuleName();
}
