/*
 * Wraps a Vector of stages with disabled and dirty flags. The constructor installs an empty
 * Vector, so getStages starts non-null, and the is* methods read the flags.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.ModelObject;

import java.util.Vector;

/**
 * Holds a block of stages
 */
public class AdcStageBlock implements ModelObject {
    private Vector     stages = null;
    private boolean    disabled = false;
    private boolean    dirty = false;

    /**
     * Class constructor
     */
    public AdcStageBlock() {
        setStages(new Vector());
    }
    
    public Vector getStages() {
        return stages;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public boolean getDirty() {
        return dirty;
    }

    /**
     * Stores the reference as given, so later changes through either reference are shared; null
     * makes toString print null.
     */
    public void setStages(Vector stages){
        this.stages = stages;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDisabled() {
        return getDisabled();
    }

    public boolean isEnabled() {
        return !isDisabled();
    }

    public boolean isDirty() {
        return getDirty();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nAdcStageBlock::");
        sb.append("\n\tstages:");
        sb.append(getStages());
        return sb.toString();
    }

}
