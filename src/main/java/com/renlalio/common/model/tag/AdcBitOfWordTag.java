/*
 * Reference to one bit of an integer (word) tag: a base operand and a bit index operand, the
 * index usually a constant. Its name is the base name, the project's bit-of-word token and the bit.
 */
package com.renlalio.common.model.tag;

import javax.xml.bind.annotation.XmlElement;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.system.AdcSystem;

public class AdcBitOfWordTag extends AdcAbstractTag implements AdcIndexedTag {

    private AdcDataOperand baseTagRef;
    private AdcDataOperand indexTagRef;
    /** The bit's value in the word's value last handed on by the monitor (one object, as views hold it). */
    private AdcBoolean curnValue = new AdcBoolean();

    public AdcBitOfWordTag() {
    }

    /**
     * The given bit (a constant) of baseTag.
     */
    public AdcBitOfWordTag(AdcAbstractTag baseTag, int bit) {
        baseTagRef = new AdcDataOperand(0, baseTag);
        indexTagRef = new AdcDataOperand(9, new AdcConstTag(bit));
    }

    @XmlElement
    public AdcDataOperand getBaseTagRef() {
        return baseTagRef;
    }

    public void setBaseTagRef(AdcDataOperand baseTagRef) {
        this.baseTagRef = baseTagRef;
    }

    @XmlElement
    public AdcDataOperand getIndexTagRef() {
        return indexTagRef;
    }

    public void setIndexTagRef(AdcDataOperand indexTagRef) {
        this.indexTagRef = indexTagRef;
    }

    private AdcAbstractTag getBaseTag() {
        return baseTagRef != null ? baseTagRef.getTag() : null;
    }

    @Override
    public AdcAbstractTag[] getIndexes() {
        return indexTagRef != null ? new AdcAbstractTag[] { indexTagRef.getTag() } : new AdcAbstractTag[0];
    }

    @Override
    public boolean hasConstIndex() {
        return getConstIndex() != null;
    }

    @Override
    public int[] getConstIndex() {
        AdcAbstractTag index = indexTagRef != null ? indexTagRef.getTag() : null;
        return index instanceof AdcConstTag ? new int[] { ((AdcConstTag) index).getIntValue() } : null;
    }

    /**
     * The bit-of-word token followed by the bit (its name when variable).
     */
    @Override
    public String getIndexStr() {
        AdcProject project = AdcSystem.getCurrentProject();
        String token = project != null && project.getBitOfWordToken() != null ? project.getBitOfWordToken() : ":";
        int[] bit = getConstIndex();
        return token + (bit != null ? String.valueOf(bit[0]) : indexTagRef.getTagName());
    }

    @Override
    public String getTagName() {
        return getBaseTagName() + getIndexStr();
    }

    @Override
    public String getBaseTagName() {
        return baseTagRef != null ? baseTagRef.getTagName() : null;
    }

    @Override
    public AdcAbstractTag getRootTag() {
        AdcAbstractTag base = getBaseTag();
        return base != null ? base.getRootTag() : this;
    }

    /**
     * A bit is boolean.
     */
    @Override
    public int getDataType() {
        return AdcTagDefine.TagDataType.C.getTypeNumber();
    }

    @Override
    public Boolean isStructureElement() {
        AdcAbstractTag base = getBaseTag();
        return base != null && base.isStructureElement();
    }

    @Override
    public String getStructElementName() {
        AdcAbstractTag base = getBaseTag();
        return base != null ? base.getStructElementName() : null;
    }

    @Override
    public boolean isDeleted() {
        AdcAbstractTag base = getBaseTag();
        return base == null || base.isDeleted();
    }

    @Override
    public String getComment() {
        AdcAbstractTag base = getBaseTag();
        int[] bit = getConstIndex();
        return base != null && bit != null ? base.getElementComment(bit[0]) : "";
    }

    @Override
    public AdcDataType getCurnValue() {
        return curnValue;
    }

    /**
     * Takes the bit from the bit pattern of its word (a BCD word's nibbles), which the monitor reads
     * for the base tag and hands on to the tags derived from it.
     */
    @Override
    public void setCurnValue(AdcDataType value) {
        int[] bit = getConstIndex();
        if (value != null && bit != null) {
            curnValue.setValue(((value.intBits() >> bit[0]) & 1) != 0);
        }
    }

    @Override
    public MonitorType getMonitorType() {
        return hasConstIndex() ? MonitorType.DIRECT : MonitorType.INDIRECT;
    }

    @Override
    public Object clone() {
        AdcBitOfWordTag copy = (AdcBitOfWordTag) super.clone();
        copy.baseTagRef = baseTagRef != null ? (AdcDataOperand) baseTagRef.clone() : null;
        copy.indexTagRef = indexTagRef != null ? (AdcDataOperand) indexTagRef.clone() : null;
        copy.curnValue = new AdcBoolean(curnValue.booleanValue());
        return copy;
    }
}
