/*
 * Base of every tag kind: name, data type, init/edit/current values, system ids, Modbus addresses and
 * array/structure queries. BasicTag holds the state; references (array elements, bits, constants) override.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.tag.AdcDataType.DisplayFormat;
import java.util.List;
import java.util.Map;
import unnamed.MonitorType;
import unnamed.ProjectUnit;
import unnamed.TagNameDictionary;

public abstract class AdcAbstractTag implements Comparable<Object>, Cloneable {
    public static class MonitorType {
    }

    private boolean forced;

    private IOAddress iOAddressObj;

    private boolean iOPlaceholder;

    private boolean structureElement;

    private String structureTypeName;

    private boolean usedByHMI;

    public AdcAbstractTag() {
    }

    public AdcAbstractTag(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetIOAddress(String ioAddress) {
        throw new UnsupportedOperationException("gap");
    }

    public void clearCurnValue() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean containsBasicTagName(String tagName) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean containsBasicTagName(String tagName, boolean checkIndexedName) {
        throw new UnsupportedOperationException("gap");
    }

    public void decRefCount(Object... index) {
        throw new UnsupportedOperationException("gap");
    }

    public long[] getAllLongSystemIds() {
        throw new UnsupportedOperationException("gap");
    }

    public String getArrayElementTemplate(TagNameDictionary tagDict, boolean shortRep) {
        throw new UnsupportedOperationException("gap");
    }

    public String getBaseTagName() {
        throw new UnsupportedOperationException("gap");
    }

    public int getBitSize() {
        throw new UnsupportedOperationException("gap");
    }

    public String getComment() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Integer> getCompatibleDataTypes() {
        throw new UnsupportedOperationException("gap");
    }

    public int[] getConstIndex() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType getCurnValue() {
        throw new UnsupportedOperationException("gap");
    }

    public int getDataSize() {
        throw new UnsupportedOperationException("gap");
    }

    public String getDataTypeName() {
        throw new UnsupportedOperationException("gap");
    }

    public int getDataType() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType.DisplayFormat getDefaultFormat() {
        throw new UnsupportedOperationException("gap");
    }

    public int getDefaultModbusStartAddr() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType getDefaultValue() {
        throw new UnsupportedOperationException("gap");
    }

    public int[] getDimensions() {
        throw new UnsupportedOperationException("gap");
    }

    public String getDisplayTagName() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType getEditValue() {
        throw new UnsupportedOperationException("gap");
    }

    public String getElementComment(int cmmtType, int... index) {
        throw new UnsupportedOperationException("gap");
    }

    public int getElementSize() {
        throw new UnsupportedOperationException("gap");
    }

    public Boolean getForceable() {
        throw new UnsupportedOperationException("gap");
    }

    public String getImmediateElementComment(int cmmtType, int... index) {
        throw new UnsupportedOperationException("gap");
    }

    public String getIndexStr() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag[] getIndexes() {
        throw new UnsupportedOperationException("gap");
    }

    public Boolean getInitForced() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType getInitValue() {
        throw new UnsupportedOperationException("gap");
    }

    public long getLongSystemId() {
        throw new UnsupportedOperationException("gap");
    }

    public int getMaximumModbusStartAddr() {
        throw new UnsupportedOperationException("gap");
    }

    public <T extends AdcAbstractTag> List<T> getMemberTags(Class<T> tagClass) {
        throw new UnsupportedOperationException("gap");
    }

    public List<AdcDataOperand> getMembers(Class<? extends AdcAbstractTag> tagClass) {
        throw new UnsupportedOperationException("gap");
    }

    public int getMinimumModbusStartAddr() {
        throw new UnsupportedOperationException("gap");
    }

    public int getModbusLastAddr() {
        throw new UnsupportedOperationException("gap");
    }

    public int getModbusStartAddr() {
        throw new UnsupportedOperationException("gap");
    }

    public MonitorType getMonitorType() {
        throw new UnsupportedOperationException("gap");
    }

    public String getNextEnumeratedName(ProjectUnit rootUnit, List<AdcAbstractTag> hmiUnits) {
        throw new UnsupportedOperationException("gap");
    }

    public int getNumTagLongSystemIds() {
        throw new UnsupportedOperationException("gap");
    }

    public int getRank() {
        throw new UnsupportedOperationException("gap");
    }

    public <T extends AdcAbstractTag> List<T> getReferencedTags(Class<T> tagClass, TagNameDictionary tagDict) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag getRootTag() {
        throw new UnsupportedOperationException("gap");
    }

    public String getStructElementName() {
        throw new UnsupportedOperationException("gap");
    }

    public List<AdcAbstractTag> getStructElementTags() {
        throw new UnsupportedOperationException("gap");
    }

    public List<AdcAbstractTag> getStructureLeafTags() {
        throw new UnsupportedOperationException("gap");
    }

    public String getStructureName() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag getStructureRootTag(TagNameDictionary tagDict) {
        throw new UnsupportedOperationException("gap");
    }

    public String getStructureTypeName() {
        throw new UnsupportedOperationException("gap");
    }

    public String getSuffix() {
        throw new UnsupportedOperationException("gap");
    }

    public String getSystemId() {
        throw new UnsupportedOperationException("gap");
    }

    public long[] getTagLongSystemIds() {
        throw new UnsupportedOperationException("gap");
    }

    public String getTagName() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean hasCompatibleElements(AdcAbstractTag tag) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean hasConstIndex() {
        throw new UnsupportedOperationException("gap");
    }

    public void incRefCount(Object... index) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isDeleted() {
        throw new UnsupportedOperationException("gap");
    }

    public Boolean isForceable() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isIndexOutOfRange() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isRemoteAccess() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isRetentiveMode() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isSignificant() {
        throw new UnsupportedOperationException("gap");
    }

    public Boolean isStructureElement() {
        throw new UnsupportedOperationException("gap");
    }

    boolean isUsedAt(int... index) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isUsed(int... index) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isValid() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isValueEditable() {
        throw new UnsupportedOperationException("gap");
    }

    void markHMIUsage(boolean used, int... index) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag replaceBasicTag(String oldTagName, AdcAbstractTag newTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void setComment(String cmmt) {
        throw new UnsupportedOperationException("gap");
    }

    public void setCurnValue(AdcDataType val) {
        throw new UnsupportedOperationException("gap");
    }

    public void setCurnValue(byte[] value, int... index) {
        throw new UnsupportedOperationException("gap");
    }

    public void setDataType(int dataType) {
        throw new UnsupportedOperationException("gap");
    }

    public void setDefaultFormat(DisplayFormat defaultFormat) {
        throw new UnsupportedOperationException("gap");
    }

    public void setDeleted(boolean deleted) {
        throw new UnsupportedOperationException("gap");
    }

    public void setEditValue(AdcDataType val) {
        throw new UnsupportedOperationException("gap");
    }

    void setElementComment(String comment, String elementName) {
        throw new UnsupportedOperationException("gap");
    }

    public void setElementComment(String cmmt, int cmmtType, int... index) {
        throw new UnsupportedOperationException("gap");
    }

    public void setForceable(Boolean forceable) {
        throw new UnsupportedOperationException("gap");
    }

    public void setIOAddress(String newIOAddress) {
        throw new UnsupportedOperationException("gap");
    }

    public void setInitForceValue(AdcDataType initForceValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void setInitForced(Boolean initForced) {
        throw new UnsupportedOperationException("gap");
    }

    public void setInitValue(AdcDataType val) {
        throw new UnsupportedOperationException("gap");
    }

    public void setModbusLastAddr(int modbusLastAddr) {
        throw new UnsupportedOperationException("gap");
    }

    public void setModbusStartAddr(int addr) {
        throw new UnsupportedOperationException("gap");
    }

    public void setRemoteAccess(boolean remoteAccess) {
        throw new UnsupportedOperationException("gap");
    }

    public void setShowsBitsOfWord(boolean showBits, int... indexes) {
        throw new UnsupportedOperationException("gap");
    }

    public void setTagName(String value) {
        throw new UnsupportedOperationException("gap");
    }

    public void setTagSystemId(AdcTagSystemId sysId) {
        throw new UnsupportedOperationException("gap");
    }

    public void setTagType(AdcTagDefine.TagDataType tagDataType) {
        throw new UnsupportedOperationException("gap");
    }

    public void setUseCount(int count) {
        throw new UnsupportedOperationException("gap");
    }

    public void setWiringLabel(String newWiringLabel) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean showsBitsOfWord(int... indexes) {
        throw new UnsupportedOperationException("gap");
    }

    public String verifyReplaceBasicTag(String oldTagName, AdcAbstractTag newTag) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean assertIsMatchingDataType(AdcDataType adcDataType, String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean assertIsValidDataTypeNum(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int basicModbusAddressCount() {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetComment(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetDataType(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public Object basicSetIOPlaceholder(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetInitForceValue(AdcDataType adcDataType) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetInitValue(AdcDataType adcDataType) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetModbusLastAddr(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetModbusStartAddr(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetRetentiveMode(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetTagName(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetTagSystemId(AdcTagSystemId adcTagSystemId) {
        throw new UnsupportedOperationException("gap");
    }

    public void basicSetUseCount(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public void bindIndex(AdcDataOperand adcDataOperand, Object value, Object value2) {
        throw new UnsupportedOperationException("gap");
    }

    public int compareTagName(AdcTag adcTag) {
        throw new UnsupportedOperationException("gap");
    }

    public int compareTo(AdcAbstractTag adcAbstractTag) {
        throw new UnsupportedOperationException("gap");
    }

    public void destruct() {
        throw new UnsupportedOperationException("gap");
    }

    public Object get(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public Object getArrayTagRef() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType.DisplayFormat[] getAvailableDisplayFormats() {
        throw new UnsupportedOperationException("gap");
    }

    public int getColTagRef() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getCommentElements() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getCompoundType(Object value) {
        throw new UnsupportedOperationException("gap");
    }

    public String getConstText() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataType getConstValue() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getContainingMembers(Object value, TagNameDictionary tagNameDictionary) {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getContainingTags(Class<AdcTag> classValue, TagNameDictionary tagNameDictionary) {
        throw new UnsupportedOperationException("gap");
    }

    public int getDataSize(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public String getDisplayDataType() {
        throw new UnsupportedOperationException("gap");
    }

    public String getDisplayDataType(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public String getElementComment(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int getElementCount() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getElementNumBits() {
        throw new UnsupportedOperationException("gap");
    }

    public int getElementSize(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public String getElementTagName() {
        throw new UnsupportedOperationException("gap");
    }

    public String getIOAddress() {
        throw new UnsupportedOperationException("gap");
    }

    public IOAddress getIOAddressObj() {
        return iOAddressObj;
    }

    public AdcDataType getInitForceValue() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcAbstractTag getMonitorBase() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getMonitorUnits() {
        throw new UnsupportedOperationException("gap");
    }

    public String getNameRemainder(String stringValue) {
        throw new UnsupportedOperationException("gap");
    }

    public String getParentStructureTypeName(Map<String,AdcAbstractTag> map) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcDataOperand getRowTagRef() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getShowBOWDetails() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getShowBOWMap() {
        throw new UnsupportedOperationException("gap");
    }

    public int getStrLength() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getStructureElements() {
        throw new UnsupportedOperationException("gap");
    }

    public String getStructureRootName() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcTagSystemId getTagSystemId() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getTagType() {
        throw new UnsupportedOperationException("gap");
    }

    public int getTagUseCount() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean getTemplateFormattedTag(TagNameDictionary tagNameDictionary) {
        throw new UnsupportedOperationException("gap");
    }

    public int getUseCount() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getValue() {
        throw new UnsupportedOperationException("gap");
    }

    public String getWiringLabel() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean is1DArrayTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean is2DArrayTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isArrayOfStructure() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isArrayTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isBOWDetailsOptionAvailable() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isBasicStructure() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isBooleanTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isCompound() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isDataTypeCompatible(AdcAbstractTag adcAbstractTag, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isDerivedTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isFloatTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isIOPlaceholder() {
        return iOPlaceholder;
    }

    public boolean isInitValueSupported() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isIntegerTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isIoTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isModuleTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isMstTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isNumberTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isStringTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isStructure() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isSysTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isUDS() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isUDSStructureElement() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isUsed() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isUsedByHMI() {
        return usedByHMI;
    }

    public boolean isUserTag() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean matchesTagName(String stringValue, String stringValue2, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setIOAddressObj(IOAddress iOAddressObj) {
        this.iOAddressObj = iOAddressObj;
    }

    public void setIOPlaceholder(boolean iOPlaceholder) {
        this.iOPlaceholder = iOPlaceholder;
    }

    public void setIsRecipe() {
        throw new UnsupportedOperationException("gap");
    }

    public void setShowsBitsOfWord(boolean showsBitsOfWord) {
        throw new UnsupportedOperationException("gap");
    }

    public void setStructureElement(boolean structureElement) {
        this.structureElement = structureElement;
    }

    public void setStructureTypeName(String structureTypeName) {
        this.structureTypeName = structureTypeName;
    }

    public void setUsedByHMI(boolean usedByHMI) {
        this.usedByHMI = usedByHMI;
    }

    public boolean showsBitsOfWord() {
        throw new UnsupportedOperationException("gap");
    }
}
