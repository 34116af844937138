/*
 * Receives the samples of a high-speed module test: the test session, the sample (or step result)
 * and a message that is null for an ordinary sample.
 */
package com.renlalio.common.model.plc.hsio;

import unnamed.NotifyTarget;

public interface AdcHsTestDataListener extends NotifyTarget {

	void handleTestData(Object session, Object data, Object message);
}
