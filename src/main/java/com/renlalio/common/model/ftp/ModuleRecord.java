/*
 * Slot record of the hardware configuration file: I/O ranges, high-speed settings and channel configurations.
 */
package com.renlalio.common.model.ftp;

public class ModuleRecord {

}
