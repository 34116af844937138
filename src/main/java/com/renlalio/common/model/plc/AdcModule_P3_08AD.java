/*
 * Eight-point analog input module with per-point channel, input range and resolution option bytes
 * exposed as XML elements. The power option methods share the input range array. Data ranges are
 * registered in the constructor and looked up per point through getResolution.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class AdcModule_P3_08AD extends AdcAnalogInputModule implements AdcP3Module {

    private byte[] channelOption = null;
    private byte[] inputRanges = null;
    private byte[] resolutionOption = null;

    public AdcModule_P3_08AD() {
        initRanges();
    }

    @Override
    public void init() {
        super.init();
        // Channel options start at 0 and input ranges at code 3; resolution options are not
        // allocated and stay null until set.
        int numPoints = getNumPoints();
        channelOption = createByteData(numPoints, (byte) 0);
        inputRanges = createByteData(numPoints, (byte) 3); // 0-20 ma
    }

    // Get the point data ranges for this module.
    @Override
    public AnalogPointDataRange getPointDataRange(int point) {
        // The lookup key is getResolution(point), not the point's input range code.
        return pointDataRanges.get(getResolution(point));
    }

    @Override
    public ConfigData getConfigData() {
        return new VoltAmpConfigData();
    }

    @Override
    public int getNumPoints() {
        return 8;
    }

    @Override
    @XmlElement
    public byte[] getChannelOption() {
        return channelOption;
    }

    @XmlElement
    public byte[] getPowerOption() {
        return inputRanges;
    }

    @XmlElement
    public byte[] getResolutionOption() {
        return resolutionOption;
    }

    @Override
    public void setChannelOption(byte[] channelOption) {
        this.channelOption = channelOption;
    }

    public void setPowerOption(byte[] powerOption) {
        this.inputRanges = powerOption;
    }

    public void setResolutionOption(byte[] resolution) {
        this.resolutionOption = resolution;
    }

    @Override
    public byte[] getInputRanges() {
        return inputRanges;
    }

    @Override
    public void setInputRanges(byte[] ranges) {
        this.inputRanges = ranges;
    }

    @Override
    public int getInputRange(int point) {
        // The raw signed byte is returned without masking, which matches codes that stay between 0
        // and 4.
        return inputRanges[point];
    }

    @Override
    public List<String> getInputRangeLabels() {
        return Arrays.asList("0-20 ma", "0-5 V", "0-10 V", "+/-5 V", "+/-10 V");
    }

    @Override
    public List<Integer> getInputRangeValues() {
        // Values pair with getInputRangeLabels by position: 3 is "0-20 ma", 2 "0-5 V", 1 "0-10 V",
        // 4 "+/-5 V" and 0 "+/-10 V".
        return Arrays.asList(3, 2, 1, 4, 0);
    }

    private void initRanges() {
        // Keys 0 and 4 get a signed range of -32768 to 32767, while keys 1 to 3 get 0 to 65535.
        pointDataRanges.put(0, new AnalogPointDataRange(-32768, 32767, "°F"));
        pointDataRanges.put(1, new AnalogPointDataRange(0, 65535, "°F"));
        pointDataRanges.put(2, new AnalogPointDataRange(0, 65535, "°F"));
        pointDataRanges.put(3, new AnalogPointDataRange(0, 65535, "°F"));
        pointDataRanges.put(4, new AnalogPointDataRange(-32768, 32767, "°F"));
    }
}
