/*
 * Plain tag state: every property held in a field with a raw setter (no undo, no events, no
 * dictionary bookkeeping). AdcTag puts undoable edits and project bookkeeping on top and reaches
 * the raw state through super and the basicSet methods. The copy constructor copies the state,
 * sharing the value objects.
 */
package com.renlalio.common.model.tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class BasicTag extends AdcAbstractTag {

    @XmlElement
    private String tagName;
    @XmlElement
    private int dataType;
    @XmlElement
    private AdcTagSystemId tagSystemId;
    @XmlElement
    private AdcDataType initValue;
    private transient AdcDataType editValue;
    private transient AdcDataType curnValue;
    @XmlElement
    private AdcDataType initForceValue;
    @XmlElement
    private Boolean initForced;
    @XmlElement
    private Boolean forceable;
    private transient boolean forced;
    @XmlElement
    private boolean retentiveMode;
    @XmlElement
    private boolean remoteAccess;
    @XmlElement
    private String comment = "";
    @XmlElement
    private HashMap<String, String> commentElements = new HashMap<>();
    @XmlElement
    private String wiringLabel;
    @XmlElement
    private String ioAddress = "";
    @XmlElement
    private boolean ioPlaceholder;
    @XmlElement
    private int modbusStartAddr;
    @XmlElement
    private int modbusLastAddr;
    private transient int useCount;
    private transient boolean deleted;
    private transient boolean usedByHMI;
    @XmlElement
    private String structureTypeName;
    @XmlElement
    private boolean structureElement;
    private boolean recipe;
    @XmlElement
    private AdcDataType.DisplayFormat defaultFormat;
    @XmlElement
    private Boolean showBOWDetails;
    @XmlElement
    private HashMap<Integer, Boolean> showBOWMap = new HashMap<>();
    @XmlElement
    private List<AdcTag> structureElements = new ArrayList<>();

    public BasicTag() {
    }

    /**
     * Copies the state of other; value objects and the element list are shared, the comment and
     * bit display maps are copied.
     */
    public BasicTag(BasicTag other) {
        tagName = other.tagName;
        dataType = other.dataType;
        tagSystemId = other.tagSystemId;
        initValue = other.initValue;
        editValue = other.editValue;
        curnValue = other.curnValue;
        initForceValue = other.initForceValue;
        initForced = other.initForced;
        forceable = other.forceable;
        forced = other.forced;
        retentiveMode = other.retentiveMode;
        remoteAccess = other.remoteAccess;
        comment = other.comment;
        commentElements = new HashMap<>(other.commentElements);
        wiringLabel = other.wiringLabel;
        ioAddress = other.ioAddress;
        ioPlaceholder = other.ioPlaceholder;
        modbusStartAddr = other.modbusStartAddr;
        modbusLastAddr = other.modbusLastAddr;
        useCount = other.useCount;
        deleted = other.deleted;
        usedByHMI = other.usedByHMI;
        structureTypeName = other.structureTypeName;
        structureElement = other.structureElement;
        recipe = other.recipe;
        defaultFormat = other.defaultFormat;
        showBOWDetails = other.showBOWDetails;
        showBOWMap = new HashMap<>(other.showBOWMap);
        structureElements = other.structureElements;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void basicSetTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public int getDataType() {
        return dataType;
    }

    @Override
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void basicSetDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public AdcTagSystemId getTagSystemId() {
        return tagSystemId;
    }

    @Override
    public void setTagSystemId(AdcTagSystemId tagSystemId) {
        this.tagSystemId = tagSystemId;
    }

    public void basicSetTagSystemId(AdcTagSystemId tagSystemId) {
        this.tagSystemId = tagSystemId;
    }

    @Override
    public AdcDataType getInitValue() {
        return initValue;
    }

    @Override
    public void setInitValue(AdcDataType initValue) {
        this.initValue = initValue;
    }

    public void basicSetInitValue(AdcDataType initValue) {
        this.initValue = initValue;
    }

    @Override
    public AdcDataType getEditValue() {
        return editValue;
    }

    @Override
    public void setEditValue(AdcDataType editValue) {
        this.editValue = editValue;
    }

    @Override
    public AdcDataType getCurnValue() {
        return curnValue;
    }

    @Override
    public void setCurnValue(AdcDataType curnValue) {
        this.curnValue = curnValue;
    }

    @Override
    public AdcDataType getInitForceValue() {
        return initForceValue;
    }

    @Override
    public void setInitForceValue(AdcDataType initForceValue) {
        this.initForceValue = initForceValue;
    }

    public void basicSetInitForceValue(AdcDataType initForceValue) {
        this.initForceValue = initForceValue;
    }

    @Override
    public Boolean getInitForced() {
        return initForced;
    }

    @Override
    public void setInitForced(Boolean initForced) {
        this.initForced = initForced;
    }

    @Override
    public Boolean isForceable() {
        return forceable;
    }

    @Override
    public void setForceable(Boolean forceable) {
        this.forceable = forceable;
    }

    @Override
    public boolean isForced() {
        return forced;
    }

    @Override
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    @Override
    public boolean isRetentiveMode() {
        return retentiveMode;
    }

    public void setRetentiveMode(Boolean retentiveMode) {
        this.retentiveMode = retentiveMode;
    }

    public void basicSetRetentiveMode(boolean retentiveMode) {
        this.retentiveMode = retentiveMode;
    }

    @Override
    public boolean isRemoteAccess() {
        return remoteAccess;
    }

    @Override
    public void setRemoteAccess(boolean remoteAccess) {
        this.remoteAccess = remoteAccess;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void basicSetComment(String comment) {
        this.comment = comment;
    }

    @Override
    public HashMap<String, String> getCommentElements() {
        return commentElements;
    }

    @Override
    void setElementComment(String comment, String elementName) {
        if (comment == null || comment.isEmpty()) {
            commentElements.remove(elementName);
        } else {
            commentElements.put(elementName, comment);
        }
    }

    public void setElementComments(HashMap<String, String> commentElements) {
        this.commentElements = commentElements != null ? commentElements : new HashMap<>();
    }

    @Override
    public String getWiringLabel() {
        return wiringLabel;
    }

    @Override
    public void setWiringLabel(String wiringLabel) {
        this.wiringLabel = wiringLabel;
    }

    @Override
    public String getIOAddress() {
        return ioAddress;
    }

    @Override
    public void setIOAddress(String ioAddress) {
        this.ioAddress = ioAddress;
    }

    @Override
    public void basicSetIOAddress(String ioAddress) {
        this.ioAddress = ioAddress;
    }

    @Override
    public boolean isIOPlaceholder() {
        return ioPlaceholder;
    }

    @Override
    public void setIOPlaceholder(boolean ioPlaceholder) {
        this.ioPlaceholder = ioPlaceholder;
    }

    public void basicSetIOPlaceholder(boolean ioPlaceholder) {
        this.ioPlaceholder = ioPlaceholder;
    }

    @Override
    public int getModbusStartAddr() {
        return modbusStartAddr;
    }

    @Override
    public void setModbusStartAddr(int modbusStartAddr) {
        this.modbusStartAddr = modbusStartAddr;
    }

    public void basicSetModbusStartAddr(int modbusStartAddr) {
        this.modbusStartAddr = modbusStartAddr;
    }

    @Override
    public int getModbusLastAddr() {
        return modbusLastAddr;
    }

    @Override
    public void setModbusLastAddr(int modbusLastAddr) {
        this.modbusLastAddr = modbusLastAddr;
    }

    public void basicSetModbusLastAddr(int modbusLastAddr) {
        this.modbusLastAddr = modbusLastAddr;
    }

    @Override
    public int getUseCount() {
        return useCount;
    }

    @Override
    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void basicSetUseCount(int useCount) {
        this.useCount = useCount;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public boolean isUsedByHMI() {
        return usedByHMI;
    }

    @Override
    public void setUsedByHMI(boolean usedByHMI) {
        this.usedByHMI = usedByHMI;
    }

    @Override
    public String getStructureTypeName() {
        return structureTypeName;
    }

    @Override
    public void setStructureTypeName(String structureTypeName) {
        this.structureTypeName = structureTypeName;
    }

    @Override
    public Boolean isStructureElement() {
        return structureElement;
    }

    @Override
    public void setStructureElement(boolean structureElement) {
        this.structureElement = structureElement;
    }

    public boolean isRecipe() {
        return recipe;
    }

    @Override
    public void setIsRecipe() {
        this.recipe = true;
    }

    @Override
    public AdcDataType.DisplayFormat getDefaultFormat() {
        return defaultFormat;
    }

    @Override
    public void setDefaultFormat(AdcDataType.DisplayFormat defaultFormat) {
        this.defaultFormat = defaultFormat;
    }

    /**
     * Whether the bits of this word tag are shown in detail; null when never chosen.
     */
    public Boolean getShowBOWDetails() {
        return showBOWDetails;
    }

    public void setShowBOWDetails(Boolean showBOWDetails) {
        this.showBOWDetails = showBOWDetails;
    }

    /**
     * Per element (by flat index) whether its bits are shown.
     */
    public HashMap<Integer, Boolean> getShowBOWMap() {
        return showBOWMap;
    }

    public void setShowBOWMap(HashMap<Integer, Boolean> showBOWMap) {
        this.showBOWMap = showBOWMap != null ? showBOWMap : new HashMap<>();
    }

    @Override
    public boolean showsBitsOfWord(int... indexes) {
        if (indexes.length == 0) {
            return Boolean.TRUE.equals(showBOWDetails);
        }
        return Boolean.TRUE.equals(showBOWMap.get(flatIndex(indexes)));
    }

    @Override
    public void setShowsBitsOfWord(boolean showBits, int... indexes) {
        if (indexes.length == 0) {
            showBOWDetails = showBits;
        } else {
            showBOWMap.put(flatIndex(indexes), showBits);
        }
    }

    private int flatIndex(int... indexes) {
        int[] dims = getDimensions();
        int flat = 0;
        int step = 1;
        for (int i = 0; i < indexes.length; i++) {
            flat += (indexes[i] - 1) * step;
            step *= i < dims.length ? dims[i] : 1;
        }
        return flat;
    }

    /**
     * Element tags of a structure tag.
     */
    public List<AdcTag> getStructureElements() {
        return structureElements;
    }

    public void setStructureElements(List<AdcTag> structureElements) {
        this.structureElements = structureElements != null ? structureElements : new ArrayList<>();
    }

    @Override
    public List<AdcAbstractTag> getStructElementTags() {
        return new ArrayList<>(structureElements);
    }

    @Override
    public Object clone() {
        BasicTag copy = (BasicTag) super.clone();
        copy.commentElements = new HashMap<>(commentElements);
        copy.showBOWMap = new HashMap<>(showBOWMap);
        copy.structureElements = new ArrayList<>(structureElements);
        return copy;
    }
}
