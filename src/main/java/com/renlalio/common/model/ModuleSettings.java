/*
 * Channel-range settings of a module (channels 1/3 and 2/4).
 */
package com.renlalio.common.model;

public interface ModuleSettings {

}
