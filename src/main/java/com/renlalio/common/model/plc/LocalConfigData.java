/*
 * SHELL Local port config data built from (project, compileContext, module, port, statusItems)
 */
package com.renlalio.common.model.plc;

public class LocalConfigData {
}
