/*
 * Configuration block of an analog module with voltage and current ranges (P3-04DA, P3-08AD):
 * the range and resolution option of each channel as the CPU receives them.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;

public class VoltAmpConfigData extends ConfigData {

    @Override
    public int getSize() {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    public byte[] getBytes() {
        throw new UnsupportedOperationException("gap");
    }
}
