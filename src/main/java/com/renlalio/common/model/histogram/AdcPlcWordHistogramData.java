/*
 * Configuration for a WORD histogram with three tag slots and a minimum and maximum amplitude that
 * apply to every data tag; it reports histogram type 1 and prefixes its text form with the data
 * type.
 */
package com.renlalio.common.model.histogram;

public class AdcPlcWordHistogramData extends AdcPlcHistogramData {
    private int maxAmplitude = 4095;
    private int minAmplitude = 0;

	/** Default constructor. */
	public AdcPlcWordHistogramData() {
		// Makes the tag array length match getMaxTags, so indices 0 to 2 are usable through getTag
		// and setTag.
		super(3);
	}

	/** Returns the type of PLC histogram this is (1 for WORD). */
	@Override
	public int getHistogramType() {
		return (1);
	}

	/** Returns the maximum amplitude value for any of the data value tags. */
    public int getMaxAmplitude() {
    	return (maxAmplitude);
    }

	/** Returns the minimum amplitude value for any of the data value tags. */
    public int getMinAmplitude() {
    	return (minAmplitude);
    }

	/** Sets the maximum amplitude value for any of the data value tags. */
    public void setMaxAmplitude(int maxAmplitude) {
    	this.maxAmplitude = maxAmplitude;
    }

	/** Sets the minimum amplitude value for any of the data value tags. */
    public void setMinAmplitude(int minAmplitude) {
    	this.minAmplitude = minAmplitude;
    }

    /** Returns the maximum number of tags this type of histogram supports. */
    @Override
    public int getMaxTags() {
    	return (3);
    }

    /**
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
		sb.append("dataType=WORD, ");
		sb.append(super.toString());
    	return (sb.toString());
    }
}
