/*
 * Holds the tag list and an array of AdcHistogramRecord samples for one burst capture, with
 * index-checked access to both records and single values. The array starts with 2000 null slots,
 * so the value getters return 0 and the value setters return false until a record has been placed
 * with setSampleRecord or a whole array supplied with setSamples. Index limits stay at 0 to 1999
 * whatever array is set. Value access delegates to the record's getDataValue and setDataValue,
 * passing a data type of 0 for BIT or any other value for WORD.
 */
package com.renlalio.common.model.histogram;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.tag.AdcAbstractTag;

/** Represents a histogram for ONE burst capture. */
public class AdcHistogramData implements ModelObject {
	private AdcAbstractTag[] tags = new AdcAbstractTag[6];
    private AdcHistogramRecord[] samples = new AdcHistogramRecord[2000];

    /** Default constructor. */
    public AdcHistogramData() { }

    /** Creates a histogram for the specified tags. */
    public AdcHistogramData(AdcAbstractTag[] tags) {
    	setTags(tags);
    }

	/** Returns an array of tags pulled from the PLC. */
    public AdcAbstractTag[] getTags() {
        return (tags);
    }

	/** Returns an array of records contained in the data set. */
    public AdcHistogramRecord[] getSamples() {
        return (samples);
    }

	/** Sets the array of tags corresponding with the data set. */
	public void setTags(AdcAbstractTag[] tags) {
		this.tags = tags;
	}

	/** Sets the array of records contained in the data set. */
	public void setSamples(AdcHistogramRecord[] samples) {
		this.samples = samples;
	}

    /** Returns the data record at the specified index. */
    public AdcHistogramRecord getSampleRecord(int idx) {
        // check data range
        if (idx < 0 || idx >= 2000) {
            return (null);
        }

        // check data and return the appropriate value
        AdcHistogramRecord[] sample = getSamples();
        // A replacement array from setSamples may be shorter than 2000; with length 500, index 700
        // passes the first test but returns null here.
        if (sample == null || sample.length <= idx) {
            return (null);
        }
        return (sample[idx]);
    }

    /** Sets the data record at the specified index. */
    public boolean setSampleRecord(int idx, AdcHistogramRecord rec) {
        // check data range
        if (idx < 0 || idx >= 2000) {
            return (false);
        }

        // check data and set the appropriate value
        AdcHistogramRecord[] sample = getSamples();
        if (sample == null || sample.length <= idx) {
            return (false);
        }
        sample[idx] = rec;
        return (true);
    }

	/** Returns the BIT value at the specified index. */
	public int getSampleValue(int recIdx, int valIdx) {
		return (getSampleValue(0, recIdx, valIdx));
	}

	/** Returns the BIT or WORD value at the specified index. */
	public int getSampleValue(int dataType, int recIdx, int valIdx) {
		AdcHistogramRecord rec = getSampleRecord(recIdx);
		// A missing record yields 0, which cannot be told apart from a stored 0.
		return (rec != null ? rec.getDataValue(dataType, valIdx) : 0);
	}

	/** Sets a BIT value at the specified index. */
	public boolean setSampleValue(int recIdx, int valIdx, int value) {
		return (setSampleValue(0, recIdx, valIdx, value));
	}

	/** Sets a BIT or WORD value at the specified index. */
	public boolean setSampleValue(int dataType, int recIdx, int valIdx, int value) {
		AdcHistogramRecord rec = getSampleRecord(recIdx);
		// Returns false only when no record occupies recIdx; the record silently ignores an
		// out-of-range valIdx, so true does not prove the value was written.
		if (rec != null) {
			rec.setDataValue(dataType, valIdx, value);
			return (true);
		}
		return (false);
	}
}
