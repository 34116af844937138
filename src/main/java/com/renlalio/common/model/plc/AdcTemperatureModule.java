/*
 * Temperature input module (RTD): one input range, resolution (filter) and packed burnout and
 * temperature-scale word for all channels. ConfigOption lists the choices of each kind with their
 * codes; burnout takes the low two bits of the packed word and the scale bit 2. RtdConfigData is
 * the configuration block sent for such a module.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;

import java.util.ArrayList;
import java.util.List;

public interface AdcTemperatureModule {

	int getInputRange();

	void setInputRange(int inputRange);

	int getResolution();

	void setResolution(int resolution);

	/** The packed burnout and temperature-scale word. */
	int getBurnoutTemperature();

	void setBurnoutTemperature(int burnoutTemperature);

	int getBurnout();

	void setBurnout(int type);

	int getTempScale();

	void setTempScale(int scale);

	List<String> getCommonRangeLabels();

	List<Integer> getCommonRangeValues();

	List<String> getResolutionLabels();

	List<Integer> getResolutionValues();

	List<String> getTempScaleLabels();

	List<Integer> getTempScaleValues();

	List<String> getBurnoutLabels();

	List<Integer> getBurnoutValues();

	/** Kinds of configuration choice. */
	enum ConfigType {
		rtdRange, rtdFilter, tempScale, burnout
	}

	/** The choices of each kind, with the code sent to the module and the label shown. */
	enum ConfigOption {
		PT_100(ConfigType.rtdRange, 0, "Pt100"),
		JPT_100(ConfigType.rtdRange, 1, "JPt100"),
		PT_1000(ConfigType.rtdRange, 2, "Pt1000"),
		OHMS_10_CU(ConfigType.rtdRange, 3, "10 Ohm Cu"),
		OHMS_25_CU(ConfigType.rtdRange, 4, "25 Ohm Cu"),
		OHMS_120_NI(ConfigType.rtdRange, 5, "120 Ohm Ni"),
		OHMS_10000(ConfigType.rtdRange, 6, "0-10000 Ohm"),
		OHMS_6250(ConfigType.rtdRange, 7, "0-6250 Ohm"),
		OHMS_3125(ConfigType.rtdRange, 8, "0-3125 Ohm"),
		OHMS_1562_5(ConfigType.rtdRange, 9, "0-1562.5 Ohm"),
		OHMS_781_25(ConfigType.rtdRange, 10, "0-781.25 Ohm"),
		OHMS_390_625(ConfigType.rtdRange, 11, "0-390.625 Ohm"),
		OHMS_195_3125(ConfigType.rtdRange, 12, "0-195.3125 Ohm"),
		FRU_60HZ_16BIT_75MSEC(ConfigType.rtdFilter, 0, "60 Hz, 16 bit, 75 ms"),
		DEGREE_C(ConfigType.tempScale, 0, "Degrees C"),
		DEGREE_F(ConfigType.tempScale, 4, "Degrees F"),
		LOW_SIDE_BURNOUT(ConfigType.burnout, 0, "Low side"),
		HIGH_SIDE_BURNOUT(ConfigType.burnout, 1, "High side");

		private final ConfigType type;
		private final int value;
		private final String label;

		ConfigOption(final ConfigType type, final int value, final String label) {
			this.type = type;
			this.value = value;
			this.label = label;
		}

		public int value() {
			return value;
		}

		public String label() {
			return label;
		}

		public static List<String> getLabels(final ConfigType type) {
			final List<String> labels = new ArrayList<String>();
			for (final ConfigOption option : values()) {
				if (option.type == type) {
					labels.add(option.label);
				}
			}
			return labels;
		}

		public static List<Integer> getValues(final ConfigType type) {
			final List<Integer> values = new ArrayList<Integer>();
			for (final ConfigOption option : values()) {
				if (option.type == type) {
					values.add(option.value);
				}
			}
			return values;
		}
	}

	/**
	 * Configuration block of an RTD module: the input range, the resolution and the packed burnout
	 * and temperature-scale word, one byte each, then the channel option byte of each point.
	 */
	class RtdConfigData extends ConfigData {

		private final AdcModule_P3_08RTD module;

		public RtdConfigData(final AdcModule_P3_08RTD module) {
			this.module = module;
		}

		public AdcModule_P3_08RTD getModule() {
			return module;
		}

		@Override
		public byte[] getBytes() {
			final byte[] bytes = allocateBytes();
			bytes[0] = (byte) module.getInputRange();
			bytes[1] = (byte) module.getResolution();
			bytes[2] = (byte) module.getBurnoutTemperature();
			final byte[] options = module.getChannelOption();
			if (options != null) {
				System.arraycopy(options, 0, bytes, 3, Math.min(options.length, module.getNumPoints()));
			}
			return bytes;
		}

		@Override
		public int getSize() {
			return 3 + module.getNumPoints();
		}
	}
}
