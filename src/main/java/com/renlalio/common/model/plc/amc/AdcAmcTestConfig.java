/*
 * Settings of an AMC module test: module key, axis id, direction, pulse frequency and ramps.
 */
package com.renlalio.common.model.plc.amc;

public class AdcAmcTestConfig {

}
