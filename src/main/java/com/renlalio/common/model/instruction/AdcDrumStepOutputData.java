/*
 * Holds one stand-alone drum output as three operands: the output itself and its start and end
 * steps. copy clones each non-null operand into a given instance, and toString prints all three.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.ModelObject;

import javax.xml.bind.annotation.XmlElement;

/**
 * Description: This class contains data associated
 * with a stand alone output
 */
public class AdcDrumStepOutputData implements ModelObject {
    // Fields
    private AdcDataOperand output = null;
    private AdcDataOperand startStep = null;
    private AdcDataOperand endStep = null;

    /**
     * Default constructor;
     */
    public AdcDrumStepOutputData() {

    }

    /**
     * Constructor;
     * @param newOutput
     * @param newStartStep
     * @param newEndStep
     */
    public AdcDrumStepOutputData( final AdcDataOperand newOutput,
                                  final AdcDataOperand newStartStep,
                                  final AdcDataOperand newEndStep ) {
        super();
        this.setOutput(newOutput);
        this.setStartStep(newStartStep);
        this.setEndStep(newEndStep);
    }

    // get/set methods

    /**
     * Returns this DrumStepOutput's output
     * @return output
     */
    @XmlElement
    public AdcDataOperand getOutput() {
        return this.output;
    }


    /**
     * Returns the output's start step
     * @return startStep
     */
    @XmlElement
    public AdcDataOperand getStartStep() {
        return this.startStep;
    }


    /**
     * Returns the output's end step
     * @return endStep
     */
    @XmlElement
    public AdcDataOperand getEndStep() {
        return this.endStep;
    }


    /**
     * Sets the output of this DrumStepOutput element
     * @param newOutput
     */
    public void setOutput( final AdcDataOperand newOutput ) {
        this.output = newOutput;
    }


    /**
     * Sets the output's start step
     * @param newStartStep
     */
    public void setStartStep( final AdcDataOperand newStartStep ) {
        this.startStep = newStartStep;
    }


    /**
     * Set the output's end step
     * @param newEndStep
     */
    public void setEndStep( final AdcDataOperand newEndStep ) {
        this.endStep = newEndStep;
    }


    @Override
    public Object clone() {
        // Builds a fresh instance and fills it through copy, so none of the three operands is
        // shared with the original.
        return this.copy( new AdcDrumStepOutputData() );
    }

    public Object copy( final Object destination ) {
        AdcDrumStepOutputData that;

        // Check
        if (!(destination instanceof AdcDrumStepOutputData)) {
            return destination;
        }

        // Cast
        that = (AdcDrumStepOutputData)destination;

        // Now clone specific fields
        if ( this.endStep == null ) {
            // Each operand is copied on its own, so the order of these blocks does not matter; a
            // null stays null.
            that.endStep = null;
        }
        else {
            that.endStep = (AdcDataOperand)this.endStep.clone();
        }
        if ( this.output == null ) {
            that.output = null;
        }
        else {
            that.output = (AdcDataOperand)this.output.clone();
        }
        if ( this.startStep == null ) {
            that.startStep = null;
        }
        else {
            that.startStep = (AdcDataOperand)this.startStep.clone();
        }


        // Returns the passed-in object, which has been filled only when it is an
        // AdcDrumStepOutputData.
        return destination;
    }

    @Override
    public String toString() {
    	final StringBuffer buf = new StringBuffer();
    	buf.append("AdcDrumStepOutputData::");
    	buf.append( "output=" );
		buf.append( this.getOutput() );
		buf.append( ", startStep=" );
		buf.append( this.getStartStep() );
		buf.append( ", endStep=" );
		buf.append( this.getEndStep() );
    	return buf.toString();
    }

} // AdcDrumStepOutputData
