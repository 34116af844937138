/*
 * Holds a drum's steps in a list addressed by 1-based step numbers from 1 to 256. copy and clone
 * build a new list and clone each step, keeping null entries.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.ModelObject;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

/**
 * Description: This class represents an array list of
 * DrumStep objects.
 */
public class AdcDrumData implements ModelObject {
    // Fields
    private ArrayList<AdcDrumStepData> steps = new ArrayList<AdcDrumStepData>(256);

    /**
     * Default constructor;
     */
    public AdcDrumData() {

    }

    /**
     * Constructor;
     * @param newSteps
     */
    public AdcDrumData( final ArrayList<AdcDrumStepData> newSteps ) {
        super();
        this.setSteps(newSteps);
    }

    // get/set methods

    /**
     * Returns the drum steps.
     * @return steps
     */
    @XmlElement
    public ArrayList<AdcDrumStepData> getSteps() {
        return this.steps;
    }


    /**
     * Sets array of steps
     * @param newSteps
     */
    public void setSteps( final ArrayList<AdcDrumStepData> newSteps ) {
        // Stores the caller's list itself, so later changes to that list show here.
        this.steps = newSteps;
    }

    @Override
    public Object clone() {
        return this.copy( new AdcDrumData() );
    }

    public Object copy( final Object destination ) {
        // Check
        if (!(destination instanceof AdcDrumData)) {
            return destination;
        }

        // Cast
        final AdcDrumData that = (AdcDrumData)destination;

        // Clone fields
        if ( this.steps == null ) {
            that.steps = null;
        }
        else {
            // The copy gets a new list of cloned steps with null entries kept in place, and the
            // same object that was passed in is returned.
            that.steps = new ArrayList<AdcDrumStepData>();
            for ( AdcDrumStepData oldData : this.steps ) {
                that.steps.add(oldData == null ? null : (AdcDrumStepData)oldData.clone());
            }
        }

        return destination;
    }

    /**
     * Get the specified step (1-based number).
     * Returns null if step is out of bounds.
     * @return step
     */
    public AdcDrumStepData getStep( final int number ) {
        // Normalize to 0-based '0-255'
        final int index = number - 1;
        // Step 1 maps to index 0 and 256 to 255, while 0 or 257 return null. The 256 given to the
        // ArrayList is capacity, not size, so the list must already hold at least index+1 entries or
        // get throws.
        if ( index < 0 || index >= 256 ) {
            return null;
        }

        return this.getSteps().get( index );
    }

    /**
     * Set the specified step (1-based number).
     * Ignored if number is out of bounds.
     * @param number
     * @param data
     */
    public void setStep( final int number, final AdcDrumStepData data ) {
        // Normalize to 0-based '0-255'
        final int index = number - 1;
        if ( index < 0 || index >= 256 ) {
            return;
        }

        // Like getStep, this needs an entry at that index already; set replaces an entry and never
        // grows the list.
        this.getSteps().set( index, data );
    }

    @Override
    public String toString() {
    	final StringBuffer buf = new StringBuffer();
    	buf.append("\nAdcDrumData::");
		buf.append( "steps=" );
		buf.append( this.getSteps() );
    	return buf.toString();
    }

} // AdcDrumData
