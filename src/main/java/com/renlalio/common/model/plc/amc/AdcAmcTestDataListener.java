/*
 * Receives the samples of an AMC module test.
 */
package com.renlalio.common.model.plc.amc;

public interface AdcAmcTestDataListener {

}
