/*
 * Receives the samples of an AMC module test: the test session, the sample (or step result) and a
 * message that is null for an ordinary sample. It is the target the polling task notifies.
 */
package com.renlalio.common.model.plc.amc;

import unnamed.NotifyTarget;

public interface AdcAmcTestDataListener extends NotifyTarget {

	void handleTestData(Object session, Object data, Object message);
}
