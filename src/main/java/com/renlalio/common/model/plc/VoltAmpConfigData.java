/*
 * SHELL Voltage/current config data for analog modules (P3_04DA, P3_08AD)
 */
package com.renlalio.common.model.plc;

public class VoltAmpConfigData {
}
