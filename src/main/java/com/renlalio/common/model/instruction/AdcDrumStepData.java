/*
 * Holds one drum step: a step-time operand, a step-disable operand and up to 64 outputs addressed
 * by 1-based numbers. copy deep-clones the operands and each output, keeping null entries, into a
 * given instance.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.ModelObject;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

/**
 * Description: This class represents a drum step.
 */
public class AdcDrumStepData implements ModelObject {
    // Fields
    private AdcDataOperand stepTime = null;
    private AdcDataOperand stepDisable = null;
    /**
     * The 64 is initial capacity; the list starts empty, so outputs must be added before getOutput
     * or setOutput can reach them.
     */
    private ArrayList<AdcDrumStepOutputData> outputs = new ArrayList<AdcDrumStepOutputData>(64);

    /**
     * Default constructor;
     */
    public AdcDrumStepData() {

    }

    // get/set methods

    /**
     * Returns this DrumStep's step time.
     * @return stepTime
     */
    @XmlElement
    public AdcDataOperand getStepTime() {
        return this.stepTime;
    }

    /**
     * Returns this Drum Step's step disable operand.
     */
    @XmlElement
    public AdcDataOperand getStepDisable() {
        return this.stepDisable;
    }


    /**
     * Returns a list containing this DrumStep's outputs.
     * @return outputs
     */
    @XmlElement
    public ArrayList<AdcDrumStepOutputData> getOutputs() {
        return this.outputs;
    }


    /**
     * Sets this DrumStep's StepTime
     * @param newStepTime
     */
    public void setStepTime( final AdcDataOperand newStepTime ) {
        this.stepTime = newStepTime;
    }

    /**
     * Sets this Drum Step's Step Disable
     * @param newStepDisable
     */
    public void setStepDisable( final AdcDataOperand newStepDisable ) {
        this.stepDisable = newStepDisable;
    }

    /**
     * Sets this DrumStep's outputs
     * @param newOutputs
     */
    public void setOutputs( final ArrayList<AdcDrumStepOutputData> newOutputs ) {
        this.outputs = newOutputs;
    }

    /**
     * Get the specified output (1-based number).
     * Returns null if output is out of bounds.
     * @return output
     */
    public AdcDrumStepOutputData getOutput( final int number ) {
        // Normalize to 0-based '0-63'
        final int index = number - 1;
        // Output 1 maps to index 0 and 64 to 63, while 0 or 65 return null; a number in range
        // still throws if the list holds fewer entries.
        if ( index < 0 || index >= 64 ) {
            return null;
        }

        return this.getOutputs().get( index );
    }

    /**
     * Set the specified output (1-based number).
     * Ignored if number is out of bounds.
     * @param number
     * @param data
     */
    public void setOutput( final int number, final AdcDrumStepOutputData data ) {
        // Normalize to 0-based '0-63'
        final int index = number - 1;
        if ( index < 0 || index >= 64 ) {
            return;
        }

        // set replaces an existing entry and never grows the list.
        this.getOutputs().set( index, data );
    }

    @Override
    public Object clone() {
        return copy( new AdcDrumStepData() );
    }

    public Object copy( final Object destination ) {
        AdcDrumStepData that;

        // Check
        if (!(destination instanceof AdcDrumStepData)) {
            return destination;
        }

        // Cast
        that = (AdcDrumStepData)destination;

        // Clone fields
        if ( this.stepTime == null ) {
            that.stepTime = null;
        }
        else {
            that.stepTime = (AdcDataOperand)this.stepTime.clone();
        }

        if ( this.stepDisable == null ) {
            that.stepDisable = null;
        }
        else {
            that.stepDisable = (AdcDataOperand)this.stepDisable.clone();
        }

        if ( this.outputs == null ) {
            that.outputs = null;
        }
        else {
            // A new list of clones, with null entries kept, so the copy shares no output objects
            // with the original.
            that.outputs = new ArrayList<AdcDrumStepOutputData>();
            for ( AdcDrumStepOutputData oldData : this.outputs ) {
                that.outputs.add(oldData == null ? null : (AdcDrumStepOutputData)oldData.clone());
            }
        }

        return destination;
    }

    @Override
    public String toString() {
    	final StringBuffer buf = new StringBuffer();
    	buf.append("\nAdcDrumStepData::");
    	// Prints only stepTime and outputs.
    	buf.append("stepTime=");
		buf.append(this.getStepTime());
		buf.append(", outputs=");
		buf.append(this.getOutputs());
    	return buf.toString();
    }
} // AdcDrumStepData
