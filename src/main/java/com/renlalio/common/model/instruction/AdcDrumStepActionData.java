/*
 * Holds one drum step action as an event operand, an int operator and an operand. copy clones both
 * operands and copies the operator, and equals compares the three fields in a null-safe way.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.ModelObject;

import javax.xml.bind.annotation.XmlElement;

/**
 * Description: This class contains data associated with a DrumStepAction object.
 */
public class AdcDrumStepActionData implements ModelObject {
    // Fields
    private AdcDataOperand event = null;
    private int operator = 0;
    private AdcDataOperand operand = null;

    /**
     * Default constructor;
     */
    public AdcDrumStepActionData() {

    }

    /**
     * Constructor;
     * @param newEvent
     * @param newOperator
     * @param newOperand
     */
    public AdcDrumStepActionData( final AdcDataOperand newEvent,
                                  final int newOperator,
                                  final AdcDataOperand newOperand ) {
        super();
        this.setEvent(newEvent);
        this.setOperator(newOperator);
        this.setOperand(newOperand);
    }

    // get/set methods

    /**
     * Returns this drum step's event.
     * @return event
     */
    @XmlElement
    public AdcDataOperand getEvent() {
        return this.event;
    }


    /**
     * Returns this drum step's operator
     * @return operator
     */
    @XmlElement
    public int getOperator() {
        return this.operator;
    }


    /**
     * Return this drum step's operand
     */
    @XmlElement
    public AdcDataOperand getOperand() {
        return this.operand;
    }

    /**
     * Sets event of drum step
     * @param newEvent
     */
    public void setEvent( final AdcDataOperand newEvent ) {
        this.event = newEvent;
    }

    /**
     * Sets operator of drum step
     * @param newOperator
     */
    public void setOperator( final int newOperator ) {
        this.operator = newOperator;
    }

    /**
     * Sets operand of drum step
     * @param newOperand
     */
    public void setOperand( final AdcDataOperand newOperand ) {
        this.operand = newOperand;
    }

    @Override
    public Object clone() {
        // Builds a fresh instance and fills it through copy, so both operands are cloned rather
        // than shared.
        return copy( new AdcDrumStepActionData() );
    }

    public Object copy( final Object destination ) {
        AdcDrumStepActionData that;

        // Check
        if (!(destination instanceof AdcDrumStepActionData)) {
            return destination;
        }

        // Cast
        that = (AdcDrumStepActionData)destination;

        // Clone fields
        if ( this.event == null ) {
            that.event = null;
        }
        else {
            // AdcDataOperand.clone may replace a tag with the local dictionary's instance, so a
            // cloned event can point at a different tag object with the same name.
            that.event = (AdcDataOperand)this.event.clone();
        }
        if ( this.operand == null ) {
            that.operand = null;
        }
        else {
            that.operand = (AdcDataOperand)this.operand.clone();
        }

        that.operator = this.operator;

        // Returns the object passed in; any argument of another type is returned untouched by the
        // check above.
        return destination;
    }

    /**
     * <p>Conducts a field-by-field comparison of this object
     * and passed in object, returns <code>true</code> or
     * <code>false</code> accordingly.</p>
     *
     * @param object   AdcDrumStepActionData object to be compared
     * @return boolean <code>true</code> if both objects
     *                 have the same field values, <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object object) {
        // Two null operands count as equal, and non-null operands are compared through
        // AdcDataOperand.equals, which checks type, enabled flag and data.
        if( !(object instanceof AdcDrumStepActionData) ) {
            return false;
        }

        final AdcDrumStepActionData that = (AdcDrumStepActionData)object;
        // Check each fields

        // event
        if (!( (this.event == null && that.event == null) ||
              (this.event != null && this.event.equals(that.event))    )) return false;

        // operator
        if( this.operator != that.operator) return false;

        // operand
        if (!( (this.operand == null && that.operand == null) ||
               (this.operand != null && this.operand.equals(that.operand))   )) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the operator and whether each operand is present; equal objects agree on both.
        int result = this.operator;
        result = 31 * result + (this.event == null ? 0 : 1);
        result = 31 * result + (this.operand == null ? 0 : 1);
        return result;
    }
} // AdcDrumStepActionData
