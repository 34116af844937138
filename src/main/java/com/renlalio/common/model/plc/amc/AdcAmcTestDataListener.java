/*
 * Receives the samples of an AMC module test: the test session, the sample (or step result) and a
 * message that is null for an ordinary sample.
 */
package com.renlalio.common.model.plc.amc;

public interface AdcAmcTestDataListener {

	void handleTestData(Object session, Object data, Object message);
}
