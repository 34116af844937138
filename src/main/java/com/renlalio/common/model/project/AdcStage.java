/*
 * Models one task stage of a program: its type, sequence number, name, system id, attached RLL
 * program and metadata, plus an ordered Vector of child stages. A parent fills its children with
 * initParentStage and addChildStage, and finds them by system id or position. A child's sequence
 * number gives its one-based slot. Stages compare by system id, and the type code also picks a
 * display label.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.rll.AdcRllProgram;

import java.util.Date;
import java.util.Vector;

public class AdcStage implements ModelObject, Comparable {

    private int        stageSeqNum = 0;
    /**
     * The default code 1 is the one getStageTypeText labels SUBTASK.
     */
    private int        stageType   = 1;
    private String     stageName   = "";
    private String     stageSystemId   = "";
    private AdcRllProgram  program = null;
    private String     author      = "vendor.example";
    private boolean    protection  = false;
    private Date       createTime  = null;
    private Date       lastModifyTime = null;
    private Vector     convergeStages = null;
    private AdcStage   convergeJump   = null;
    private Vector     childStages    = null;
    private boolean    disabled       = false;
    private boolean    dirty          = false;

    /**
     * Every constructor chains here, so createTime is set and childStages is non-null unless
     * setChildStages later passes null.
     */
    public AdcStage() {
        setCreateTime(new Date());
        setChildStages(new Vector());
    }
    
    public AdcStage(String stageName) {
        this(1, stageName, 0);
    }
    
    public AdcStage(String stageName, int stageSeqNum) {
        this(1, stageName, stageSeqNum);
    }
    
    public AdcStage(int stageType, String stageName) {
        this(stageType, stageName, 0);
    }
    
    public AdcStage(int stageType, String stageName, int stageSeqNum) {
        this();
        
        setStageType(stageType);
        setStageName(stageName);
        setStageSeqNum(stageSeqNum);
    }

    public int getStageSeqNum() {
        return stageSeqNum;
    }

    public int getStageType() {
        return stageType;
    }

    public String getStageName() {
        return stageName;
    }
    
    public String getStageSystemId() {
        return stageSystemId;
    }

    public AdcRllProgram getProgram() {
        return program;
    }

    public String getAuthor() {
        return author;
    }

    public boolean getProtection() {
        return protection;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public Vector getConvergeStages() {
        return convergeStages;
    }

    public Vector getChildStages() {
        return childStages;
    }
    
    public AdcStage getConvergeJump() {
        return convergeJump;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setStageSeqNum(int stageSeqNum) {
        this.stageSeqNum = stageSeqNum;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }
    
    public void setStageSystemId(String stageSystemId) {
        this.stageSystemId = stageSystemId;
    }

    public void setProgram(AdcRllProgram program) {
        this.program = program;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setProtection(boolean protection) {
        this.protection = protection;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setConvergeStages(Vector convergeStages) {
        this.convergeStages = convergeStages;
    }

    public void setChildStages(Vector childStages) {
        this.childStages = childStages;
    }

    public void setConvergeJump(AdcStage convergeJump) {
        this.convergeJump = convergeJump;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    // Init, PID and stage tasks are child stages
    public boolean isChildStage() {
        // Matches exactly the codes 3, 4 and 5; codes 0 to 2 and any unknown code count as
        // non-children.
        return (this.stageType == 3 || 
                this.stageType == 4 ||
                this.stageType == 5);
    }

    /**
     * Appends the init stage, then the PID stage, to the end of childStages; on an empty list they
     * take indexes 0 and 1. The list is not checked for being empty or for duplicates.
     */
    public void initParentStage(AdcStage initStage, AdcStage pidStage) {
        AdcStage  addedStage;

        addedStage = initStage;
        childStages.add(addedStage);

        addedStage = pidStage;
        childStages.add(addedStage);
    }

    public void addChildStage(AdcStage addedStage) {
        childStages.size();
        // Sequence numbers are one-based, so seq 3 lands at index 2; Vector.insertElementAt throws
        // ArrayIndexOutOfBoundsException when seq is 0 or greater than size + 1.
        childStages.insertElementAt(addedStage, addedStage.getStageSeqNum() - 1);
    }

    public void removeChildStage(AdcStage removedStage) {
        // Vector.remove(Object) matches with equals, which this class inherits from Object, so the
        // same instance must be passed.
        childStages.remove(removedStage);
    }

    /**
     * A linear scan that returns the first match; a child whose system id is null throws
     * NullPointerException on equals.
     */
    public AdcStage findChildStage(String stageSystemId) {
        AdcStage   aStage;
        for(int i=0; i < childStages.size(); i++) {
            aStage = (AdcStage)childStages.elementAt(i);
            if (aStage.getStageSystemId().equals(stageSystemId)) {
                return aStage;
            }
        }
        return null;
    }

    public AdcStage getStartChild() {
        return getChildStage(0); // Start always at position 0, because this is Vector's method
    }

    /**
     * With no children the index is -1 and Vector.elementAt throws ArrayIndexOutOfBoundsException;
     * getStartChild throws the same way.
     */
    public AdcStage getEndChild() {
        return getChildStage(sizeOfChildStages()-1);
    }

    public AdcStage getChildStage(int idx) {
        return (AdcStage)childStages.elementAt(idx);
    }

    public int sizeOfChildStages() {
        return getChildStages().size();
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

    /**
     * Unknown codes give an empty string.
     */
    public String getStageTypeText() {
        switch (stageType) {
            case 0:
                return "MAIN TASK";
            case 1:
                return "SUBTASK";
            case 2:
                return "IMMEDIATE TASK";
            case 3:
                return "INIT TASK";
            case 4:
                return "PID TASK";
            case 5:
                return "STAGE TASK";
        }
        return "";
    }

    @Override
    public int compareTo(Object aStage) {
        String aStageSystemId = ((AdcStage)aStage).getStageSystemId();
        return getStageSystemId().compareTo(aStageSystemId);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nAdcStage::");
        sb.append("\n\tstageType:");
        sb.append(getStageType());
        sb.append("\n\tstageSeqNum:");
        sb.append(getStageSeqNum());
        sb.append("\n\tstageName:");
        sb.append(getStageName());
        sb.append("\n\tstageSystemId:");
        sb.append(getStageSystemId());
        sb.append("\n\tprogram=");
        sb.append(getProgram());

        // sizeOfChildStages throws NullPointerException if childStages was set to null.
        if (sizeOfChildStages() > 0) {
            sb.append("\n\tchildStages=");
            sb.append(getChildStages());
        }

        return sb.toString();
    }
}
