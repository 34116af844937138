/*
 * Base of module identity and version information.
 */
package com.renlalio.common.model.monitor;

public class ModuleInfo {

}
