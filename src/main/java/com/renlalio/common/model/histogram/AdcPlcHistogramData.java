/*
 * Abstract base for a PLC histogram's configuration: its tag slots, start/stop option and tag,
 * buffer-full option, sample rate, samples per capture and the number of PLC samples behind it.
 * Subclasses report their kind through getHistogramType and raise the tag limit by overriding
 * getMaxTags, which getTag, setTag and toString all consult. The options are plain ints whose
 * meanings are not defined here.
 */
package com.renlalio.common.model.histogram;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.tag.AdcAbstractTag;

/**
 * This class represents a Histogram object for a PLC device. A PLC device can contain one or
 * more histograms of bit and/or word data. 
 */
public abstract class AdcPlcHistogramData implements ModelObject {
	private AdcAbstractTag[] tags = null;
	private int startStopOption = 0;
	private AdcAbstractTag startStopTag = null;
	private int bufferFullOption = 0;
	/**
	 * Defaults to 1, while the option fields and counts default to 0.
	 */
	private int sampleRate = 1;
    private int numSamples = 0;
    private int numPlcSamples = 0;

	/** Default constructor. */
	public AdcPlcHistogramData() { }

    /** Construct a histogram with the specified number of tags. */
	public AdcPlcHistogramData(int numTags) {
    	// The array holds numTags null slots; the default constructor leaves tags null instead.
    	setTags(new AdcAbstractTag[numTags]);
	}

	/** Returns the type of PLC histogram this is. */
	abstract public int getHistogramType();

	/** Returns the array of tags contained in this histogram. */
	public AdcAbstractTag[] getTags() {
		return (tags);
	}

	/** Returns the start/stop option for the histogram. */
	public int getStartStopOption() {
		return (startStopOption);
	}

	/** Returns the Start/Stop tag (null if none is set). */
	public AdcAbstractTag getStartStopTag() {
		return (startStopTag);
	}

	/** Returns the histogram option that is set if its "full". */
	public int getBufferFullOption() {
		return (bufferFullOption);
	}

	/** Returns the sampling rate for the histogram. */
	public int getSampleRate() {
		return (sampleRate);
	}

	/** Returns the number of samples to collect per capture. */
	public int getNumSamples() {
		return (numSamples);
	}

    /** Returns the number of PLC samples that went into creating this object. */
    public int getNumPlcSamples() {
    	return (numPlcSamples);
    }

	/** Sets the array of tags for the histogram. */
	public void setTags(AdcAbstractTag[] tags) {
		this.tags = tags;
	}

	/** Sets the start/stop option for the histogram. */
	public void setStartStopOption(int option) {
		startStopOption = option;
	}

	/** Sets the starting tag for determining start/stop times. */
	public void setStartStopTag(AdcAbstractTag tag) {
		startStopTag = tag;
	}

	/** Sets what option to run if the samples fill a buffer. */
	public void setBufferFullOption(int bufferFullOption) {
		this.bufferFullOption = bufferFullOption;
	}

	/** Sets the time between samples. */
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/** Sets the number of samples to collect per capture. */
	public void setNumSamples(int numSamples) {
		this.numSamples = numSamples;
	}

    /** Sets the number of PLC samples that were used to create this object. */
    public void setNumPlcSamples(int numPlcSamples) {
    	this.numPlcSamples = numPlcSamples;
    }

    /** Returns the maximum number of tags this type of histogram supports. */
    public int getMaxTags() {
    	// With this base limit of 0, getTag and setTag accept no index and toString lists no
    	// tags.
    	return (0);
    }

    /** Returns the tag at the specified index. */
    public AdcAbstractTag getTag(int index) {
    	AdcAbstractTag[] localTags = getTags();
    	// An index passes only if it is below getMaxTags() and below the array length. For the
    	// word subclass (limit 3, array length 3), index 3 fails both tests, so indices 0 to 2
    	// are usable.
    	if ((index >= getMaxTags()) || localTags == null || localTags.length <= index) {
            return (null);
        }
        return (localTags[index]);
    }

    /** Sets the tag at the specified index. */
    public void setTag(int index, AdcAbstractTag tag) {
    	AdcAbstractTag[] localTags = getTags();
    	if ((index >= getMaxTags()) || localTags == null || localTags.length <= index) {
            // Out-of-range writes are ignored without signalling the caller.
            return;
        }
    	localTags[index] = tag;
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		try { 
			// Object.clone copies every field first, including startStopOption and numPlcSamples,
			// which are not reassigned below.
			AdcPlcHistogramData clone = (AdcPlcHistogramData) super.clone();
	        if (tags != null) {
	        	clone.tags = new AdcAbstractTag[tags.length];
	        	System.arraycopy(tags, 0, clone.tags, 0, tags.length);
	        }
	        // The start/stop tag is cloned when present so the copy holds its own instance; a null
	        // tag stays null.
	        clone.startStopTag = (AdcAbstractTag) (startStopTag != null ? startStopTag.clone() : null);
			clone.bufferFullOption = this.bufferFullOption;
			clone.sampleRate = this.sampleRate;
			clone.numSamples = this.numSamples;
	        return (clone);
	    } catch (CloneNotSupportedException e) {
	        // Returns null instead of throwing when cloning is not supported.
	        return (null);
	    }
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("startStopOption=");
		sb.append(getStartStopOption());
		sb.append(", bufferFullOption=");
		sb.append(getBufferFullOption());
		sb.append(", sampleRate=");
		sb.append(getSampleRate());
		sb.append(", numSamples=");
		sb.append(getNumSamples());
		sb.append(", startStopTag=");
		sb.append(getStartStopTag());
		sb.append(" ,tags=[");
		// Loops to getMaxTags() rather than the array length, so empty slots print as null and the
		// list ends with ", ".
		for (int loop=0; loop<getMaxTags(); loop++) {
			sb.append(getTag(loop) + ", ");
		}
		sb.append("]");
		return (sb.toString());
	}
}
