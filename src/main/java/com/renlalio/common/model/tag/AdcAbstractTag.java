/*
 * Base of every tag kind. A tag has a name, a data type code, a system id, init, edit and current
 * values, Modbus addresses and flags; BasicTag keeps that state, while references to part of a tag
 * (array elements, bits of a word, constants, task-local placeholders) override the queries to
 * answer for the part they select. Type queries (isBooleanTag, isArrayTag...) follow the data type
 * code; structure queries follow the dotted name (a.b is element b of structure a). Property
 * changes are reported to listeners through AbstractModel.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.system.AdcSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import unnamed.AbstractModel;
import unnamed.ProjectUnit;
import unnamed.TagNameDictionary;
import unnamed.TagUtils;

@XmlAccessorType(XmlAccessType.NONE)
public abstract class AdcAbstractTag extends AbstractModel implements Comparable<Object>, Cloneable {

    /**
     * How a tag's value is read when monitored: from its own address, through an index, or not at
     * all (a constant).
     */
    public enum MonitorType {
        DIRECT, INDIRECT, CONSTANT
    }

    // ---- identity and type

    public abstract String getTagName();

    public abstract int getDataType();

    public void setTagName(String tagName) {
    }

    public void setDataType(int dataType) {
    }

    /**
     * Name as shown to the user; references add their index or bit.
     */
    public String getDisplayTagName() {
        return getTagName();
    }

    /**
     * Name of the tag this one is based on, without index or bit suffix.
     */
    public String getBaseTagName() {
        return getTagName();
    }

    /**
     * The tag a reference finally points to; a plain tag is its own root.
     */
    public AdcAbstractTag getRootTag() {
        return this;
    }

    /**
     * True for tags that only refer to part of another tag.
     */
    public boolean isDerivedTag() {
        return getRootTag() != this;
    }

    /**
     * Text of the name after the given prefix and its dot, or null when the name does not start
     * with prefix.
     */
    public String getNameRemainder(String prefix) {
        String name = getTagName();
        if (name == null || prefix == null || !name.regionMatches(true, 0, prefix, 0, prefix.length())) {
            return null;
        }
        String rest = name.substring(prefix.length());
        return rest.startsWith(".") ? rest.substring(1) : rest;
    }

    /**
     * Compares two names ignoring case; with indexed set, index groups such as (3) in the tag name
     * match any index in the other name.
     */
    public boolean matchesTagName(String tagName, String otherName, boolean indexed) {
        if (tagName == null || otherName == null) {
            return false;
        }
        if (!indexed) {
            return tagName.equalsIgnoreCase(otherName);
        }
        String strip = "\\(\\s*[^)]*\\)";
        return tagName.replaceAll(strip, "()").equalsIgnoreCase(otherName.replaceAll(strip, "()"));
    }

    public int compareTagName(Object other) {
        String mine = String.valueOf(getTagName());
        String theirs = other instanceof AdcAbstractTag ? String.valueOf(((AdcAbstractTag) other).getTagName()) : String.valueOf(other);
        return mine.compareToIgnoreCase(theirs);
    }

    @Override
    public int compareTo(Object other) {
        return compareTagName(other);
    }

    public AdcTagDefine.TagDataType getTagType() {
        return AdcTagDefine.TagDataType.getEnum(getDataType());
    }

    public void setTagType(AdcTagDefine.TagDataType tagDataType) {
        setDataType(tagDataType.getTypeNumber());
    }

    public String getDataTypeName() {
        return isStructure() && getStructureTypeName() != null ? getStructureTypeName() : getTagType().getReadableName();
    }

    /**
     * Type name shown to the user for a type code.
     */
    public static String getDisplayDataType(int dataType) {
        return AdcTagDefine.TagDataType.getEnum(dataType).getReadableName();
    }

    public String getDisplayDataType() {
        return isStructure() && getStructureTypeName() != null ? getStructureTypeName() : getDisplayDataType(getDataType());
    }

    public AdcTagDefine.CompoundType getCompoundType(TagNameDictionary dictionary) {
        return new AdcTagDefine.CompoundType(getTagType(), isStructure() ? getStructureTypeName() : null);
    }

    /**
     * Type codes this tag may be changed to: those of its category.
     */
    public List<Integer> getCompatibleDataTypes() {
        return AdcTagDefine.GetDataTypesForCategory(AdcTagDefine.GetCategory(getDataType()));
    }

    /**
     * With exact set the types must be equal; otherwise they need only be compatible.
     */
    public boolean isDataTypeCompatible(AdcAbstractTag other, boolean exact) {
        return exact ? getDataType() == other.getDataType() : TagUtils.isCompatibleType(getDataType(), other.getDataType());
    }

    public boolean isBooleanTag() {
        return TagUtils.isBooleanType(getDataType());
    }

    public boolean isIntegerTag() {
        return TagUtils.isIntegerType(getDataType());
    }

    public boolean isFloatTag() {
        return TagUtils.isFloatType(getDataType());
    }

    public boolean isNumberTag() {
        return TagUtils.isNumericType(getDataType());
    }

    public boolean isStringTag() {
        return TagUtils.isStringType(getDataType());
    }

    public boolean isArrayTag() {
        return TagUtils.isArrayType(getDataType());
    }

    public boolean is1DArrayTag() {
        return TagUtils.is1DArrayType(getDataType());
    }

    public boolean is2DArrayTag() {
        return TagUtils.is2DArrayType(getDataType());
    }

    public boolean isStructure() {
        return TagUtils.isStructureType(getDataType());
    }

    public boolean isArrayOfStructure() {
        return TagUtils.isStructArrayType(getDataType());
    }

    /**
     * A structure that is not an array of structures.
     */
    public boolean isBasicStructure() {
        return isStructure() && !isArrayTag();
    }

    /**
     * A structure of a user-defined type (not a system structure).
     */
    public boolean isUDS() {
        return TagUtils.isStructRootType(getDataType());
    }

    public boolean isCompound() {
        return isStructure() || isArrayTag();
    }

    public boolean isSysTag() {
        return TagUtils.isSysType(getDataType());
    }

    /**
     * Tags bound to an I/O point.
     */
    public boolean isIoTag() {
        String address = getIOAddress();
        return address != null && !address.isEmpty();
    }

    /**
     * Tags of a module's I/O point or status bit: the single-value types (discrete, analog and
     * status bit codes) that modules create.
     */
    public boolean isModuleTag() {
        return TagUtils.isSingleValueType(getDataType());
    }

    /**
     * Module status tags: the status bit type (ItemKind.STATUS_BITS).
     */
    public boolean isMstTag() {
        return TagUtils.isSpecialBoolType(getDataType());
    }

    /**
     * Tags the user defined: not system, I/O or module tags.
     */
    public boolean isUserTag() {
        return !isSysTag() && !isIoTag() && !isModuleTag();
    }

    public boolean isDeleted() {
        return false;
    }

    public void setDeleted(boolean deleted) {
    }

    public boolean isValid() {
        return getTagName() != null;
    }

    // ---- system ids

    public AdcTagSystemId getTagSystemId() {
        return null;
    }

    public void setTagSystemId(AdcTagSystemId sysId) {
    }

    /**
     * Gives the tag a new system id of its data type.
     */
    public void resetTagSystemId() {
        setTagSystemId(new AdcTagSystemId(getDataType()));
    }

    public String getSystemId() {
        AdcTagSystemId id = getTagSystemId();
        return id != null ? id.getSysId() : null;
    }

    public long getLongSystemId() {
        AdcTagSystemId id = getTagSystemId();
        return id != null ? id.getLongValue() : 0;
    }

    /**
     * Ids of this tag and of every tag it depends on, such as index tags.
     */
    public long[] getAllLongSystemIds() {
        return new long[] { getLongSystemId() };
    }

    /**
     * Ids under which the PLC reports this tag's value.
     */
    public long[] getTagLongSystemIds() {
        return new long[] { getLongSystemId() };
    }

    public int getNumTagLongSystemIds() {
        return getTagLongSystemIds().length;
    }

    // ---- values

    public AdcDataType getInitValue() {
        return null;
    }

    public void setInitValue(AdcDataType value) {
    }

    public AdcDataType getEditValue() {
        return null;
    }

    public void setEditValue(AdcDataType value) {
    }

    /**
     * Sets the edit value from text, parsed as a value of this tag's type.
     */
    public void setEditValue(String text) {
        AdcDataType value = getDefaultValue();
        if (value == null) {
            // A tag without an initial value takes a new value of its type code.
            setEditValue(TagUtils.createDataTypeWithValue(getDataType(), text));
            return;
        }
        value.setValue(text);
        setEditValue(value);
    }

    public AdcDataType getCurnValue() {
        return null;
    }

    public void setCurnValue(AdcDataType value) {
    }

    public void clearCurnValue() {
        setCurnValue((AdcDataType) null);
    }

    /**
     * Sets the current value, or its element at index, from a value read from the PLC: numbers
     * take it as their bit pattern, booleans as nonzero.
     */
    public void setCurnValue(int value, int... index) {
        AdcDataType element = currentElement(index);
        if (element instanceof AdcNumber) {
            ((AdcNumber) element).setBitPattern(value);
        } else if (element instanceof AdcBoolean) {
            ((AdcBoolean) element).setValue(value != 0);
        } else if (element != null) {
            element.setValue(String.valueOf(value));
        }
    }

    /**
     * Sets the current value, or its element at index, from bytes read from the PLC: text up to
     * the first zero byte for strings, least significant byte first for numbers.
     */
    public void setCurnValue(byte[] value, int... index) {
        AdcDataType element = currentElement(index);
        if (element instanceof AdcString) {
            int end = 0;
            while (end < value.length && value[end] != 0) {
                end++;
            }
            int numChars = ((AdcString) element).getNumChars();
            element.setValue(new String(value, 0, end));
            ((AdcString) element).setNumChars(numChars);
        } else if (element != null) {
            int bits = 0;
            for (int i = Math.min(4, value.length) - 1; i >= 0; i--) {
                bits = (bits << 8) | (value[i] & 0xFF);
            }
            setCurnValue(bits, index);
        }
    }

    private AdcDataType currentElement(int... index) {
        AdcDataType curn = getCurnValue();
        if (curn == null) {
            AdcDataType defaultValue = getDefaultValue();
            if (defaultValue == null) {
                return null;
            }
            setCurnValue(defaultValue);
            curn = getCurnValue();
        }
        return curn != null && curn.getRank() > 0 && index.length > 0 ? curn.getElementValue(index) : curn;
    }

    /**
     * A new value of this tag's type and shape, as a newly created tag holds.
     */
    public AdcDataType getDefaultValue() {
        AdcDataType init = getInitValue();
        if (init == null) {
            return null;
        }
        AdcDataType value = (AdcDataType) init.clone();
        value.apply((element, index) -> element.resetValue());
        return value;
    }

    public AdcDataType getInitForceValue() {
        return null;
    }

    public void setInitForceValue(AdcDataType value) {
    }

    /** A whole array or structure takes no value of its own: its elements do. */
    public boolean isValueEditable() {
        return !isCompound() && !isDeleted();
    }

    public boolean isInitValueSupported() {
        return !isStructure();
    }

    public AdcDataType.DisplayFormat getDefaultFormat() {
        AdcDataType init = getInitValue();
        return init != null ? init.getDefaultFormat() : null;
    }

    public void setDefaultFormat(AdcDataType.DisplayFormat format) {
    }

    public AdcDataType.DisplayFormat[] getAvailableDisplayFormats() {
        AdcDataType init = getInitValue();
        return init != null ? init.getAvailableDisplayFormats() : new AdcDataType.DisplayFormat[0];
    }

    /**
     * False with a message in the log when the value is not of this tag's type; kind names the
     * value (Init, Edit...) in that message.
     */
    public boolean assertIsMatchingDataType(AdcDataType value, String kind) {
        if (value == null) {
            return true;
        }
        Class<? extends AdcDataType> expected = TagUtils.getDataTypeClass(getDataType());
        boolean matches = expected == null || expected.isInstance(value);
        if (!matches) {
            System.err.println(kind + " value of " + getTagName() + " is " + value.getClass().getSimpleName() + ", not " + expected.getSimpleName());
        }
        return matches;
    }

    public boolean assertIsValidDataTypeNum(int dataType) {
        boolean valid = AdcTagDefine.TagDataType.isValidTypeNumber(dataType);
        if (!valid) {
            System.err.println("invalid data type " + dataType + " for " + getTagName());
        }
        return valid;
    }

    // ---- shape and size

    public int getRank() {
        AdcDataType init = getInitValue();
        return init != null ? init.getRank() : getTagType().getRank();
    }

    public int[] getDimensions() {
        AdcDataType init = getInitValue();
        return init != null ? init.getDimensions() : new int[0];
    }

    public int getElementCount() {
        return IntStream.of(getDimensions()).reduce(1, (a, b) -> a * b);
    }

    public int getDataSize() {
        return getDataSize(false);
    }

    public int getDataSize(boolean includeDataType) {
        AdcDataType init = getInitValue();
        return init != null ? init.dataSize(includeDataType) : 0;
    }

    public int getElementSize() {
        return getElementSize(false);
    }

    public int getElementSize(boolean includeDataType) {
        AdcDataType init = getInitValue();
        return init != null ? init.getElementSize(includeDataType) : 0;
    }

    /**
     * Bits of one element.
     */
    public int getBitSize() {
        AdcDataType init = getInitValue();
        return init != null ? init.getElementBits() : 0;
    }

    public int getStrLength() {
        return isStringTag() ? getElementSize() : 0;
    }

    // ---- indexed references

    public boolean hasConstIndex() {
        return false;
    }

    public int[] getConstIndex() {
        return null;
    }

    public AdcAbstractTag[] getIndexes() {
        return new AdcAbstractTag[0];
    }

    public String getIndexStr() {
        return "";
    }

    public String getSuffix() {
        return "";
    }

    public boolean isIndexOutOfRange() {
        return false;
    }

    /**
     * Registers the index of a reference with the tag in arrayRef: while hasIndex holds, the
     * reference stands for the element at index (offset by base); it is called again whenever the
     * index operands change.
     */
    protected void bindIndex(AdcDataOperand arrayRef, BooleanSupplier hasIndex, IntSupplier base, Supplier<int[]> index) {
    }

    public String getArrayElementTemplate(TagNameDictionary tagDict, boolean shortRep) {
        String name = getTagName();
        return isArrayTag() ? name + (getRank() > 1 ? "()()" : "()") : name;
    }

    /**
     * Name of the next tag of an enumerated series (for example the next array element), or null.
     */
    public String getNextEnumeratedName(ProjectUnit rootUnit, List<AdcAbstractTag> hmiUnits) {
        return null;
    }

    /**
     * This tag with its name written in template form.
     */
    public AdcAbstractTag getTemplateFormattedTag(TagNameDictionary tagDict) {
        return this;
    }

    // ---- bits of a word

    private Map<String, Boolean> showsBits = new HashMap<>();

    public boolean showsBitsOfWord(int... indexes) {
        return Boolean.TRUE.equals(showsBits.get(indexKey(indexes)));
    }

    public void setShowsBitsOfWord(boolean showBits, int... indexes) {
        showsBits.put(indexKey(indexes), showBits);
    }

    public boolean isBOWDetailsOptionAvailable() {
        return isIntegerTag() && !isArrayTag();
    }

    /**
     * Whether this tag and the given one (which may be null) can both show their bits.
     */
    public boolean hasCompatibleElements(AdcAbstractTag tag) {
        return isIntegerTag() && (tag == null ? showsBitsOfWord() : tag.isIntegerTag() && (showsBitsOfWord() || tag.showsBitsOfWord()));
    }

    // ---- structures

    /**
     * The structure this tag is an element of: the name before the last dot.
     */
    public String getStructureName() {
        String name = getTagName();
        int dot = name != null ? name.lastIndexOf('.') : -1;
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The outermost structure: the name before the first dot.
     */
    public String getStructureRootName() {
        String name = getTagName();
        int dot = name != null ? name.indexOf('.') : -1;
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Element name within the structure: the text after the last dot.
     */
    public String getStructElementName() {
        String name = getTagName();
        int dot = name != null ? name.lastIndexOf('.') : -1;
        return dot >= 0 ? name.substring(dot + 1) : name;
    }

    public String getStructureTypeName() {
        return null;
    }

    public void setStructureTypeName(String structureTypeName) {
    }

    public Boolean isStructureElement() {
        return false;
    }

    public void setStructureElement(boolean structureElement) {
    }

    /**
     * An element of a structure of a user-defined type: its root structure, found by name in the
     * current dictionary, is a user structure.
     */
    public boolean isUDSStructureElement() {
        if (!Boolean.TRUE.equals(isStructureElement())) {
            return false;
        }
        TagNameDictionary dictionary = AdcSystem.getTagnameDictionary();
        AdcAbstractTag root = dictionary != null ? getStructureRootTag(dictionary) : null;
        return root != null && root.isUDS();
    }

    public void setIsRecipe() {
    }

    public AdcAbstractTag getStructureRootTag(TagNameDictionary tagDict) {
        return tagDict.findTag(getStructureRootName());
    }

    /**
     * Type name of the structure this element belongs to, looked up by name in tags.
     */
    public String getParentStructureTypeName(Map<String, AdcAbstractTag> tags) {
        AdcAbstractTag parent = tags.get(getStructureName());
        return parent != null ? parent.getStructureTypeName() : null;
    }

    public List<AdcAbstractTag> getStructElementTags() {
        return new ArrayList<>();
    }

    /**
     * The non-structure tags inside this tag, element structures opened recursively; a plain tag
     * gives itself.
     */
    public List<AdcAbstractTag> getStructureLeafTags() {
        if (!isStructure()) {
            List<AdcAbstractTag> self = new ArrayList<>();
            self.add(this);
            return self;
        }
        return getStructElementTags().stream().flatMap(t -> t.getStructureLeafTags().stream()).collect(Collectors.toList());
    }

    /**
     * Operands that refer to tags of the given class: this tag itself when it is one (the
     * subclasses add the operands inside it).
     */
    public List<AdcDataOperand> getMembers(Class<? extends AdcAbstractTag> tagClass) {
        List<AdcDataOperand> members = new ArrayList<>();
        if (tagClass.isInstance(this)) {
            members.add(new AdcDataOperand(0, this));
        }
        return members;
    }

    /**
     * Tags of the given class this tag consists of, itself included.
     */
    public <T extends AdcAbstractTag> List<T> getMemberTags(Class<T> tagClass) {
        List<T> tags = new ArrayList<>();
        if (tagClass.isInstance(this)) {
            tags.add(tagClass.cast(this));
        }
        return tags;
    }

    /**
     * Tags of the given class this tag refers to, resolved in tagDict.
     */
    public <T extends AdcAbstractTag> List<T> getReferencedTags(Class<T> tagClass, TagNameDictionary tagDict) {
        return getMemberTags(tagClass);
    }

    public List<AdcDataOperand> getContainingMembers(Class<? extends AdcAbstractTag> tagClass, TagNameDictionary tagDict) {
        return getMembers(tagClass);
    }

    /**
     * Tags of the given class this tag is built from: itself, the array and index tags of an
     * element, the word of a bit.
     */
    public <T extends AdcAbstractTag> List<T> getContainingTags(Class<T> tagClass, TagNameDictionary tagDict) {
        List<T> tags = new ArrayList<>(getReferencedTags(tagClass, tagDict));
        AdcAbstractTag root = Boolean.TRUE.equals(isStructureElement()) && tagDict != null ? getStructureRootTag(tagDict) : null;
        if (tagClass.isInstance(root) && !tags.contains(root)) {
            tags.add(tagClass.cast(root));
        }
        return tags;
    }

    // ---- renaming

    public boolean containsBasicTagName(String tagName) {
        return containsBasicTagName(tagName, false);
    }

    public boolean containsBasicTagName(String tagName, boolean checkIndexedName) {
        return checkIndexedName ? matchesTagName(getTagName(), tagName, true) : String.valueOf(getTagName()).equalsIgnoreCase(tagName);
    }

    /**
     * Error message when oldTagName cannot be replaced by newTag in this tag, else null.
     */
    public String verifyReplaceBasicTag(String oldTagName, AdcAbstractTag newTag) {
        return null;
    }

    /**
     * This tag with oldTagName replaced by newTag: newTag when this tag is the one named, else
     * this tag.
     */
    public AdcAbstractTag replaceBasicTag(String oldTagName, AdcAbstractTag newTag) {
        return String.valueOf(getTagName()).equalsIgnoreCase(oldTagName) ? newTag : this;
    }

    // ---- comments

    public String getComment() {
        return "";
    }

    public void setComment(String comment) {
    }

    public HashMap<String, String> getCommentElements() {
        return new HashMap<>();
    }

    /**
     * Comment of the element at index, falling back to the tag comment.
     */
    public String getElementComment(int commentType, int... index) {
        String comment = getImmediateElementComment(commentType, index);
        return comment != null && !comment.isEmpty() ? comment : getComment();
    }

    /**
     * Comment of the element at index itself, without fallback.
     */
    public String getImmediateElementComment(int commentType, int... index) {
        return index == null || index.length == 0 ? getComment() : getCommentElements().get(indexKey(index));
    }

    public void setElementComment(String comment, int commentType, int... index) {
        if (index == null || index.length == 0) {
            setComment(comment);
        } else {
            setElementComment(comment, indexKey(index));
        }
    }

    void setElementComment(String comment, String elementName) {
    }

    static String indexKey(int... index) {
        return Arrays.stream(index).mapToObj(String::valueOf).collect(Collectors.joining(","));
    }

    // ---- flags and addresses

    public boolean isRetentiveMode() {
        return false;
    }

    public boolean isRemoteAccess() {
        return false;
    }

    public void setRemoteAccess(boolean remoteAccess) {
    }

    public Boolean isForceable() {
        return false;
    }

    public Boolean getForceable() {
        return isForceable();
    }

    public void setForceable(Boolean forceable) {
    }

    public Boolean getInitForced() {
        return false;
    }

    public void setInitForced(Boolean initForced) {
    }

    public boolean isForced() {
        return false;
    }

    public void setForced(boolean forced) {
    }

    public String getWiringLabel() {
        return null;
    }

    public void setWiringLabel(String wiringLabel) {
    }

    public String getIOAddress() {
        return null;
    }

    public void setIOAddress(String ioAddress) {
    }

    public void basicSetIOAddress(String ioAddress) {
    }

    public IOAddress getIOAddressObj() {
        String address = getIOAddress();
        return address != null ? new IOAddress(address) : IOAddress.UNSET;
    }

    public void setIOAddressObj(IOAddress address) {
        setIOAddress(address != null ? address.getIOAddressString() : null);
    }

    public boolean isIOPlaceholder() {
        return false;
    }

    public void setIOPlaceholder(boolean placeholder) {
    }

    public int getModbusStartAddr() {
        return 0;
    }

    public void setModbusStartAddr(int addr) {
    }

    public int getModbusLastAddr() {
        return 0;
    }

    public void setModbusLastAddr(int addr) {
    }

    public int getDefaultModbusStartAddr() {
        return 0;
    }

    public int getMinimumModbusStartAddr() {
        return 0;
    }

    public int getMaximumModbusStartAddr() {
        return 0;
    }

    // ---- use counts

    public int getUseCount() {
        return 0;
    }

    public void setUseCount(int count) {
    }

    public boolean isUsed(int... index) {
        return getUseCount() > 0;
    }

    public boolean isUsed() {
        return isUsed(new int[0]);
    }

    public void incRefCount(Object... index) {
        setUseCount(getUseCount() + 1);
    }

    public void decRefCount(Object... index) {
        setUseCount(Math.max(0, getUseCount() - 1));
    }

    public boolean isUsedByHMI() {
        return false;
    }

    public void setUsedByHMI(boolean used) {
    }

    boolean isUsedAt(int... index) {
        return isUsedByHMI();
    }

    void markHMIUsage(boolean used, int... index) {
        setUsedByHMI(used);
    }

    // ---- monitoring

    public MonitorType getMonitorType() {
        return MonitorType.DIRECT;
    }

    /**
     * The tag whose value the PLC reports for this one.
     */
    public AdcAbstractTag getMonitorBase() {
        return getRootTag();
    }

    /**
     * The tags that must be monitored to show this tag's value.
     */
    public List<AdcAbstractTag> getMonitorUnits() {
        List<AdcAbstractTag> units = new ArrayList<>();
        units.add(this);
        units.addAll(Arrays.asList(getIndexes()));
        return units;
    }

    /**
     * Releases what this tag holds before it is dropped.
     */
    public void destruct() {
        clearCurnValue();
    }

    @Override
    public Object clone() {
        try {
            AdcAbstractTag copy = (AdcAbstractTag) super.clone();
            copy.showsBits = new HashMap<>(showsBits);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "name=" + getTagName() + ", dataType=" + getDataType();
    }
}
