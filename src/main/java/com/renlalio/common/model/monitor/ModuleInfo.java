/*
 * Base of the identity and version information read from a module.
 */
package com.renlalio.common.model.monitor;

public class ModuleInfo {

}
