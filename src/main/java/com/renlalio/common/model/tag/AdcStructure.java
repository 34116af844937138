/*
 * Value of a structure tag: the structure type name, and for an element of a structure array the
 * tag and index it belongs to. The element values themselves live in the structure's element tags.
 */
package com.renlalio.common.model.tag;

public class AdcStructure extends AdcDataType {

    private String structType;
    private AdcTag owner;
    private int[] index;

    /** For the project file reader. */
    public AdcStructure() {
    }

    public AdcStructure(String structType) {
        this.structType = structType;
    }

    public String getStructType() {
        return structType;
    }

    /**
     * Binds this value to the structure tag that holds it, at the given array index.
     */
    public void setValue(AdcTag owner, int[] index) {
        this.owner = owner;
        this.index = index != null ? index.clone() : null;
    }

    public AdcTag getOwner() {
        return owner;
    }

    public int[] getIndex() {
        return index != null ? index.clone() : null;
    }

    @Override
    public Object getValue() {
        return structType;
    }

    @Override
    public void setValue(String text) {
        structType = text;
    }

    /**
     * A structure value holds no data of its own to reset.
     */
    @Override
    public void resetValue() {
    }

    /**
     * The data of a structure lies in its element tags, which are tags of their own; the structure
     * value adds none, so memory is not counted twice.
     */
    @Override
    int totalBits() {
        return 0;
    }

    @Override
    public AdcTagDefine.TagDataType getDataTypeEnum() {
        return AdcTagDefine.TagDataType.USTRUC;
    }
}
