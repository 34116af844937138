/*
 * Receives the samples of a high-speed module test.
 */
package com.renlalio.common.model.plc.hsio;

public interface AdcHsTestDataListener {

}
