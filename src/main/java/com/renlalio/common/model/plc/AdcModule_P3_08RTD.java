/*
 * Eight-point RTD input module whose input range, resolution and one packed burnout and
 * temperature-scale word apply to all channels. The packed word is split and rebuilt by the
 * burnout and scale accessors. The data range for any point is looked up by the shared input range
 * code in a table filled at construction. Labels and values for the range, resolution, scale and
 * burnout choices come from the AdcTemperatureModule.ConfigOption tables for each ConfigType.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class AdcModule_P3_08RTD extends AdcAnalogInputModule implements AdcP3Module, AdcRTDModule {

    private byte[] channelOption = null;
    /**
     * Holds burnout in the low two bits and the temperature scale in bit 2, starting from
     * LOW_SIDE_BURNOUT combined with DEGREE_F.
     */
    private int burnoutTemperature = AdcTemperatureModule.ConfigOption.LOW_SIDE_BURNOUT.value()
            | AdcTemperatureModule.ConfigOption.DEGREE_F.value();
    /**
     * Defaults to PT_100, which has an entry in the range table, so getPointDataRange finds a
     * range before any setter runs.
     */
    private int inputRange = AdcTemperatureModule.ConfigOption.PT_100.value();
    private int resolution = AdcTemperatureModule.ConfigOption.FRU_60HZ_16BIT_75MSEC.value();

    public AdcModule_P3_08RTD() {

        setChannelDataType(179);

        initRanges();
    }

    @Override
    public void init() {
        super.init();
        // Allocates one zero byte per point; the other options are plain ints set at field
        // initialization.
        channelOption = createByteData(getNumPoints(), (byte) 0);
    }

    // Get the configuration data for this module.
    @Override
    public ConfigData getConfigData() {
        // A new RtdConfigData is built from this module on every call.
        return new AdcTemperatureModule.RtdConfigData(this);
    }

    @Override
    protected MstProvider createMstProvider() {
        return new MstFailNotReadyOutOfRangeBurnout();
    }

    // Get the point data ranges for this module.
    @Override
    public AnalogPointDataRange getPointDataRange(int point) {
        // The point argument is ignored: all eight channels share one input range, and a code with
        // no table entry has no range.
        return pointDataRanges.get(getInputRange());
    }

    @Override
    public int getNumPoints() {
        return 8;
    }

    @Override
    public int getBurnout() {
        // Masks with 3, so only the burnout bits are returned.
        return burnoutTemperature & 3;
    }

    @Override
    public int getTempScale() {
        // Returns 0 or 4, the raw bit, not 0 or 1.
        return burnoutTemperature & 4;
    }

    @Override
    @XmlElement
    public byte[] getChannelOption() {
        return channelOption;
    }

    @Override
    @XmlElement
    public int getBurnoutTemperature() {
        return burnoutTemperature;
    }

    @Override
    @XmlElement
    public int getInputRange() {
        return inputRange;
    }

    @Override
    @XmlElement
    public int getResolution() {
        return resolution;
    }

    @Override
    public void setChannelOption(byte[] channelOption) {
        this.channelOption = channelOption;
    }

    @Override
    public void setBurnoutTemperature(int burnoutTemperature) {
        this.burnoutTemperature = burnoutTemperature;
    }

    @Override
    public void setInputRange(int inputRange) {
        this.inputRange = inputRange;
    }

    @Override
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    @Override
    public void setBurnout(int type) {
        // Clears the burnout bits and keeps the scale bit before ORing in the new type; with the
        // word at 6, setBurnout(1) gives 6 & 4 = 4, then 4 | 1 = 5. A type above 3 would also set
        // the scale bit.
        burnoutTemperature &= 4;
        burnoutTemperature |= type;
    }

    @Override
    public void setTempScale(int scale) {
        // Keeps the burnout bits and ORs in the scale, so the scale must be 0 or 4 to stay in bit
        // 2; with the word at 5, setTempScale(0) gives 5 & 3 = 1.
        burnoutTemperature &= 3;
        burnoutTemperature |= scale;
    }

    @Override
    public List<String> getCommonRangeLabels() {
        return AdcTemperatureModule.ConfigOption.getLabels(AdcTemperatureModule.ConfigType.rtdRange);
    }

    @Override
    public List<Integer> getCommonRangeValues() {
        return AdcTemperatureModule.ConfigOption.getValues(AdcTemperatureModule.ConfigType.rtdRange);
    }

    @Override
    public List<String> getResolutionLabels() {
        return AdcTemperatureModule.ConfigOption.getLabels(AdcTemperatureModule.ConfigType.rtdFilter);
    }

    @Override
    public List<Integer> getResolutionValues() {
        return AdcTemperatureModule.ConfigOption.getValues(AdcTemperatureModule.ConfigType.rtdFilter);
    }

    @Override
    public List<String> getTempScaleLabels() {
        return AdcTemperatureModule.ConfigOption.getLabels(AdcTemperatureModule.ConfigType.tempScale);
    }

    @Override
    public List<Integer> getTempScaleValues() {
        return AdcTemperatureModule.ConfigOption.getValues(AdcTemperatureModule.ConfigType.tempScale);
    }

    @Override
    public List<String> getBurnoutLabels() {
        return AdcTemperatureModule.ConfigOption.getLabels(AdcTemperatureModule.ConfigType.burnout);
    }

    @Override
    public List<Integer> getBurnoutValues() {
        return AdcTemperatureModule.ConfigOption.getValues(AdcTemperatureModule.ConfigType.burnout);
    }

    private void initRanges() {
        // Keys are the ConfigOption values used by setInputRange, so each input range code maps to
        // its own low and high limits.
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.JPT_100.value(), new AnalogPointDataRange(-328, 1562, "Â°F"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.PT_100.value(), new AnalogPointDataRange(-328, 1103, "Â°F"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.PT_1000.value(), new AnalogPointDataRange(-148, 842, "Â°F"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_10_CU.value(), new AnalogPointDataRange(-328, 500, "Â°F"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_25_CU.value(), new AnalogPointDataRange(-328, 500, "Â°F"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_120_NI.value(), new AnalogPointDataRange(-112, 500, "Â°F"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_10000.value(), new AnalogPointDataRange(0, 10000, "â„¦"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_6250.value(), new AnalogPointDataRange(0, 6250, "â„¦"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_3125.value(), new AnalogPointDataRange(0, 3125, "â„¦"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_1562_5.value(), new AnalogPointDataRange(0, 1562, "â„¦"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_781_25.value(), new AnalogPointDataRange(0, 781, "â„¦"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_390_625.value(), new AnalogPointDataRange(0, 390, "â„¦"));
        pointDataRanges.put(AdcTemperatureModule.ConfigOption.OHMS_195_3125.value(), new AnalogPointDataRange(0, 195, "â„¦"));
    }
}
