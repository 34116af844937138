/*
 * One sample of a high-speed module test: channel feedback, inputs, outputs and module error code.
 */
package com.renlalio.common.model.plc.hsio;

public class AdcHsTestData {

}
