/*
 * Receives histogram records with a payload and id, and names its histogram data type.
 */
package com.renlalio.common.model.histogram;

import unnamed.ScanState;

public interface AdcHistogramDataListener extends ScanState {

    void handleData(Object payload, int id, AdcHistogramRecord record);

    int getHistogramDataType();
}
