/*
 * Four-point analog output module whose per-point output range byte selects one of three data
 * ranges registered in the constructor. The power option getter and setter for XML read and write
 * the same array as the output range methods.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class AdcModule_P3_04DA extends AdcAnalogOutputModule implements AdcP3Module {

    private byte[] outputRanges = null;

    public AdcModule_P3_04DA() {

        // Ranges are registered at construction, before init, so getPointDataRange has entries for
        // codes 0 to 2.
        initRanges();
    }

    @Override
    public void init() {
        super.init();
        // Every point starts at code 0, which the label list pairs with "+/-10 V".
        outputRanges = createByteData(getNumPoints(), (byte) 0);
    }

    // Get the configuration data for this module.
    @Override
    public ConfigData getConfigData() {
        return new VoltAmpConfigData();
    }

    // Get the point data ranges for this module.
    @Override
    public AnalogPointDataRange getPointDataRange(int point) {
        return pointDataRanges.get(getOutputRange(point));
    }

    @Override
    public int getNumPoints() {
        return 4;
    }

    @XmlElement
    public byte[] getPowerOption() {
        return outputRanges;
    }

    public void setPowerOption(byte[] option) {
        this.outputRanges = option;
    }

    @Override
    public void setOutputRanges(byte[] ranges) {
        this.outputRanges = ranges;
    }

    @Override
    public byte[] getOutputRanges() {
        return outputRanges;
    }

    @Override
    public int getOutputRange(int point) {
        // Masking reads the byte as 0 to 255 rather than a signed value.
        return outputRanges[point] & 0xff;
    }

    @Override
    public List<Integer> getOutputRangeValues() {
        // Values and labels pair by position, so code 1 is "4-20 ma source" and code 2 is "4-20 ma
        // sink".
        return Arrays.asList(0, 1, 2);
    }

    @Override
    public List<String> getOutputRangeLabels() {
        return Arrays.asList("+/-10 V", "4-20 ma source", "4-20 ma sink");
    }

    private void initRanges() {
        pointDataRanges.put(0, new AnalogPointDataRange(-32768, 32767, ""));
        pointDataRanges.put(1, new AnalogPointDataRange(0, 65535, ""));
        pointDataRanges.put(2, new AnalogPointDataRange(0, 65535, ""));
    }
}
