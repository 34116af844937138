/*
 * Settings of a high-speed module test: module key, channel id, output format, direction and ramps.
 */
package com.renlalio.common.model.plc.hsio;

public class AdcHsTestConfig {

}
