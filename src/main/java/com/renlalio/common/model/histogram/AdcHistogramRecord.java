/*
 * Models one histogram sample: a timestamp, an int array of values, a BIT (0) or WORD (any other
 * value) flag, and the count of PLC samples it came from. BIT access uses indices 0 to 5 and WORD
 * access indices 0 to 2, both on the same dataValues array. Reads outside those limits or past the
 * array end return 0, and such writes are dropped without error. The data-type argument passed to
 * getDataValue and setDataValue chooses the limit, not the record's own dataType field.
 */
package com.renlalio.common.model.histogram;

import com.renlalio.common.model.ModelObject;

/**
 * This class is the model representation of a single sample (histogram event) dataset as returned from the PLC device.
 */
public class AdcHistogramRecord implements ModelObject {
	private int dataType = 0;//flag to indicate if this is BIT (0) or WORD data.
    private long timeStamp; // millisecond timestamp.
    /**
     * Six slots by default; the constructors and setDataValues replace this with the caller's
     * array, kept by reference so later changes on either side are shared.
     */
    private int[] dataValues = new int[6]; // array of bit/word values.
    /**
     * Stays 0 unless setNumPlcSamples is called; no constructor sets it.
     */
    private int numPlcSamples = 0; // number of PLC samples used to create this object.

    /**
     * Default constructor.
     */
    public AdcHistogramRecord() { }

    /** Creates record with a specific dataType. */
    public AdcHistogramRecord(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Creates a new <tt>AdcHistogramRecord</tt> object holding BIT data.
     * 
     * @param timeStamp
     *            the millisecond time stamp of the data values.
     * @param dataValues
     *            the array of Bit/word values.
     */
    public AdcHistogramRecord(long timeStamp, int[] dataValues) {
    	this(0, timeStamp, dataValues);
    }
    
    /**
     * Creates a new <tt>AdcHistogramRecord</tt> object.
     * 
     * @param dataType
     *            the BIT (0) or WORD data flag.
     * @param timeStamp
     *            the millisecond time stamp of the data values.
     * @param dataValues
     *            the array of Bit/word values.
     */
    public AdcHistogramRecord(int dataType, long timeStamp, int[] dataValues) {
        this.dataType = dataType;
        this.timeStamp = timeStamp;
        // Stored as given; a null or shorter array makes the accessors return 0 or skip writes for
        // the missing indices.
        this.dataValues = dataValues;
    }
    
    /** Returns an flag indicating if it contains BIT or WORD data values. */
    public int getDataType() {
        return (this.dataType);
    }

    /** Returns the millisecond timestamp these values were recorded at. */
    public long getTimeStamp() {
        return (this.timeStamp);
    }

    /** Returns an array of data values. */
    public int[] getDataValues() {
        return (this.dataValues);
    }

    /** Returns the number of PLC samples that went into creating this object. */
    public int getNumPlcSamples() {
    	return(this.numPlcSamples);
    }

    /** Sets the data type of this data (either BIT or WORD). */
    public void setDataType(int dataType) {
    	this.dataType = dataType;
    }
    
    /** Sets the millisecond timestamp associated with the values. */
    public void setTimeStamp(long timeStamp) {
    	this.timeStamp = timeStamp;
    }

    /** Sets the array of data values. */
    public void setDataValues(int[] dataValues) {
    	this.dataValues = dataValues;
    }

    /** Sets the number of PLC samples that were used to create this object. */
    public void setNumPlcSamples(int numPlcSamples) {
    	this.numPlcSamples = numPlcSamples;
    }

    /** Returns the Bit value at the index. */
    public int getDataValue(int idx) {
    	return (getDataValue(0, idx));
    }
    
    /** Returns the Bit or Word value at the index. */
	public int getDataValue(int dataType, int idx) {
		// Example: getDataValue(1, 4) goes to readWordValue, where 4 >= 3 returns 0 even though
		// dataValues[4] exists, while getDataValue(0, 4) returns dataValues[4].
		return (dataType == 0 ? readBitValue(idx) : readWordValue(idx));
	}

    /** Sets the Bit value at the specified index. */
	public void setDataValue(int idx, int value) {
		setDataValue(0, idx, value);
	}

    /** Sets the Bit or Word value at the specified index. */
    public void setDataValue(int dataType, int idx, int value) {
    	if (dataType == 0) {
    		writeBitValue(idx, value);
    	} else {
    		writeWordValue(idx, value);
    	}
    }

    /** Returns the corresponding Bit value from the index. */
    private int readBitValue(int idx) {
        // check data range
        if (idx < 0 || idx >= 6) {
            return (0);
        }

        // check array and return the appropriate value
        int[] value = getDataValues();
        if (value == null || value.length <= idx) {
            return (0);
        }
        // value and dataValues refer to the same array here, so checking one guards the other.
        return (dataValues[idx]);
    }

    /** Returns the corresponding word value from the index. */
    private int readWordValue(int idx) {
        // check data range
        if (idx < 0 || idx >= 3) {
            // Word indices stop at 2, so only the first three slots are reachable as WORD values.
            return (0);
        }

        // check array and return the appropriate value
        int[] value = getDataValues();
        if (value == null || value.length <= idx) {
            return (0);
        }
        return (dataValues[idx]);
    }

    /** Sets a new Bit value for the specified index. */
    private void writeBitValue(int idx, int value) {
        // check data range
        if (idx < 0 || idx >= 6) {
        	return;
        }

        // check array and set the appropriate value
        int[] values = getDataValues();
        if (values == null || values.length <= idx) {
            return;
        }
        // An out-of-range write is ignored, not reported, so callers get no signal of a dropped
        // value.
        dataValues[idx] = value;
    }

    /** Sets a new Word value for the specified index. */
    private void writeWordValue(int idx, int value) {
        // check data range
        if (idx < 0 || idx >= 3) {
        	return;
        }

        // check array and set the appropriate value
        int[] values = getDataValues();
        if (values == null || values.length <= idx) {
            return;
        }
        dataValues[idx] = value;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	// Any non-zero data type prints as WORD.
    	if (getDataType() == 0) {
    		sb.append("dataType:BIT");
    	} else {
    		sb.append("dataType:WORD");
    	}
    	sb.append(", numPlcSamples:");
    	sb.append(getNumPlcSamples());
    	sb.append(", timestamp:");
    	sb.append(getTimeStamp());
    	sb.append(", dataValues:[ ");
    	int[] values = getDataValues();
    	// Each value is followed by ", ", so six values print as "[ 1, 2, 3, 4, 5, 6, ]".
    	for (int loop=0; values != null && loop<values.length; loop++) {
    		sb.append(values[loop] + ", ");
    	}
    	sb.append("]");
    	return (sb.toString());
    }
}
