/*
 * Receives histogram records with a payload and id, and names its histogram data type.
 */
package com.renlalio.common.model.histogram;

import unnamed.ReplyListener;

public interface AdcHistogramDataListener extends ReplyListener {

    void handleData(Object payload, int id, AdcHistogramRecord record);

    int getHistogramDataType();
}
