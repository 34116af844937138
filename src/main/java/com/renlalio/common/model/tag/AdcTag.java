/*
 * Models a single PLC tag on top of BasicTag and sends nearly every setter through an undoable
 * edit posted to UndoHistory. Each edit's redo and undo lambdas call a matching raw setter that
 * updates BasicTag state and then fires both a per-instance and a class-wide property change.
 * Changes to shared project state happen inside those raw setters, so undo reverses them as well.
 * That shared state covers the tag name dictionary, the Modbus address allocator, the registry's
 * tag limits and the static retentive size listeners. Structure tags pass name, retentive,
 * dimension and Modbus changes down to their element tags, and per-index use counts live in a
 * nested map beside the base use count.
 */
package com.renlalio.common.model.tag;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.structures.StructElementDef;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.system.AdcSystem;

import java.beans.PropertyChangeListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.undo.CannotRedoException;

import unnamed.AsyncUndoableEdit;
import unnamed.ErrorLogger;
import unnamed.PropertyChangeRegistry;
import unnamed.SyncCheckedEdit;
import unnamed.TagDatabaseChecker;
import unnamed.TagNameDictionary;
import unnamed.TagRegistry;
import unnamed.TagUtils;
import unnamed.UndoHistory;

/**
 * Undoable setters read the old value into a local before posting, so each undo restores the value
 * seen when the setter was called, not the value current when undo runs.
 */
public class AdcTag extends BasicTag {

    /**
     * Off by default. When set, ensureInitValuesValid prints a line to standard output each time
     * it replaces a missing or wrongly typed init or init force value.
     */
    private boolean traceEnabled = false;

    /**
     * Shared by every tag and consulted in registration order. Nothing here synchronizes access to
     * the list.
     */
    static private final ArrayList<RetentiveSizeListener> retentiveSizeListeners = new ArrayList<>();

    static public void addRetentiveSizeListener(RetentiveSizeListener listener) {
        retentiveSizeListeners.add(listener);
    }

    static public void removeRetentiveSizeListener(RetentiveSizeListener listener) {
        retentiveSizeListeners.remove(listener);
    }

    /**
     * setStrLength, setRetentiveMode, setNumRows and setNumCols call this first in their redo
     * actions, then apply the change, then call checkRetentiveSize. Each listener therefore starts
     * from a reset state before the new size is verified.
     */
    static public void resetRetentiveStatus() {
        for (RetentiveSizeListener listener : retentiveSizeListeners) {
            listener.resetRetentiveStatus();
        }
    }

    /**
     * Stops at the first listener that rejects the size and returns false. With no listeners
     * registered it returns true.
     */
    static public boolean verifyRetentiveSize() {
        for (RetentiveSizeListener listener : retentiveSizeListeners) {
            if (!listener.verifyRetentiveSizeIfNecessary()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called at the end of size-changing redo actions. The exception propagates out of the redo
     * lambda, so the edit's super.redo never runs for a change that a listener rejects.
     */
    static private void checkRetentiveSize() {
        if (!verifyRetentiveSize()) {
            throw new CannotRedoException();
        }
    }

    /**
     * Resolves the structure definition by type name through the UDSDefinitions singleton and asks
     * it whether the element name exists.
     */
    static public boolean structureContainsElement(String structName, String elementName) {
        UDSDefinitions defs = UDSDefinitions.getInstance();
        StructElementDef def = defs.getDefinition(structName);
        return def.containsElementName(elementName);
    }

    // Nested use counts per index; key -1 stands for any index of that dimension.
    private Map<Integer, Object> usageCounts = new HashMap<>();

    public AdcTag() {
        super();
    }

    /**
     * Sets only the name, with no data type or system id, so the display format and force defaults
     * chosen here follow whatever data type the base constructor left in place.
     */
    public AdcTag(String tagName) {
        this();
        super.setTagName(tagName);
        setDefaultFormatForDataType();
        initForceable();
        initInitForced();
    }

    public AdcTag(String tagName, int dataType) {
        this(tagName, dataType, new AdcTagSystemId(dataType));
    }

    /**
     * Structure-array data types skip display format, forceable, init-forced and init force value
     * setup. Note that the init force value is shaped with getNumRows passed before getNumCols.
     */
    public AdcTag(String tagName, int dataType, AdcTagSystemId sysId) {
        this();
        super.setTagName(tagName);
        super.setDataType(dataType);
        super.setTagSystemId(sysId);
        if (!TagUtils.isStructArrayType(dataType)) {
            setDefaultFormatForDataType();
            initForceable();
            initInitForced();
            // The init force value is stored only when forcing is supported for this tag;
            // otherwise setInitForceValueSafe stores null.
            setInitForceValueSafe(TagUtils.createArrayDataType(dataType, getNumRows(), getNumCols(), null, getStrLength()));
        }
    }

    /**
     * Resolves the element definition from the identifier through UDSDefinitions and gives the tag
     * a fresh system id for its data type.
     */
    public AdcTag(String tagName, int dataType, String structElementIdentifier, boolean retentiveMode, int... dims) {
        this(tagName, dataType, structElementIdentifier, new AdcTagSystemId(dataType), retentiveMode, dims);
    }

    public AdcTag(String tagName, int dataType, String structElementIdentifier, AdcTagSystemId sysId, boolean retentiveMode, int... dims) {
        this(tagName, dataType, structElementIdentifier, getStructElementDef(structElementIdentifier), sysId, retentiveMode, dims);
    }

    public AdcTag(String tagName, int dataType, String structTypeName, StructElementDef elementDef, boolean retentiveMode, int... dims) {
        this(tagName, dataType, structTypeName, elementDef, new AdcTagSystemId(dataType), retentiveMode, dims);
    }

    /**
     * All structure constructors end here. The three-argument constructor runs first, so name,
     * type and id exist before the retentive flag, structure type name and init value are set.
     */
    private AdcTag(String tagName, int dataType, String structTypeName, StructElementDef elementDef, AdcTagSystemId sysId, boolean retentiveMode, int... dims) {
        this(tagName, dataType, sysId);
        super.setRetentiveMode(retentiveMode);
        super.setStructureTypeName(structTypeName);
        int cols = 1;
        int rows = 1;
        // Deliberate fall-through. Two or more dims set cols from dims[1] and rows from dims[0],
        // one dim sets only rows, and none keeps 1 by 1. For dims {4, 3}, rows is 4 and cols is 3,
        // and any dims after the second are ignored.
        switch (dims.length) {
            default:
            case 2:
                cols = dims[1];
            case 1:
                rows = dims[0];
            case 0:
                break;
        }
        // Columns are passed before rows, with no init text and a string length of 0. The init
        // value is then given to resetInitValue before the element definition adjusts the element
        // tags.
        super.setInitValue(TagUtils.createArrayDataType(dataType, cols, rows, null, 0));
        resetInitValue();
        elementDef.adjustElementTags(this);
    }

    /**
     * Walks every position of the init value through apply. Only AdcStructure entries are touched,
     * each receiving this tag and that position's index dims; other value kinds are left as they
     * are.
     */
    public void resetInitValue() {
        getInitValue().apply((adcDataType, dims) -> {
            if (adcDataType instanceof AdcStructure) {
                AdcStructure adcStructure = (AdcStructure) adcDataType;
                adcStructure.setValue(this, dims);
            }
        });
    }

    /**
     * Throws IllegalArgumentException naming the tag when it is not a structure tag, then resolves
     * the definition by the tag's structure type name.
     */
    static public StructElementDef getStructElementDef(AdcTag tag) {
        if (!TagUtils.isStructureTag(tag)) {
            throw new IllegalArgumentException("Tag '" + tag.getTagName() + "' is not of structure type");
        }
        String structTypeName = tag.getStructureTypeName();
        return getStructElementDef(structTypeName);
    }

    static public StructElementDef getStructElementDef(String structTypeName) {
        UDSDefinitions udsDefs = UDSDefinitions.getInstance();
        return udsDefs.getDefinition(structTypeName);
    }

    /**
     * A null system id is replaced by a new one for the data type. The given init value goes
     * through super.setInitValue, which bypasses this class's matching-type check and undo edit.
     */
    public AdcTag(String tagName, int dataType, AdcTagSystemId sysId, AdcDataType initValue) {
        this();
        super.setTagName(tagName);
        super.setDataType(dataType);
        if (sysId != null) {
            super.setTagSystemId(sysId);
        } else {
            super.setTagSystemId(new AdcTagSystemId(dataType));
        }
        super.setInitValue(initValue);
        setDefaultFormatForDataType();
        initForceable();
        initInitForced();
        setInitForceValueSafe(TagUtils.createArrayDataType(dataType, getNumRows(), getNumCols(), null, getStrLength()));
    }

    /**
     * The comment is stored through the base setter, skipping the 512-character cut and the
     * undoable edit that setComment applies.
     */
    public AdcTag(String tagName, int dataType, AdcTagSystemId sysId, AdcDataType initValue, String Comment) {
        this(tagName, dataType, sysId, initValue);
        setCommentNoUndo(Comment);
    }

    /**
     * Parses initVal into every element of the init value and reserves a Modbus range. It
     * therefore needs a current tag name dictionary with a project, and throws
     * IllegalArgumentException if any address of the range is already taken.
     */
    public AdcTag(String tagName, int dataType, String initVal, int strLength, Boolean retentiveFlag, int modbusStartAddress, int... dims) {
        this();
        super.setTagName(tagName);
        super.setDataType(dataType);
        int origDataType = dataType;
        // Some types share the system id space of a related type.
        int sysIdDataType;
        switch (dataType) {
            case 11:
            case 12:
            case 180:
                sysIdDataType = 14;
                break;
            case 41:
            case 42:
                sysIdDataType = 43;
                break;
            case 61:
            case 62:
                sysIdDataType = 63;
                break;
            default:
                sysIdDataType = dataType;
                break;
        }
        super.setTagSystemId(new AdcTagSystemId(sysIdDataType));
        super.setRetentiveMode(retentiveFlag);
        int cols = 1;
        int rows = 1;
        // Same fall-through as in the structure constructor: rows come from dims[0], cols from
        // dims[1], and missing entries stay 1.
        switch (dims.length) {
            default:
            case 2:
                cols = dims[1];
            case 1:
                rows = dims[0];
            case 0:
                break;
        }
        // Columns are passed before rows here, with initVal parsed into each element and strLength
        // applied to string elements.
        super.setInitValue(TagUtils.createArrayDataType(dataType, cols, rows, initVal, strLength));
        // Claimed after the data type and init value are set, because CalculateModbusLastAddress
        // sizes the range from this tag through the project's allocator.
        claimModbusRange(modbusStartAddress);
        setDefaultFormatForDataType();
        initForceable();
        initInitForced();
        setInitForceValueSafe(TagUtils.createArrayDataType(dataType, cols, rows, null, strLength));
    }

    /**
     * Builds a tag from a full set of field values and trims surrounding whitespace from the name.
     * Unlike the other constructors it does not chain to this(), so every field is set explicitly
     * below.
     */
    public AdcTag(boolean allocateRange, String newTagName, AdcTagSystemId sysId, int dataType, int numRows, int numCols, AdcDataType initVal, int strLength, boolean retentive, int modbusStartAddr, int refCount, String wiringLabel, String comment, Boolean forceable, int forceCount, Boolean initForced, AdcDataType initForceValue, Boolean remoteAccess, String ioAddress) {
        super.setDataType(dataType);
        super.setTagName(newTagName.trim());
        if (sysId != null) {
            super.setTagSystemId(sysId);
        } else {
            super.setTagSystemId(new AdcTagSystemId(dataType));
            // Only reached when sysId is null. These calls resize whatever init value exists at
            // this point, which the initVal argument then replaces.
            if (TagUtils.isArrayTag(this)) {
                basicSetNumCols(numCols);
                basicSetNumRows(numRows);
                basicSetStrLength(strLength);
            }
        }
        super.setInitValue(initVal);
        setDefaultFormatForDataType();
        initForceable();
        initInitForced();
        setInitForceValueSafe(TagUtils.createArrayDataType(dataType, numRows, numCols, null, strLength));
        // Stored flags override the defaults only when the caller gave a non-null value and
        // forcing is supported. When forcing is unsupported, getInitForced and isForceable are
        // already null.
        if ((getInitForced() != null) && (initForced != null)) {
            super.setInitForced(initForced);
        }
        super.setRetentiveMode(retentive);
        super.setWiringLabel(wiringLabel);
        super.setRemoteAccess(remoteAccess);
        super.setComment(comment);
        if ((isForceable() != null) && (forceable != null)) {
            super.setForceable(forceable);
        }
        // getInitForceValue is null when setInitForceValueSafe cleared it for a tag that cannot be
        // forced, so a supplied init force value is dropped in that case.
        if ((getInitForceValue() != null) && (initForceValue != null)) {
            super.setInitForceValue(initForceValue);
        }
        // With allocateRange the range is reserved in the project's allocator and a clash throws.
        // Otherwise the start is stored as given and the last address computed, without touching
        // the allocator.
        if (allocateRange) {
            claimModbusRange(modbusStartAddr);
        } else {
            super.setModbusStartAddr(modbusStartAddr);
            super.setModbusLastAddr(CalculateModbusLastAddress());
        }
        super.setIOAddress(ioAddress);
    }

    /**
     * Field copying is left to the BasicTag copy constructor; usageCounts is a fresh empty map
     * from its field initializer.
     */
    public AdcTag(AdcTag tag) {
        super(tag);
    }

    public AdcTag(BasicTag element) {
        super(element);
    }

    /**
     * Linear search of the structure elements by element name. Returns null for non-structure tags
     * or when nothing matches, and the first match wins if names repeat.
     */
    public AdcTag getElementByName(String elementName) {
        AdcTag retval = null;
        if (isStructure()) {
            for (AdcTag el : getStructureElements()) {
                if (el.getStructElementName().equals(elementName)) {
                    retval = el;
                    break;
                }
            }
        }
        return retval;
    }

    /**
     * A non-null current value takes on this tag's display format, so values shown from it use the
     * tag's setting.
     */
    @Override
    public void setCurnValue(AdcDataType adcData) {
        super.setCurnValue(adcData);
        if (adcData != null) {
            adcData.setDefaultFormat(getDefaultFormat());
        }
    }

    /**
     * When assertIsMatchingDataType returns false the edit value is left unchanged. A stored value
     * takes this tag's display format.
     */
    @Override
    public void setEditValue(AdcDataType adcData) {
        if (assertIsMatchingDataType(adcData, "Edit")) {
            super.setEditValue(adcData);
            if (adcData != null) {
                adcData.setDefaultFormat(getDefaultFormat());
            }
        }
    }

    /**
     * Fires a usecount change with the old and new counts; no undo edit is posted.
     */
    @Override
    public void setUseCount(int count) {
        int oldCount = getUseCount();
        super.setUseCount(count);
        notifyChange("usecount", oldCount, count);
    }

    /**
     * With no index this defers to the base use count. With an index it walks usageCounts one
     * dimension at a time, falling back to the -1 key when the exact index has no entry. The first
     * Integer reached decides, and a missing entry at any level gives false. For counts {-1: {2:
     * 1}}, isUsed(5, 2) follows -1 then 2 and returns true.
     */
    @Override
    public boolean isUsed(int... idx) {
        boolean retval = false;
        if ((idx.length == 0)) {
            retval = super.isUsed(idx);
        } else {
            Map node = usageCounts;
            for (int dim = 0; dim < idx.length; ++dim) {
                Object obj = node.get(idx[dim]);
                if (obj == null) {
                    obj = node.get(-1);
                }
                if (obj instanceof Integer) {
                    retval = (Integer) obj > 0;
                    break;
                }
                if (!(obj instanceof Map)) {
                    break;
                }
                node = (Map) obj;
            }
        }
        return retval;
    }

    /**
     * Raises the use count of every tag this one references in the current tag name dictionary.
     * When the first argument is an int[] index, it also records a per-index count: the index is
     * padded to the tag's rank, each dimension but the last descends into a child map created on
     * demand, and the last holds the Integer count. For a rank-2 tag, new int[]{3} stores {-1: {3:
     * 1}}.
     */
    @Override
    public void incRefCount(Object... args) {
        TagNameDictionary dict = AdcSystem.getTagnameDictionary();
        getReferencedTags(AdcTag.class, dict).forEach((tag) -> {
            tag.setUseCount(tag.getUseCount() + 1);
        });
        if ((args.length > 0) && (args[0] instanceof int[])) {
            Map node = usageCounts;
            int[] idx = padIndex((int[]) args[0]);
            // lastDim counts down from rank minus one, so it reaches 0 exactly on the final index
            // position.
            for (int dim = 0, lastDim = idx.length - 1; dim < idx.length; ++dim, --lastDim) {
                Object obj = node.get(idx[dim]);
                if (lastDim == 0) {
                    // The first use stores 1 and each later use adds one.
                    node.put(idx[dim], obj == null ? 1 : (Integer) obj + 1);
                } else {
                    if (obj == null) {
                        obj = new HashMap();
                        node.put(idx[dim], obj);
                    }
                    node = (Map) obj;
                }
            }
        }
    }

    /**
     * Mirror of incRefCount. It lowers each referenced tag's use count, then removes one use of
     * the padded index, and a missing entry at any level stops the walk with no change. When a
     * count reaches zero its key is removed, and parent maps left empty are removed from their own
     * parents, working back toward the root.
     */
    @Override
    public void decRefCount(Object... args) {
        TagNameDictionary dict = AdcSystem.getTagnameDictionary();
        getReferencedTags(AdcTag.class, dict).forEach((tag) -> {
            tag.setUseCount(tag.getUseCount() - 1);
        });
        if ((args.length > 0) && (args[0] instanceof int[])) {
            Map node = usageCounts;
            // parents holds the map searched at each dimension, so parents[parentDim + 1] is the
            // child map that key idx[parentDim] points to inside parents[parentDim].
            List parents = new ArrayList();
            int[] idx = padIndex((int[]) args[0]);
            for (int dim = 0, lastDim = idx.length - 1; dim < idx.length; ++dim, --lastDim) {
                parents.add(node);
                int id = idx[dim];
                Object obj = node.get(id);
                if (obj == null) {
                    break;
                }
                if (lastDim == 0) {
                    int cnt = (Integer) obj - 1;
                    if (cnt > 0) {
                        node.put(id, cnt);
                    } else {
                        node.remove(id);
                        // Drop parent entries whose maps became empty.
                        for (int parentDim = dim - 1; parentDim >= 0; --parentDim) {
                            // For counts {-1: {3: 1}} and index {-1, 3}, removing key 3 empties
                            // the inner map, so key -1 is removed from the outer map and
                            // usageCounts ends up empty.
                            Map parent = (Map) parents.get(parentDim + 1);
                            if (parent.isEmpty()) {
                                parent = (Map) parents.get(parentDim);
                                parent.remove(idx[parentDim]);
                            }
                        }
                    }
                } else {
                    node = (Map) obj;
                }
            }
        }
    }

    // Pads a short index with leading -1 entries up to the tag's rank.
    private int[] padIndex(int[] idx) {
        // An index already at or above the rank is returned unchanged. For rank 3 and {7}, the
        // result is {-1, -1, 7}: the given entries go to the end and the leading dimensions become
        // the -1 wildcard.
        int rank = getRank();
        if (idx.length < rank) {
            int[] origIdx = idx;
            idx = new int[rank];
            Arrays.fill(idx, -1);
            System.arraycopy(origIdx, 0, idx, rank - origIdx.length, origIdx.length);
        }
        return idx;
    }

    /**
     * Redo goes through the base setter and undo restores the id captured before posting through
     * basicSetTagSystemId. Neither direction fires a property change.
     */
    @Override
    public void setTagSystemId(AdcTagSystemId sysId) {
        AdcTagSystemId oldId = getTagSystemId();
        undoableChange(sysId, p -> super.setTagSystemId(sysId), getTagSystemId(), p -> basicSetTagSystemId(oldId));
    }

    /**
     * Allows 32 characters per dot-separated segment of the current name, so Motor.Speed may grow
     * to 64 characters.
     */
    public int getMaxTagnameLength() {
        return 32 * getTagName().split("[.]").length;
    }

    /**
     * Replaces only the part after the last dot and keeps the structure path; for Motor.Speed and
     * the value Rate the new name is Motor.Rate, and a name without a dot gets no prefix. Passing
     * true lets a structure element be renamed. Undo also restores the IO placeholder flag that
     * applyTagName clears.
     */
    public void setElementTagName(String value) {
        String oldName = getTagName();
        String newName = oldName.substring(0, oldName.lastIndexOf(".") + 1) + value.substring(0, Math.min(value.length(), getMaxTagnameLength()));
        Boolean isIOPhldr = isIOPlaceholder();
        undoableChange(newName, p -> applyTagName(newName, true), oldName, p -> {
            applyTagName(oldName, true);
            setIOPlaceholder(isIOPhldr);
        });
    }

    /**
     * Cuts the new name to the length allowed for the current name's segment count. Because
     * applyTagName gets false here, renaming a structure element this way has no effect unless the
     * element is an IO placeholder.
     */
    @Override
    public void setTagName(String value) {
        String oldName = getTagName();
        String newName = value.substring(0, Math.min(value.length(), getMaxTagnameLength()));
        Boolean isIOPhldr = isIOPlaceholder();
        undoableChange(newName, p -> applyTagName(newName, false), oldName, p -> {
            applyTagName(oldName, false);
            setIOPlaceholder(isIOPhldr);
        });
    }

    /**
     * Returns without change when the name is unchanged, or when this is a structure element and
     * forcable is false, but never skips an IO placeholder. A name already held by another tag in
     * the TagRegistry throws IllegalArgumentException before anything is renamed.
     */
    private void applyTagName(String value, boolean forcable) {
        boolean sameName = getTagName().equals(value);
        if (!isIOPlaceholder() && (sameName || (isStructureElement() && !forcable))) {
            return;
        }
        AdcTag tag = TagRegistry.getInstance().getTagByName(value);
        if ((tag != null) && (tag != this)) {
            throw new IllegalArgumentException("Tag name \"" + value + "\" already exists.");
        }
        // Elements are renamed before the structure itself, each to the new name plus a dot plus
        // its element name, with forcable true so the structure-element guard does not skip them.
        if (isStructure()) {
            for (AdcTag element : super.getStructureElements()) {
                String newElementTagName = value + "." + element.getStructElementName();
                element.applyTagName(newElementTagName, true);
            }
        }
        AdcProject project = AdcSystem.getCurrentProject();
        TagNameDictionary tagnameDictionary = project.getTagnameDictionary();
        TagDatabaseChecker repository = new TagDatabaseChecker();
        // The duplicate check runs before the name changes. When it reports a duplicate, the whole
        // dictionary is rebuilt from the project; otherwise only this tag's entry is moved from
        // its old name.
        boolean updateExistingTag = repository.hasDuplicateTag(this);
        String oldTagName = getTagName();
        super.setTagName(value);
        // Should now be safe to assume it's not empty, so
        // assert it.
        assert ((value != null) && (value.length() > 0));
        setIOPlaceholder(false);
        if (updateExistingTag) {
            tagnameDictionary.rebuild(project);
        } else {
            tagnameDictionary.updateTag(this, oldTagName, null, null);
        }
        // No tagname event fires when the tag had no name before, as on first naming.
        if ((oldTagName != null) && (oldTagName.length() > 0)) {
            notifyChange("tagname", oldTagName, value);
        }
    }

    /**
     * An empty IO address string means the tag has no address; the address itself is expected to
     * be non-null.
     */
    public boolean hasIOAddress() {
        return getIOAddress().length() > 0;
    }

    /**
     * Wraps one IO address edit in a named compound edit, built with updatePlaceHolder true so
     * leaving an old address creates a placeholder tag for it. endEdit runs in finally and
     * receives whether postEdit accepted the edit, which is false if building the edit threw.
     */
    @Override
    public void setIOAddress(String newIOAddress) {
        UndoHistory.beginNamedGroup("setIOAddress");
        boolean postEdits = false;
        try {
            AsyncUndoableEdit setIOAddressUndoEdit = getSetIOAddressUndoEdit(newIOAddress, true);
            postEdits = UndoHistory.performAndPost(setIOAddressUndoEdit);
        } catch (Exception e) {
            throw e;
        } finally {
            UndoHistory.endOrCancel(postEdits);
        }
    }

    /**
     * Keeps the current name unless it equals the IO address. In that case it returns the first
     * name not in the TagRegistry among Was_ plus the address, then Was_001_ through Was_999_ plus
     * the address, or null if all 1000 are taken. For address X1 with Was_X1 taken, the result is
     * Was_001_X1.
     */
    public String convertTagName() {
        String ioAddress = getIOAddress();
        String tagName = getTagName();
        if (!tagName.equals(ioAddress)) {
            return tagName;
        }
        String base = "Was_";
        TagRegistry reg = TagRegistry.getInstance();
        for (int count = 0; count <= 999; ++count) {
            String newName = base + (count == 0 ? "" : String.format("%03d_", count)) + ioAddress;
            if (reg.getTagByName(newName) == null) {
                return newName;
            }
        }
        return null;
    }

    @Override
    public void basicSetIOAddress(String ioAddress) {
        super.basicSetIOAddress(ioAddress);
    }

    /**
     * Picks the PX system when the table part starts with PX and the PLC system otherwise, and
     * returns the label of the given bit on the admin module at that rack, slot and module.
     * Returns null when no module is there; an address without the expected parts throws from the
     * split indexing or Integer.valueOf.
     */
    private String lookupStatusBitLabel(String ioAddress) {
        // Address layout: <table>-<rack>.<slot>.<module>.<bit>
        String[] labelTokens = ioAddress.split("-");
        String lookupTable = labelTokens[0];
        String lookup[] = labelTokens[1].split("\\.");
        int lookupRack = Integer.valueOf(lookup[0]);
        int lookupSlot = Integer.valueOf(lookup[1]);
        int lookupMod = Integer.valueOf(lookup[2]);
        int lookupBit = Integer.valueOf(lookup[3]);
        AdcPlc ioConfig = AdcSystem.getCurrentProject().getPlcConfig();
        // Slot 0 is looked up as slot 1.
        if (lookupSlot == 0) {
            lookupSlot = 1;
        }
        AdcModule lookupModule = (lookupTable.startsWith("PX")
                ? ioConfig.getPxSystem() : ioConfig.getPlcSystem())
                .getAdminModule(lookupRack, lookupSlot, lookupMod);
        return lookupModule == null ? null : lookupModule.getStatusBitLabel(lookupBit);
    }

    /**
     * Asking for the current type is a no-op. The type applied is the base code of the old type
     * when the old type is simple or system, and the requested type otherwise, and retentive mode
     * is cleared when that applied type is simple or system. The change runs inside the
     * dictionary's runUpdate, and endEdit runs in finally even when the change throws.
     */
    @Override
    public void setDataType(int aDataType) {
        if (getDataType() != aDataType) {
            if (assertIsValidDataTypeNum(aDataType)) {
                UndoHistory.beginGroup();
                boolean postEdits = false;
                try {
                    int oldDataType = getDataType();
                    AdcTagSystemId oldSysId = getTagSystemId();
                    int lastDataType = TagUtils.isSimpleOrSysType(oldDataType)
                            ? TagUtils.getBaseTypeCode(oldDataType)
                            : aDataType;
                    // The new id is created with false and is only assigned through setId inside
                    // applyDataTypeChange, so redo and undo each clear one id and set the other.
                    AdcTagSystemId newSysId = new AdcTagSystemId(lastDataType, false);
                    boolean oldRetentive = isRetentiveMode();
                    boolean newRetentive = TagUtils.isSimpleOrSysType(lastDataType) ? false : oldRetentive;
                    postEdits = undoableTagnameChange(lastDataType, p -> applyDataTypeChange(lastDataType, oldSysId, newSysId, newRetentive), oldDataType, p -> applyDataTypeChange(oldDataType, newSysId, oldSysId, oldRetentive), false);
                } catch (IllegalArgumentException ex) {
                    throw ex;
                } finally {
                    UndoHistory.endOrCancel(postEdits);
                }
            }
        }
    }

    /**
     * The outgoing id is cleared and the incoming one set before the type changes. The init and
     * edit values are converted after the type is stored, so conversion sees the new type. Format,
     * forceable, init-forced and retentive defaults follow, and the Modbus range is applied last,
     * sized for the new type.
     */
    private void applyDataTypeChange(int newDataType, AdcTagSystemId oldSysId, AdcTagSystemId newSysId, boolean newRetentive) {
        oldSysId.clear();
        newSysId.setId();
        int oldDataType = getDataType();
        super.basicSetDataType(newDataType);
        convertInitValue(newDataType);
        convertEditValue(newDataType);
        super.setTagSystemId(newSysId);
        applyDefaultFormatForDataType();
        defaultForceable();
        defaultInitForced();
        applyRetentiveMode(newRetentive);
        if (isStructure()) {
            AdjustModbusRange();
        } else {
            applyModbusRange(oldDataType, getModbusStartAddr(), AdcSystem.getCurrentProject().getModbusAddrOption());
        }
        notifyChange("tagdatatype", oldDataType, newDataType);
    }

    /**
     * Setting a tag type is handled as a cast to that type's number.
     */
    @Override
    public void setTagType(AdcTagDefine.TagDataType tagDataType) {
        castDataType(tagDataType.getTypeNumber());
    }

    /**
     * Ignores the current type and any nonzero number that is not a valid type; 0 is let through.
     * When the old type holds a single value and has an IO address, the binding is moved into a
     * registry edit, the address is cleared, and a name equal to the address becomes Was_ plus the
     * address. Undo restores the old name, address, ids and retentive flag and undoes that
     * registry edit.
     */
    public void castDataType(int newDataType) {
        if (getDataType() == newDataType) {
            return;
        }
        if ((newDataType != 0) && (!AdcTagDefine.TagDataType.isValidTypeNumber(newDataType))) {
            return;
        }
        int oldDataType = getDataType();
        AdcTagSystemId oldSysId = getTagSystemId();
        AdcTagSystemId newSysId = new AdcTagSystemId(TagUtils.getBaseTypeCode(newDataType), false);
        String ioAddress = getIOAddress();
        boolean ioAddressHiding = TagUtils.isSingleValueType(oldDataType) && ((ioAddress != null) && (!ioAddress.isEmpty()));
        TagRegistry.IoAddressEdit ioBindingEdit = ioAddressHiding
                ? TagRegistry.getInstance().createIoAddressEdit(oldSysId, oldDataType, ioAddress, isMstTag() ? getComment() : null)
                : null;
        String tagName = getTagName();
        String newTagName = ioAddressHiding && tagName.equals(ioAddress) ? "Was_" + ioAddress : tagName;
        boolean oldRetentive = isRetentiveMode();
        boolean newRetentive = TagUtils.isSimpleOrSysType(newDataType) ? false : oldRetentive;
        boolean postEdits = false;
        try {
            UndoHistory.beginGroup();
            // The flag passed to the edit is computed from the type before the cast: true for
            // string or array tags.
            postEdits = undoableTagnameChange(newDataType, p -> applyCastDataType(p, newTagName, oldDataType, newDataType, oldSysId, newSysId, newRetentive, "", ioBindingEdit == null ? null : () -> ioBindingEdit.redo()), oldDataType, p -> applyCastDataType(p, tagName, newDataType, oldDataType, newSysId, oldSysId, oldRetentive, ioAddress, ioBindingEdit == null ? null : () -> ioBindingEdit.undo()), isStringTag() || isArrayTag());
        } catch (IllegalArgumentException ex) {
            throw ex;
        } finally {
            UndoHistory.endOrCancel(postEdits);
        }
    }

    /**
     * Renames first, so a name clash throws before ids, address or type change. The registry edit
     * runs after the new type and id are stored and before values are converted. The current value
     * is cleared rather than converted, and the Modbus range is released under the old type and
     * reserved under the new one at the same start.
     */
    private void applyCastDataType(AdcProject project, String newTagName, int oldDataType, int newDataType, AdcTagSystemId oldSysId, AdcTagSystemId newSysId, boolean newRetentive, String newIOAddress, Runnable ioAddressChange) {
        applyTagName(newTagName, false);
        oldSysId.clear();
        newSysId.setId();
        applyRetentiveMode(newRetentive);
        basicSetIOAddress(newIOAddress);
        basicSetDataType(newDataType);
        basicSetTagSystemId(newSysId);
        if (ioAddressChange != null) {
            ioAddressChange.run();
        }
        convertInitValue(newDataType);
        convertInitForceValue(newDataType);
        setCurnValue(null);
        convertEditValue(newDataType);
        ensureValidDefaultFormat();
        resetForceableIfNull();
        applyModbusRange(oldDataType, getModbusStartAddr(), project.getModbusAddrOption());
        notifyChange("tagdatatype", oldDataType, newDataType);
    }

    /**
     * Takes the base type code of the current id's type. For a base type that is not simple it
     * returns a new id of that base type; otherwise it returns the current id object itself.
     */
    public AdcTagSystemId getCompatibleSysId() {
        AdcTagSystemId newSysId = getTagSystemId();
        int newDataType = newSysId.getDataType();
        newDataType = TagUtils.getBaseTypeCode(newDataType);
        return TagUtils.isNotSimpleType(newDataType) ? new AdcTagSystemId(newDataType) : newSysId;
    }

    /**
     * Undoable replacement of this tag's fields with another tag's fields, posted by setAll. The
     * constructor snapshots this tag through clone as originalTag and decides whether an IO
     * address edit is needed. For structures it also builds child edits for each element whose
     * same-named counterpart differs.
     */
    private class TagCopyUndoEdit extends TagUndoEdit {

        AdcTag originalTag;
        AdcTag newTag;
        AsyncUndoableEdit dataTypeUndo;
        boolean placeholderChanged;
        String ioAddressToRestore;
        AdcTagSystemId newSystemId;
        boolean resetSystemId;
        /**
         * Stays null unless both this tag and the new tag are structures.
         */
        List<TagCopyUndoEdit> elementUndos;

        TagCopyUndoEdit(AdcTag newTag) {
            super(AdcTag.this.clone(), newTag);
            originalTag = (AdcTag) super.oldValue;
            this.newTag = newTag;
            // An IO address edit is created only when the data type changes and at least one of
            // the two tags is not a user tag.
            dataTypeUndo = (newTag.getDataType() != AdcTag.this.getDataType())
                    && (!newTag.isUserTag() || !AdcTag.this.isUserTag())
                    ? TagRegistry.getInstance().createIoAddressEdit(AdcTag.this.getTagSystemId(), AdcTag.this.getDataType(), AdcTag.this.getIOAddress(), AdcTag.this.isMstTag() ? AdcTag.this.getComment() : "")
                    : null;
            // The placeholder flag is dropped on redo when this tag was a placeholder and the new
            // tag's name no longer equals its IO address.
            placeholderChanged = AdcTag.this.isIOPlaceholder() && (!newTag.getTagName().equals(newTag.getIOAddress()));
            // With an IO address edit the address becomes empty, since that edit carries the
            // binding; otherwise this tag's current address is kept.
            ioAddressToRestore = dataTypeUndo == null ? AdcTag.this.getIOAddress() : "";
            // Without an IO address edit the new tag's own id is used. With one, a compatible id
            // is derived when this tag's id type equals its data type, and a fresh id for the new
            // type is made otherwise.
            newSystemId
                    = dataTypeUndo == null ? newTag.getTagSystemId()
                            : (AdcTag.this.getTagSystemId().getDataType() == AdcTag.this.getDataType())
                            ? AdcTag.this.getCompatibleSysId()
                            : new AdcTagSystemId(newTag.getDataType());
            // Set for an id created here rather than taken from either tag, or one whose id string
            // is empty. Undo clears such an id after everything else is restored.
            resetSystemId = ((newSystemId != newTag.getTagSystemId()) && (newSystemId != AdcTag.this.getTagSystemId())) || (newSystemId.getSysId().isEmpty());
            if (AdcTag.this.isStructure() && (newTag.isStructure())) {
                // Pairs each element of this structure with the new tag's element of the same
                // name. Only pairs that exist and compare unequal are kept, and each gets a nested
                // edit on its element.
                elementUndos = getStructureElements().stream()
                        .map(t -> new AbstractMap.SimpleEntry(t, newTag.getElementByName(t.getStructElementName())))
                        .filter(e -> (e.getValue() != null) && (((AdcTag) e.getKey()).compareTo(e.getValue()) != 0))
                        .map(e -> ((AdcTag) e.getKey()).new TagCopyUndoEdit((AdcTag) e.getValue()))
                        .collect(Collectors.toList());
            }
        }

        /**
         * The edit matters if it changes the IO binding, placeholder or id state, or if any copied
         * field differs between the new tag and the snapshot. The leading false only starts the
         * chain of conditions.
         */
        @Override
        public boolean isSignificant() {
            return false
                    || (dataTypeUndo != null)
                    || placeholderChanged
                    || resetSystemId
                    || differs(AdcAbstractTag::getDataType)
                    || differs(BasicTag::getTagName)
                    || !ioAddressToRestore.equals(originalTag.getIOAddress())
                    || differs(BasicTag::isRetentiveMode)
                    || differs(BasicTag::getWiringLabel)
                    || differs(BasicTag::getModbusStartAddr)
                    || differs(AdcTag::getInitValue)
                    || differs(AdcAbstractTag::getComment)
                    || differs(BasicTag::isForceable)
                    || differs(AdcTag::getInitForced)
                    || differs(BasicTag::getInitForceValue)
                    || differs(BasicTag::isRemoteAccess)
                    || differs(AdcTag::getDefaultFormat)
                    || differs(AdcAbstractTag::getCommentElements)
                    || differs(BasicTag::getShowBOWDetails)
                    || differs(BasicTag::getShowBOWMap);
        }

        /**
         * Null-aware inequality: two nulls are equal, a null and a non-null differ, and otherwise
         * equals decides.
         */
        private boolean differs(Function<AdcTag, Object> method) {
            Object a = method.apply(newTag);
            Object b = method.apply(originalTag);
            boolean retval;
            if (a != null) {
                retval = !a.equals(b);
            } else {
                retval = b != null;
            }
            return retval;
        }

        /**
         * Frees the old tag's range under its data type and reserves the new tag's range under its
         * own, using each tag's explicit first and last addresses.
         */
        private void swapModbusRange(AdcTag oldTag, AdcTag newTag) {
            AdcProject project = this.project;
            AdcModbusAddress option = project.getModbusAddrOption();
            option.deallocateExplicitRange(oldTag.getDataType(), oldTag.getModbusStartAddr(), oldTag.getModbusLastAddr());
            option.allocateExplicitRange(newTag.getDataType(), newTag.getModbusStartAddr(), newTag.getModbusLastAddr());
        }

        /**
         * Assigns the target id, copies fields, moves the Modbus reservation and re-keys the
         * dictionary entry from the snapshot's name, id and address. It then applies the IO
         * address edit or clears the placeholder flag, runs the element edits, and fires events
         * last with snapshot values as the old values.
         */
        @Override
        public void redo() {
            super.redo();
            newSystemId.setId();
            // Passing isStructureElement as keepDataType means structure elements keep their data
            // type and system id; other tags take the new type and id.
            copyFromTag(project, newTag, newSystemId, ioAddressToRestore, isStructureElement());
            swapModbusRange(originalTag, newTag);
            project.getTagnameDictionary().updateTag(AdcTag.this, originalTag.getTagName(), originalTag.getSystemId(), originalTag.getIOAddress());
            if (dataTypeUndo != null) {
                dataTypeUndo.redo();
            } else if (placeholderChanged) {
                setIOPlaceholder(false);
            }
            if (elementUndos != null) {
                elementUndos.forEach(e -> e.redo());
            }
            notifyChange("tagdatatype", originalTag.getDataType(), newTag.getDataType());
            notifyChange("tagname", originalTag.getTagName(), newTag.getTagName());
            notifyChange("systemid", originalTag.getTagSystemId(), newSystemId);
            notifyChange("ioaddress", originalTag.getIOAddress(), ioAddressToRestore);
            notifyChange("comment", originalTag.getComment(), newTag.getComment());
        }

        /**
         * Reverses redo: the IO address edit or placeholder flag is restored before fields are
         * copied back from the snapshot. The dictionary entry is re-keyed from the new name, id
         * and address, and an id created for this edit is cleared only after the events have
         * fired.
         */
        @Override
        public void undo() {
            super.undo();
            if (dataTypeUndo != null) {
                dataTypeUndo.undo();
            } else if (placeholderChanged) {
                setIOPlaceholder(true);
            }
            AdcTagSystemId undoSystemId = originalTag.getTagSystemId();
            copyFromTag(project, originalTag, undoSystemId, originalTag.getIOAddress(), isStructureElement());
            swapModbusRange(newTag, originalTag);
            project.getTagnameDictionary().updateTag(AdcTag.this, newTag.getTagName(), newSystemId.getSysId(), ioAddressToRestore);
            if (elementUndos != null) {
                elementUndos.forEach(e -> e.undo());
            }
            notifyChange("tagdatatype", newTag.getDataType(), originalTag.getDataType());
            notifyChange("tagname", newTag.getTagName(), originalTag.getTagName());
            notifyChange("systemid", newSystemId, undoSystemId);
            notifyChange("ioaddress", ioAddressToRestore, originalTag.getIOAddress());
            notifyChange("comment", newTag.getComment(), originalTag.getComment());
            if (resetSystemId) {
                newSystemId.clear();
            }
        }
    }

    /**
     * For arrays it switches the element type and converts each element in place through
     * convertValue; a scalar is replaced by its converted value. The result is stored through
     * setInitValueRaw, which fires initvalue without an undo edit. A conversion failure is
     * rethrown with a message naming the init value.
     */
    private void convertInitValue(int newDataType) {
        try {
            AdcDataType initValue = getInitValue();
            if (TagUtils.isArrayType(newDataType)) {
                AdcArray array = (AdcArray) initValue;
                array.setElementDataType(newDataType);
                for (int[] index = array.getFirstIndex(); index != null; index = array.getNextIndex(index)) {
                    array.setElementValue(convertValue(newDataType, array.getElementValue(index)), index);
                }
            } else {
                initValue = convertValue(newDataType, initValue);
            }
            setInitValueRaw(initValue);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot convert Init Value to new type", e);
        }
    }

    /**
     * Same conversion for the edit value, which getEditValue creates from the init value when
     * missing. The result is stored through setEditValue, so a value whose type does not match is
     * not stored.
     */
    private void convertEditValue(int newDataType) {
        try {
            AdcDataType editValue = getEditValue();
            if (TagUtils.isArrayType(newDataType)) {
                AdcArray array = (AdcArray) editValue;
                array.setElementDataType(newDataType);
                for (int[] index = array.getFirstIndex(); index != null; index = array.getNextIndex(index)) {
                    array.setElementValue(convertValue(newDataType, array.getElementValue(index)), index);
                }
            } else {
                editValue = convertValue(newDataType, editValue);
            }
            setEditValue(editValue);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot convert Edit Value to new type", e);
        }
    }

    /**
     * A null init force value stays null and is stored as such; otherwise it is converted like the
     * init value.
     */
    private void convertInitForceValue(int newDataType) {
        try {
            AdcDataType initForceValue = getInitForceValue();
            if (initForceValue != null) {
                if (TagUtils.isArrayType(newDataType)) {
                    AdcArray array = (AdcArray) initForceValue;
                    array.setElementDataType(newDataType);
                    for (int[] index = array.getFirstIndex(); index != null; index = array.getNextIndex(index)) {
                        array.setElementValue(convertValue(newDataType, array.getElementValue(index)), index);
                    }
                } else {
                    initForceValue = convertValue(newDataType, initForceValue);
                }
            }
            setInitForceValueRaw(initForceValue);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot convert Initial Force Value to new type", e);
        }
    }

    /**
     * Float targets take value.intBits() widened to double. Every other target is created from
     * intValue and then set from that number's decimal text, and a target that rejects the text
     * causes an IllegalArgumentException.
     */
    private AdcDataType convertValue(int newDataType, AdcDataType value) {
        if (TagUtils.isFloatType(newDataType)) {
            int intBits = value.intBits();
            return new AdcFloat32((double) intBits);
        }
        AdcDataType converted = TagUtils.createDataTypeFromNumber(newDataType, value.intValue());
        try {
            converted.setValue(String.valueOf(value.intValue()));
            return converted;
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Cannot convert value to new type.", e);
        }
    }

    /**
     * Non-string tags report 0; string tags report their element size.
     */
    public int getStrLength() {
        return isStringTag() ? getElementSize() : 0;
    }

    public void setStrLength(AdcInteger adcSettable) {
        setStrLength(adcSettable.intValue());
    }

    /**
     * Runs in its own compound edit. Redo resets retentive state, applies the length and rechecks
     * retentive sizes, throwing CannotRedoException if a listener rejects them. Undo restores the
     * length read before the edit without rechecking.
     */
    public void setStrLength(int strLength) {
        UndoHistory.beginGroup();
        boolean postEdits = false;
        try {
            int initNum = getStrLength();
            postEdits = undoableChangeWithFlag(strLength, p -> {
                resetRetentiveStatus();
                setStrLengthRaw(strLength);
                AdcTag.checkRetentiveSize();
            }, initNum, p -> setStrLengthRaw(initNum), true);
        } catch (IllegalArgumentException ex) {
            throw ex;
        } finally {
            UndoHistory.endOrCancel(postEdits);
        }
    }

    /**
     * Fires strlength, then retentivesize with fixed values false and true, so the retentive event
     * never carries equal old and new values.
     */
    private void setStrLengthRaw(int newNumOfRows) {
        int oldNumOfRows = getStrLength();
        basicSetStrLength(newNumOfRows);
        AdjustModbusRange();
        notifyChange("strlength", oldNumOfRows, newNumOfRows);
        notifyChange("retentivesize", false, true);
    }

    /**
     * Sets the length on a scalar string init value and on string edit and current values, or on
     * every element of a string array init value; other types are left alone. AdjustModbusRange
     * runs in every case, even when nothing was resized.
     */
    public void basicSetStrLength(int length) {
        AdcDataType init = getInitValue();
        if (init instanceof AdcString) {
            ((AdcString) init).setStrLength(length);
            AdcDataType edit = super.getEditValue();
            if ((edit != null) && (edit instanceof AdcString)) {
                ((AdcString) edit).setStrLength(length);
            }
            AdcDataType curn = super.getCurnValue();
            if ((curn != null) && (curn instanceof AdcString)) {
                ((AdcString) curn).setStrLength(length);
            }
        } else if ((init instanceof AdcArray) && (isStringTag())) {
            Iterator<AdcString> iterator = ((AdcArray) init).iterator(AdcString.class);
            while (iterator.hasNext()) {
                iterator.next().setStrLength(length);
            }
        }
        AdjustModbusRange();
    }

    /**
     * Fires a deleted change; no undo edit is posted.
     */
    @Override
    public void setDeleted(boolean deleted) {
        boolean oldDeleted = isDeleted();
        super.setDeleted(deleted);
        notifyChange("deleted", oldDeleted, deleted);
    }

    /**
     * Groups the tag's own change and each element's recursive change in one compound edit closed
     * by finishEdit. Redo resets retentive state, applies the flag and rechecks the sizes,
     * throwing CannotRedoException if a listener rejects them.
     */
    public void setRetentiveMode(Boolean retentiveFlag) {
        UndoHistory.beginGroup();
        try {
            Boolean originalFlag = isRetentiveMode();
            undoableChange(retentiveFlag, p -> {
                resetRetentiveStatus();
                applyRetentiveMode(retentiveFlag);
                AdcTag.checkRetentiveSize();
            }, originalFlag, p -> applyRetentiveMode(originalFlag));
            if (isStructure()) {
                getStructureElements().stream().forEach((element) -> {
                    element.setRetentiveMode(retentiveFlag);
                });
            }
        } catch (RuntimeException ex) {
            UndoHistory.endOrCancel(false);
            throw ex;
        }
        UndoHistory.endGroup();
    }

    /**
     * Fires retentivemode with the old and new flags, then the unconditional retentivesize signal.
     */
    private void applyRetentiveMode(Boolean retentiveFlag) {
        Boolean originalFlag = isRetentiveMode();
        super.setRetentiveMode(retentiveFlag);
        notifyChange("retentivemode", originalFlag, retentiveFlag);
        notifyChange("retentivesize", false, true);
    }

    @Override
    public void setWiringLabel(String newWiringLabel) {
        String oldWiringLabel = getWiringLabel();
        // Undo restores the label read when this setter was called; both directions fire
        // wiringlabel.
        undoableChange(newWiringLabel, p -> setWiringLabelRaw(newWiringLabel), oldWiringLabel, p -> setWiringLabelRaw(oldWiringLabel));
    }

    private void setWiringLabelRaw(String newWiringLabel) {
        final String oldWiringLabel = getWiringLabel();
        super.setWiringLabel(newWiringLabel);
        notifyChange("wiringlabel", oldWiringLabel, newWiringLabel);
    }

    /**
     * A stored start of 0 means unassigned. In that case the lowest free start for this tag is
     * proposed without reserving it.
     */
    @Override
    public int getDefaultModbusStartAddr() {
        int origModbusStartAddr = getModbusStartAddr();
        return origModbusStartAddr != 0 ? origModbusStartAddr : getMinimumModbusStartAddr();
    }

    /**
     * String tags need AdcString.ModbusSize of the length per element and other tags one unit,
     * multiplied by the element count. A string array of 10 elements at 3 units each needs 30.
     */
    public int getModbusAddressUnits() {
        int units = isStringTag() ? AdcString.ModbusSize(getStrLength()) : 1;
        return units * getElementCount();
    }

    /**
     * Re-applies the modbus range of this tag, or of each element for structure tags.
     */
    public void AdjustModbusRange() {
        // A structure never holds a range of its own here; each element re-applies its range at
        // its own stored start.
        if (isStructure()) {
            getStructureElements().forEach((elem) -> {
                elem.AdjustModbusRange();
            });
        } else {
            adjustModbusRangeFor(getModbusStartAddr());
        }
    }

    /**
     * Reads the allocator from the current project, so a project must be loaded.
     * setModbusStartAddr avoids this path when none is loaded.
     */
    private void adjustModbusRangeFor(Integer startAddr) {
        AdcProject project = AdcSystem.getCurrentProject();
        AdcModbusAddress option = project.getModbusAddrOption();
        AdjustModbusRange(startAddr, option);
    }

    public void AdjustModbusRange(Integer startAddr, AdcModbusAddress option) {
        applyModbusRange(getDataType(), startAddr, option);
    }

    /**
     * A null allocator only stores the start. Otherwise the start must be 0 or strictly above the
     * type's base address, so for a base of 100 the start 100 is rejected. The range must also be
     * free apart from this tag's own addresses, and then the old range is released under
     * oldDataType and the new one reserved under the current type.
     */
    private void applyModbusRange(int oldDataType, Integer startAddr, AdcModbusAddress option) {
        if (option == null) {
            setModbusStartAddrRaw(startAddr);
        } else {
            int baseAddr = AdcModbusAddress.getBaseAddress(getDataType());
            if (!((startAddr == 0) || (startAddr > baseAddr))) {
                throw new IllegalArgumentException("Modbus address " + startAddr + " must be greater than " + baseAddr
                        + " for tag named \"" + getTagName() + "\", ID " + getSystemId());
            }
            boolean allocResults = isModbusRangeFree(startAddr, option);
            if (!allocResults) {
                int lastAddr = CalculateModbusLastAddress(startAddr);
                if (startAddr == lastAddr) {
                    throw new IllegalArgumentException("Tag named \"" + getTagName() + "\", ID " + getSystemId()
                            + " needs modbus address " + startAddr + ", but it is already in use.");
                }
                throw new IllegalArgumentException("Tag named \"" + getTagName() + "\", ID " + getSystemId()
                        + " needs modbus addresses " + startAddr + " through " + lastAddr + ", but some or all of these are already in use.");
            }
            int origStartAddr = getModbusStartAddr();
            int origEndAddr = getModbusLastAddr();
            // Calculate last address and sizes of the old and new ranges.
            int lastAddr = CalculateModbusLastAddress(startAddr);
            // Counts are inclusive: start 10 with last 13 is 4 addresses.
            int origNumAddrs = origEndAddr - origStartAddr + 1;
            int newNumAddrs = lastAddr - startAddr + 1;
            option.deallocateExplicitNum(oldDataType, origStartAddr, origNumAddrs);
            option.allocateExplicitNum(getDataType(), startAddr, newNumAddrs);
            setModbusStartAddrRaw(startAddr);
            setModbusLastAddrRaw(lastAddr);
        }
    }

    /**
     * Builds an edit without posting it. The edit keeps the current start when its range is still
     * free under option and otherwise moves to the lowest free start, with the end sized for the
     * tag's current shape. The old and new values are Integer arrays, so isSignificant compares
     * the start and end pairs with deepEquals.
     */
    public AsyncUndoableEdit getAdjustModbusRangeUndoEdit(AdcModbusAddress option) {
        Integer oldStartAddr = getModbusStartAddr();
        Integer oldEndAddr = getModbusLastAddr();
        Integer newStartAddr = isModbusRangeFree(oldStartAddr, option) ? oldStartAddr : this.getMinimumModbusStartAddr();
        Integer newEndAddr = CalculateModbusLastAddress(newStartAddr);
        int origNumAddrs = oldEndAddr - oldStartAddr + 1;
        int newNumAddrs = newEndAddr - newStartAddr + 1;
        return new AdcTag.TagUndoEdit(new Integer[]{oldStartAddr, oldEndAddr}, new Integer[]{newStartAddr, newEndAddr}) {
            @Override
            public void redo() {
                super.redo();
                option.deallocateExplicitNum(AdcTag.this.getDataType(), oldStartAddr, origNumAddrs);
                option.allocateExplicitNum(AdcTag.this.getDataType(), newStartAddr, newNumAddrs);
                AdcTag.this.setModbusStartAddrRaw(newStartAddr);
                AdcTag.this.setModbusLastAddrRaw(newEndAddr);
            }

            @Override
            public void undo() {
                super.undo();
                // Undo frees the new range and reserves the old one again under the tag's current
                // data type.
                option.deallocateExplicitNum(AdcTag.this.getDataType(), newStartAddr, newNumAddrs);
                option.allocateExplicitNum(AdcTag.this.getDataType(), oldStartAddr, origNumAddrs);
                AdcTag.this.setModbusStartAddrRaw(oldStartAddr);
                AdcTag.this.setModbusLastAddrRaw(oldEndAddr);
            }
        };
    }

    /**
     * Lowest start that fits this tag's address units, found without reserving anything and with
     * this tag's own range excluded from the search.
     */
    @Override
    public int getMinimumModbusStartAddr() {
        return findModbusAddress(
                (option) -> option.nextAvailOffsetNoAlloc(getDataType(), getModbusAddressUnits())
        );
    }

    /**
     * Highest start the allocator reports for this tag, with this tag's own range likewise
     * excluded.
     */
    @Override
    public int getMaximumModbusStartAddr() {
        return findModbusAddress(
                (option) -> option.lastAvailOffsetNoAlloc(this)
        );
    }

    /**
     * The finder returns an offset that is shifted by the type's base address, so a base of 100
     * and an offset of 5 give 105. When the stored start is 0 nothing is reserved, so nothing is
     * freed or restored.
     */
    private int findModbusAddress(Function<AdcModbusAddress, Integer> finder) {
        AdcModbusAddress option = AdcSystem.getCurrentProject().getModbusAddrOption();
        // Temporarily free the current range to avoid getting
        // this address back.
        int startAddr = getModbusStartAddr();
        int numAddrs = getModbusLastAddr() - startAddr + 1;
        if (startAddr > 0) {
            option.deallocateExplicitNum(getDataType(), startAddr, numAddrs);
        }
        int baseAddr = AdcModbusAddress.getBaseAddress(getDataType());
        int newStartAddr = finder.apply(option);
        newStartAddr += baseAddr;
        if (startAddr > 0) {
            option.allocateExplicitNum(getDataType(), startAddr, numAddrs);
        }
        return newStartAddr;
    }

    /**
     * Builds an IO address change as one undoable edit. Its field initializers and initializer
     * block run when the edit is created, capturing the old name, id, comment and placeholder
     * state and working out the new ones; redo and undo only apply them. Nothing changes when the
     * new address is null or equal to the old one.
     */
    public AsyncUndoableEdit getSetIOAddressUndoEdit(String newIoAddress, boolean updatePlaceHolder) {
        String oldIoAddress = getIOAddress();
        return new TagUndoEdit(oldIoAddress, newIoAddress) {
            String oldTagName = getTagName();
            String newTagName = oldTagName;
            AdcTagSystemId oldTagSystemId = getTagSystemId();
            AdcTagSystemId newTagSystemId = oldTagSystemId;
            int newDataType = 0;
            boolean wasPlaceholder = isIOPlaceholder();
            String oldComment = getComment();
            String newComment = oldComment;
            AdcTag newTag;
            AdcTag newPlaceholderTag;
            // Taken from the edit's project when the edit is created and used by both redo and
            // undo.
            TagNameDictionary tagnameDictionary = project.getTagnameDictionary();

            {
                // A tag that already holds the new address in the dictionary supplies this tag's
                // system id and is removed from the dictionary on redo. Clearing the address
                // instead derives a compatible id and records its type, so redo can assign the id
                // and undo can clear it. The name changes only when it equals the old address,
                // through convertTagName.
                if ((newIoAddress != null) && !newIoAddress.equals(oldIoAddress)) {
                    newTag = tagnameDictionary.findTagByIoAddress(newIoAddress);
                    newTagName = convertTagName();
                    if (newIoAddress.isEmpty()) {
                        newTagSystemId = getCompatibleSysId();
                        newDataType = newTagSystemId.getDataType();
                    } else if (newTag != null) {
                        newTagSystemId = newTag.getTagSystemId();
                    }
                    // Leaving a non-empty address creates a placeholder tag at the old address,
                    // with the old id and a default init value, and clears this tag's comment.
                    // That placeholder takes the status-bit label when isMstTag is true. Taking
                    // over an address from an existing tag copies that tag's comment when isMstTag
                    // is true.
                    if (updatePlaceHolder) {
                        if (!oldIoAddress.isEmpty()) {
                            int dataType = getDataType();
                            AdcDataType initValue = TagUtils.createDefaultDataType(dataType);
                            newPlaceholderTag = new AdcTag(oldIoAddress, dataType, oldTagSystemId, initValue);
                            newPlaceholderTag.basicSetIOAddress(oldIoAddress);
                            newPlaceholderTag.basicSetComment(
                                    isMstTag()
                                            ? lookupStatusBitLabel(oldIoAddress)
                                            : null);
                            newPlaceholderTag.setIOPlaceholder(true);
                            newComment = "";
                        } else if ((newTag != null) && (isMstTag())) {
                            newComment = newTag.getComment();
                        }
                    }
                }
            }

            // The edit is kept whenever this tag was a placeholder, even if old and new addresses
            // compare equal.
            @Override
            public boolean isSignificant() {
                return wasPlaceholder || super.isSignificant();
            }

            // Applies the values through BasicTag's setters, so this class's undoable overrides
            // post no nested edits. The dictionary entry is re-keyed from the old name, id and
            // address before the placeholder tag is added.
            @Override
            public void redo() {
                super.redo();
                if (newTag != null) {
                    tagnameDictionary.removeTag(newTag);
                }
                AdcTag.super.setTagName(newTagName);
                if (newDataType > 0) {
                    newTagSystemId.setId(newDataType);
                }
                AdcTag.super.setTagSystemId(newTagSystemId);
                AdcTag.super.setIOAddress(newIoAddress);
                AdcTag.super.setIOPlaceholder(false);
                AdcTag.super.setComment(newComment);
                tagnameDictionary.updateTag(AdcTag.this, oldTagName, oldTagSystemId.getSysId(), oldIoAddress);
                if (newPlaceholderTag != null) {
                    tagnameDictionary.addTag(newPlaceholderTag);
                }
                notifyChange("tagname", oldTagName, newTagName);
                notifyChange("systemid", oldTagSystemId, newTagSystemId);
                notifyChange("ioaddress", oldIoAddress, newIoAddress);
                notifyChange("comment", oldComment, newComment);
            }

            // Removes the placeholder first, restores every captured value and re-keys from the
            // new values. It then clears a derived id and puts back the tag that held the address.
            @Override
            public void undo() {
                super.undo();
                if (newPlaceholderTag != null) {
                    tagnameDictionary.removeTag(newPlaceholderTag);
                }
                AdcTag.super.setTagName(oldTagName);
                AdcTag.super.setTagSystemId(oldTagSystemId);
                AdcTag.super.setIOAddress(oldIoAddress);
                AdcTag.super.setIOPlaceholder(wasPlaceholder);
                AdcTag.super.setComment(oldComment);
                tagnameDictionary.updateTag(AdcTag.this, newTagName, newTagSystemId.getSysId(), newIoAddress);
                if (newDataType > 0) {
                    newTagSystemId.clear();
                }
                if (newTag != null) {
                    tagnameDictionary.addTag(newTag);
                }
                notifyChange("tagname", newTagName, oldTagName);
                notifyChange("systemid", newTagSystemId, oldTagSystemId);
                notifyChange("ioaddress", newIoAddress, oldIoAddress);
                notifyChange("comment", newComment, oldComment);
            }
        };
    }

    /**
     * A start of 0 is always free. Otherwise this tag's own range is released, the new range
     * checked and the own range reserved again, so overlapping its current addresses does not
     * count as a clash.
     */
    private boolean isModbusRangeFree(int startAddr, AdcModbusAddress option) {
        boolean allocResults = true;
        if (startAddr != 0) {
            int lastAddr = CalculateModbusLastAddress(startAddr);
            int origStartAddr = getModbusStartAddr();
            int origEndAddr = getModbusLastAddr();
            int origNumAddrs = origEndAddr - origStartAddr + 1;
            int newNumAddrs = lastAddr - startAddr + 1;
            option.deallocateExplicitNum(getDataType(), origStartAddr, origNumAddrs);
            allocResults = option.isAvailable(getDataType(), startAddr, 0, newNumAddrs);
            option.allocateExplicitNum(getDataType(), origStartAddr, origNumAddrs);
        }
        return allocResults;
    }

    /**
     * Unlike applyModbusRange, this neither releases a previous range nor checks the base address.
     * It reserves the new range and stores start and last through the base setters, without events
     * or undo, and reads the project through the current tag name dictionary.
     */
    private void claimModbusRange(int startAddr) {
        AdcProject project = AdcSystem.getTagnameDictionary().getProject();
        AdcModbusAddress option = project.getModbusAddrOption();
        boolean allocResults = isModbusRangeFree(startAddr, option);
        if (!allocResults) {
            int lastAddr = CalculateModbusLastAddress(startAddr);
            if (startAddr == lastAddr) {
                throw new IllegalArgumentException("Tag named \"" + getTagName() + "\", ID " + getSystemId()
                        + " needs modbus address " + startAddr + ", but it is already in use.");
            }
            throw new IllegalArgumentException("Tag named \"" + getTagName() + "\", ID " + getSystemId()
                    + " needs modbus addresses " + startAddr + " through " + lastAddr + ", but some or all of these are already in use.");
        }
        int lastAddr = CalculateModbusLastAddress(startAddr);
        int numAddrs = lastAddr - startAddr + 1;
        option.allocateExplicitNum(getDataType(), startAddr, numAddrs);
        super.setModbusStartAddr(startAddr);
        super.setModbusLastAddr(lastAddr);
    }

    /**
     * Resets the stored range to 0 and -1 before claiming, so the own-range release in
     * isModbusRangeFree covers -1 - 0 + 1 = 0 addresses and only other tags' addresses count.
     */
    public void allocateModbusAddresses() {
        int startAddr = getModbusStartAddr();
        basicSetModbusStartAddr(0);
        basicSetModbusLastAddr(-1);
        claimModbusRange(startAddr);
    }

    /**
     * Without a project the start is stored and announced directly. Otherwise the edit moves the
     * range through adjustModbusRangeFor. When both old and new starts are 0, a null old value
     * still makes the edit significant.
     */
    @Override
    public void setModbusStartAddr(int modbusStartAddr) {
        if (AdcSystem.getCurrentProject() == null) {
            setModbusStartAddrRaw(modbusStartAddr);
        } else {
            int oldStartAddr = getModbusStartAddr();
            Integer oldModbusStartAddr = oldStartAddr == 0 && modbusStartAddr == 0 ? null : oldStartAddr;
            undoableChange(modbusStartAddr, p -> adjustModbusRangeFor(modbusStartAddr), oldModbusStartAddr, p -> adjustModbusRangeFor(oldStartAddr));
        }
    }

    /**
     * A null start is stored as 0, and modbusstartaddr fires with the old and stored values.
     */
    private void setModbusStartAddrRaw(Integer modbusStartAddr) {
        int oldStartAddr = getModbusStartAddr();
        int startAddr = modbusStartAddr == null ? 0 : modbusStartAddr;
        super.setModbusStartAddr(startAddr);
        notifyChange("modbusstartaddr", oldStartAddr, startAddr);
    }

    /**
     * Stores only the last address as an undoable edit, without touching the allocator.
     */
    @Deprecated
    @Override
    public void setModbusLastAddr(int modbusLastAddr) {
        int oldEndAddr = getModbusLastAddr();
        undoableChange(modbusLastAddr, p -> setModbusLastAddrRaw(modbusLastAddr), oldEndAddr, p -> setModbusLastAddrRaw(oldEndAddr));
    }

    private void setModbusLastAddrRaw(int modbusLastAddr) {
        int oldEndAddr = getModbusLastAddr();
        super.setModbusLastAddr(modbusLastAddr);
        notifyChange("modbuslastaddr", oldEndAddr, modbusLastAddr);
    }

    /**
     * Calculate last modbus address when given a starting address.
     *
     * @param startAddr modbus starting address
     * @return last modbus address, or 0 if the start address is 0 or no project is loaded
     */
    public Integer CalculateModbusLastAddress(int startAddr) {
        // For a start of 100 and 4 addresses reported for this tag, the result is 103.
        int lastAddr = 0;
        if (startAddr != 0) {
            AdcProject project = AdcSystem.getCurrentProject();
            if (project != null) {
                lastAddr = startAddr + project.getModbusAddrOption().getNumAddresses(this) - 1;
            }
        }
        return lastAddr;
    }

    /**
     * Uses the stored start, so an unassigned tag gets 0.
     */
    public Integer CalculateModbusLastAddress() {
        return CalculateModbusLastAddress(getModbusStartAddr());
    }

    /**
     * Returns the allocator's basic address count for this tag, or 0 when no project is loaded.
     */
    int basicModbusAddressCount() {
        int retval = 0;
        AdcProject project = AdcSystem.getCurrentProject();
        if (project != null) {
            retval = project.getModbusAddrOption().getBasicNumAddresses(this);
        }
        return retval;
    }

    /**
     * Returns init value. If the value does not exist, create default value.
     *
     * @return init value
     */
    @Override
    public AdcDataType getInitValue() {
        ensureInitValuesValid();
        return super.getInitValue();
    }

    /**
     * Returns false for the listed type numbers, which makes ensureInitValuesValid leave those
     * types' init values alone.
     */
    public boolean honorsInitValue() {
        int dataType = getDataType();
        return dataType != 11 && dataType != 12 && dataType != 21 && dataType != 22 && dataType != 31 && dataType != 32
                && dataType != 41 && dataType != 42 && dataType != 51 && dataType != 52 && dataType != 141
                && dataType != 142 && dataType != 151 && dataType != 152 && dataType != 61 && dataType != 62
                && dataType != 160 && dataType != 180 && dataType != 200 && dataType != 300;
    }

    /**
     * Returns default value. If the value does not exist, create default value.
     *
     * @return default value
     */
    @Override
    public AdcDataType getDefaultValue() {
        ensureInitValuesValid();
        return super.getDefaultValue();
    }

    /**
     * Creates a missing edit value lazily from a clone of the init value, or a fresh array value
     * when there is none, and stores it through setEditValue. It then resizes any dimension that
     * differs from the init value's to the tag's column or row count. The init value is read
     * through super here, so this path does not repair it.
     */
    @Override
    public AdcDataType getEditValue() {
        AdcDataType initValue = super.getInitValue();
        AdcDataType editValue = super.getEditValue();
        if (editValue == null) {
            editValue = initValue != null
                    ? (AdcDataType) initValue.clone()
                    : TagUtils.createArrayDataType(getDataType(), getNumRows(), getNumCols(), null, getStrLength());
            setEditValue(editValue);
        }
        if (initValue != null) {
            int rank = editValue.getRank();
            if ((rank > 0) && (editValue.getDimension(0) != initValue.getDimension(0))) {
                editValue.setDimension(0, getNumCols());
            }
            if ((rank > 1) && (editValue.getDimension(1) != initValue.getDimension(1))) {
                editValue.setDimension(1, getNumRows());
            }
        }
        return editValue;
    }

    /**
     * Set init value. If init is not supported, nothing happens.
     *
     * @param initValue
     */
    @Override
    public void setInitValue(AdcDataType initValue) {
        // Tags without init support, or values whose type does not match, are ignored without
        // posting an edit. The original is read through getInitValue, which may first replace a
        // missing value with a default.
        if (isInitValueSupported() && assertIsMatchingDataType(initValue, "Init")) {
            AdcDataType origInitValue = getInitValue();
            undoableChange(initValue, p -> setInitValueRaw(initValue), origInitValue, p -> setInitValueRaw(origInitValue));
        }
    }

    /**
     * Stores without undo, gives the new value this tag's display format, and fires initvalue.
     */
    private void setInitValueRaw(AdcDataType initValue) {
        AdcDataType origInitValue = getInitValue();
        super.setInitValue(initValue);
        if (initValue != null) {
            initValue.setDefaultFormat(getDefaultFormat());
        }
        notifyChange("initvalue", origInitValue, initValue);
    }

    /**
     * Set an element value of the init value. If the init value is not an
     * array, nothing happens.
     *
     * @param elemInitValue element value
     * @param idx list of integers indicating the position of the desired element
     */
    public void setElementInitValue(AdcDataType elemInitValue, int... idx) {
        // Non-array init values are ignored. The element is replaced in place, and undo puts back
        // the element object read before the change.
        AdcDataType initValue = getInitValue();
        if (initValue instanceof AdcArray) {
            AdcArray array = (AdcArray) initValue;
            AdcDataType elemOrigInitValue = array.getElementValue(idx);
            undoableChange(elemInitValue, p -> {
                array.setElementValue(elemInitValue, idx);
                notifyChange("initvalue", elemOrigInitValue, elemInitValue);
            }, elemOrigInitValue, p -> {
                array.setElementValue(elemOrigInitValue, idx);
                notifyChange("initvalue", elemInitValue, elemOrigInitValue);
            });
        }
    }

    @Override
    public void setInitForceValue(AdcDataType initForceValue) {
        // Values whose type does not match are ignored without posting an edit.
        if (assertIsMatchingDataType(initForceValue, "Init Forced")) {
            AdcDataType origInitForceValue = getInitForceValue();
            undoableChange(initForceValue, p -> setInitForceValueRaw(initForceValue), origInitForceValue, p -> setInitForceValueRaw(origInitForceValue));
        }
    }

    private void setInitForceValueRaw(AdcDataType initForceValue) {
        AdcDataType origInitForceValue = getInitForceValue();
        super.setInitForceValue(initForceValue);
        if (initForceValue != null) {
            initForceValue.setDefaultFormat(this.getDefaultFormat());
        }
        notifyChange("initforcevalue", origInitForceValue, initForceValue);
    }

    /**
     * Recreates the init value and the init force value with defaults when
     * they are missing or of the wrong class.
     */
    private void ensureInitValuesValid() {
        // Types that honour an init value get a fresh 1 by 1 default when theirs is null or not of
        // the type's data class; tags without a system id are skipped. For tags that can be
        // forced, the init force value is replaced likewise when it is null or of a different
        // class than the new default.
        if (honorsInitValue() && (getTagSystemId() != null)) {
            Class cls = TagUtils.getDataTypeClass(getDataType());
            AdcDataType initValue = super.getInitValue();
            if (initValue == null) {
                AdcDataType defaultValue = TagUtils.createArrayDataType(getDataType(), 1, 1, null, -1);
                if (traceEnabled) {
                    System.out.println(ErrorLogger.logPrefix() + "init value is null for tag "
                            + getTagName() + " sysid " + getTagSystemId() + ".  Recreating default.");
                }
                basicSetInitValue(defaultValue);
            } else if (initValue.getClass() != cls) {
                AdcDataType defaultValue = TagUtils.createArrayDataType(getDataType(), 1, 1, null, -1);
                if (traceEnabled) {
                    System.out.println(ErrorLogger.logPrefix() + "init value is wrong type ("
                            + initValue.getClass().getSimpleName()
                            + ") for tag " + getTagName() + " sysid " + getTagSystemId() + ".  Recreating default.");
                }
                basicSetInitValue(defaultValue);
            }
        }
        if (isForceSupported() && (getTagSystemId() != null)) {
            AdcDataType defaultValue = TagUtils.createArrayDataType(getDataType(), 1, 1, null, -1);
            AdcDataType initForceValue = super.getInitForceValue();
            if (initForceValue == null) {
                if (traceEnabled) {
                    System.out.println(ErrorLogger.logPrefix() + "init Force Value is null for tag "
                            + getTagName() + " sysid " + getTagSystemId() + ".  Recreating default.");
                }
                basicSetInitForceValue(defaultValue);
            } else if (initForceValue.getClass() != defaultValue.getClass()) {
                if (traceEnabled) {
                    System.out.println(ErrorLogger.logPrefix() + "init Force Value is wrong type ("
                            + initForceValue.getClass().getSimpleName()
                            + ") for tag " + getTagName() + " sysid " + getTagSystemId() + ".  Recreating default.");
                }
                basicSetInitForceValue(defaultValue);
            }
        }
    }

    @Override
    public void setRemoteAccess(boolean newRemoteAccess) {
        boolean oldValue = isRemoteAccess();
        // Undo restores the flag read at call time, through the same raw setter that checks the
        // limit.
        undoableChange(newRemoteAccess, p -> setRemoteAccessRaw(newRemoteAccess), oldValue, p -> setRemoteAccessRaw(oldValue));
    }

    /**
     * Turning access on from off throws IllegalArgumentException once the registry already counts
     * 10000 remote access tags. A null old or new value skips the limit check.
     */
    private void setRemoteAccessRaw(Boolean newRemoteAccess) {
        Boolean oldRemoteAccess = isRemoteAccess();
        TagRegistry instance = TagRegistry.getInstance();
        if ((newRemoteAccess != null) && (oldRemoteAccess != null)) {
            if (newRemoteAccess && !oldRemoteAccess && (instance.getRemoteAccessTagCount() >= 10000)) {
                throw new IllegalArgumentException("There cannot be more than 10000 Remote Access tags");
            }
        }
        super.setRemoteAccess(newRemoteAccess);
        notifyChange("remoteaccess", oldRemoteAccess, newRemoteAccess);
    }

    /**
     * Set individual element remote access.
     *
     * @param newRemoteAccessVal new individual element remote access value
     * @param idx array index values used to identify selected element
     */
    public void setElementRemoteAccess(boolean newRemoteAccessVal, int... idx) {
        // Non-array init values are ignored. The flag is stored on the element value itself, and
        // the event carries only the flags, not the index.
        AdcDataType initValue = getInitValue();
        if (initValue instanceof AdcArray) {
            AdcArray array = (AdcArray) initValue;
            AdcDataType elemInitValue = array.getElementValue(idx);
            boolean oldRemoteAccessVal = elemInitValue.isRemoteAccess();
            undoableChange(newRemoteAccessVal, p -> {
                elemInitValue.setRemoteAccess(newRemoteAccessVal);
                notifyChange("remoteaccess", oldRemoteAccessVal, newRemoteAccessVal);
            }, oldRemoteAccessVal, p -> {
                elemInitValue.setRemoteAccess(oldRemoteAccessVal);
                notifyChange("remoteaccess", newRemoteAccessVal, oldRemoteAccessVal);
            });
        }
    }

    /**
     * Used only by the constructor, so no edit is posted and no event fires.
     */
    private void setCommentNoUndo(String comment) {
        super.setComment(comment);
    }

    @Override
    public void setComment(String comment) {
        String oldComment = getComment();
        // Cuts the comment to 512 characters before posting, so a 600-character comment keeps only
        // its first 512.
        String newComment = truncate(comment, 512);
        undoableChange(newComment, p -> setCommentRaw(newComment), oldComment, p -> setCommentRaw(oldComment));
    }

    @Override
    void setElementComment(String comment, String elementName) {
        // A null or empty element name edits the tag comment instead. Any exception, including one
        // from the edit, is logged and not rethrown.
        try {
            if (elementName != null && !elementName.isEmpty()) {
                String oldComment = getCommentElements().get(elementName);
                String newComment = truncate(comment, 512);
                undoableChange(newComment, p -> setElementCommentRaw(newComment, elementName), oldComment, p -> setElementCommentRaw(oldComment, elementName));
            } else {
                setComment(comment);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void setCommentRaw(String comment) {
        String oldComment = getComment();
        super.setComment(comment);
        notifyChange("comment", oldComment, comment);
    }

    /**
     * Fires comment with the element's old and new text; the element name is not part of the
     * event.
     */
    private void setElementCommentRaw(String comment, String elementName) {
        String oldComment = getCommentElements().get(elementName);
        super.setElementComment(comment, elementName);
        notifyChange("comment", oldComment, comment);
    }

    /**
     * Replaces the whole element comment map with no event or undo.
     */
    private void setCommentElementsRaw(HashMap<String, String> commentElements) {
        super.setElementComments(commentElements);
    }

    @Override
    public void setForceable(Boolean forceable) {
        Boolean oldForceable = isForceable();
        undoableChange(forceable, p -> setForceableRaw(forceable), oldForceable, p -> setForceableRaw(oldForceable));
    }

    /**
     * Tags that cannot be forced always store null and fire nothing. Turning forcing on from off
     * throws IllegalArgumentException when the registry already counts 64 forceable tags.
     */
    private void setForceableRaw(Boolean forceable) {
        if (!isForceSupported()) {
            super.setForceable(null);
        } else {
            Boolean oldForceable = isForceable();
            TagRegistry instance = TagRegistry.getInstance();
            if (forceable != null && oldForceable != null && forceable && !oldForceable && instance.getForceableTagCount() >= 64) {
                throw new IllegalArgumentException("There cannot be more than 64 forceable tags");
            }
            super.setForceable(forceable);
            notifyChange("forceable", oldForceable, forceable);
        }
    }

    /**
     * Used after a data type change: an existing flag is kept and only null becomes false, while
     * tags that cannot be forced get null.
     */
    private void defaultForceable() {
        if (!isForceSupported()) {
            super.setForceable(null);
        } else if (isForceable() == null) {
            super.setForceable(false);
        }
    }

    /**
     * Used by constructors: always resets to false, or to null when forcing is unsupported.
     */
    private void initForceable() {
        if (!isForceSupported()) {
            super.setForceable(null);
        } else {
            super.setForceable(false);
        }
    }

    /**
     * Same outcome as defaultForceable, but through setForceableRaw, so filling null with false
     * fires forceable.
     */
    private void resetForceableIfNull() {
        if (!isForceSupported()) {
            setForceableRaw(null);
        } else if (isForceable() == null) {
            setForceableRaw(false);
        }
    }

    @Override
    public Boolean getForceable() {
        // Reports null for tags that cannot be forced, whatever flag is stored.
        Boolean forceable = super.isForceable();
        return isForceSupported() ? forceable : null;
    }

    // Forcing applies only to simple user tags.
    private boolean isForceSupported() {
        return !isSysTag() && !isArrayTag() && !isStructure() && !isStringTag();
    }

    @Override
    public void setInitForced(Boolean initForced) {
        Boolean oldInitForced = getInitForced();
        undoableChange(initForced, p -> setInitForcedRaw(initForced), oldInitForced, p -> setInitForcedRaw(oldInitForced));
    }

    /**
     * After a type change, an existing init-forced flag is kept and only null becomes false; tags
     * that cannot be forced get null.
     */
    private void defaultInitForced() {
        if (!isForceSupported()) {
            super.setInitForced(null);
        } else if (getInitForced() == null) {
            super.setInitForced(false);
        }
    }

    /**
     * Tags that cannot be forced store null and fire nothing.
     */
    private void setInitForcedRaw(Boolean initForced) {
        if (!isForceSupported()) {
            super.setInitForced(null);
        } else {
            Boolean oldInitForced = getInitForced();
            super.setInitForced(initForced);
            notifyChange("initforced", oldInitForced, initForced);
        }
    }

    private void initInitForced() {
        if (!isForceSupported()) {
            super.setInitForced(null);
        } else {
            super.setInitForced(false);
        }
    }

    @Override
    public Boolean getInitForced() {
        Boolean initForced = super.getInitForced();
        return isForceSupported() ? initForced : null;
    }

    /**
     * Tags that cannot be forced get a null init force value.
     */
    private void setInitForceValueSafe(AdcDataType initForceValue) {
        if (!isForceSupported()) {
            super.setInitForceValue(null);
        } else {
            super.setInitForceValue(initForceValue);
        }
    }

    /**
     * Sets the format on the tag and on each existing value without undo or events. Values are
     * read through super, so nothing is created or repaired here.
     */
    public void initDefaultFormat(AdcDataType.DisplayFormat format) {
        super.setDefaultFormat(format);
        if (super.getInitValue() != null) {
            super.getInitValue().setDefaultFormat(format);
        }
        if (super.getCurnValue() != null) {
            super.getCurnValue().setDefaultFormat(format);
        }
        if (super.getEditValue() != null) {
            super.getEditValue().setDefaultFormat(format);
        }
        if (super.getInitForceValue() != null) {
            super.getInitForceValue().setDefaultFormat(format);
        }
    }

    @Override
    public void setDefaultFormat(AdcDataType.DisplayFormat format) {
        AdcDataType.DisplayFormat oldFormat = getDefaultFormat();
        // Undo restores the format read at call time, which is null for types without a display
        // format.
        undoableChange(format, p -> setDefaultFormatRaw(format), oldFormat, p -> setDefaultFormatRaw(oldFormat));
    }

    /**
     * Reads values through this class's getters, so a missing edit value is created, and a missing
     * init value may be recreated, before being formatted.
     */
    private void setDefaultFormatRaw(AdcDataType.DisplayFormat format) {
        AdcDataType.DisplayFormat oldFormat = getDefaultFormat();
        super.setDefaultFormat(format);
        AdcDataType initValue;
        if ((initValue = getInitValue()) != null) {
            initValue.setDefaultFormat(format);
        }
        AdcDataType curnValue;
        if ((curnValue = getCurnValue()) != null) {
            curnValue.setDefaultFormat(format);
        }
        AdcDataType editValue;
        if ((editValue = getEditValue()) != null) {
            editValue.setDefaultFormat(format);
        }
        AdcDataType initForceValue;
        if ((initForceValue = getInitForceValue()) != null) {
            initForceValue.setDefaultFormat(format);
        }
        notifyChange("defaultformat", oldFormat, format);
    }

    /**
     * Used at construction. Checks run in order and the first match wins: hex display types get
     * Hex, real types none, other numeric types Decimal, char types ASCII. String types keep their
     * current format, and all other types get none.
     */
    private void setDefaultFormatForDataType() {
        int dataType = getDataType();
        if (TagUtils.isBcdType(dataType)) {
            initDefaultFormat(AdcDataType.DisplayFormat.Hex);
        } else if (TagUtils.isFloatType(dataType)) {
            initDefaultFormat(null);
        } else if (TagUtils.isNumericType(dataType)) {
            initDefaultFormat(AdcDataType.DisplayFormat.Decimal);
        } else if (TagUtils.isByteType(dataType)) {
            initDefaultFormat(AdcDataType.DisplayFormat.ASCII);
        } else if (!TagUtils.isStringType(dataType)) {
            initDefaultFormat(null);
        }
    }

    /**
     * Used after a type change. Unlike the constructor version it has no ASCII branch, also clears
     * string formats, and fires events through setDefaultFormatRaw.
     */
    private void applyDefaultFormatForDataType() {
        int dataType = getDataType();
        if (TagUtils.isBcdType(dataType)) {
            setDefaultFormatRaw(AdcDataType.DisplayFormat.Hex);
        } else if (TagUtils.isFloatType(dataType)) {
            setDefaultFormatRaw(null);
        } else if (TagUtils.isNumericType(dataType)) {
            setDefaultFormatRaw(AdcDataType.DisplayFormat.Decimal);
        } else {
            setDefaultFormatRaw(null);
        }
    }

    /**
     * Keeps the current format if the new type offers it. Otherwise it falls back in the same
     * order as applyDefaultFormatForDataType.
     */
    private void ensureValidDefaultFormat() {
        int dataType = getDataType();
        boolean found = false;
        AdcDataType.DisplayFormat defaultFormat = getDefaultFormat();
        AdcDataType.DisplayFormat[] availableDisplayFormats = getAvailableDisplayFormats();
        for (AdcDataType.DisplayFormat format : availableDisplayFormats) {
            if (format == defaultFormat) {
                found = true;
                break;
            }
        }
        if (!found) {
            if (TagUtils.isBcdType(dataType)) {
                setDefaultFormatRaw(AdcDataType.DisplayFormat.Hex);
            } else if (TagUtils.isFloatType(dataType)) {
                setDefaultFormatRaw(null);
            } else if (TagUtils.isNumericType(dataType)) {
                setDefaultFormatRaw(AdcDataType.DisplayFormat.Decimal);
            } else {
                setDefaultFormatRaw(null);
            }
        }
    }

    @Override
    public AdcDataType.DisplayFormat getDefaultFormat() {
        // Reports null for types without a display format, even when a format is stored.
        AdcDataType.DisplayFormat defaultFormat = super.getDefaultFormat();
        return hasDisplayFormat() ? defaultFormat : null;
    }

    private boolean hasDisplayFormat() {
        int dataType = getDataType();
        // Non-real, non-structure-array numeric types, or char types, have a display format. The
        // single ampersands bind tighter than ||, so the char test stands on its own.
        return TagUtils.isNumericType(dataType) & !TagUtils.isFloatType(dataType) & !TagUtils.isStructArrayType(dataType)
                || TagUtils.isByteType(dataType);
    }

    @Deprecated
    public int getRows() {
        return getNumRows();
    }

    @Deprecated
    public int getCols() {
        return getNumCols();
    }

    /**
     * Rows are dimension 1 of the init value and columns dimension 0. Without an init value, both
     * read as 1.
     */
    public int getNumRows() {
        AdcDataType initValue = getInitValue();
        return initValue != null ? initValue.getDimension(1) : 1;
    }

    public void setNumRows(AdcInteger numRows) {
        setNumRows(numRows.intValue());
    }

    /**
     * One compound edit covers this tag and, for structures, each element's own setNumRows. Redo
     * resizes, re-applies the Modbus range and rechecks retentive sizes, throwing
     * CannotRedoException if a listener rejects them. Undo restores the count read before the
     * edit.
     */
    public void setNumRows(int newNumRows) {
        UndoHistory.beginGroup();
        boolean postEdits = false;
        try {
            int numRows = getNumRows();
            postEdits = undoableChangeWithFlag(newNumRows, p -> {
                resetRetentiveStatus();
                setNumRowsRaw(newNumRows);
                AdjustModbusRange();
                AdcTag.checkRetentiveSize();
            }, numRows, p -> {
                setNumRowsRaw(numRows);
                AdjustModbusRange();
            }, true);
            if (isStructure()) {
                getStructureElements().forEach(tag -> tag.setNumRows(newNumRows));
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        } finally {
            UndoHistory.endOrCancel(postEdits);
        }
    }

    /**
     * Fires numrows with dimension 1 of the init value before and after, then the unconditional
     * retentivesize signal.
     */
    private void setNumRowsRaw(int newNumRows) {
        int oldNumRows = getInitValue().getDimension(1);
        basicSetNumRows(newNumRows);
        notifyChange("numrows", oldNumRows, newNumRows);
        notifyChange("retentivesize", false, true);
    }

    /**
     * Resizes dimension 1 of the init force, init and edit values that have at least two
     * dimensions; lower-rank values are left alone. getEditValue may create the edit value first.
     */
    public void basicSetNumRows(int numRows) {
        AdcDataType initValue = getInitValue();
        AdcDataType initForceValue = getInitForceValue();
        AdcDataType editValue = getEditValue();
        if (initForceValue != null && initForceValue.getRank() > 1) {
            initForceValue.setDimension(1, numRows);
        }
        if (initValue != null && initValue.getRank() > 1) {
            initValue.setDimension(1, numRows);
        }
        if (editValue != null && editValue.getRank() > 1) {
            editValue.setDimension(1, numRows);
        }
    }

    public int getNumCols() {
        AdcDataType initValue = getInitValue();
        return initValue != null ? initValue.getDimension(0) : 1;
    }

    public void setNumCols(AdcInteger numCols) {
        setNumCols(numCols.intValue());
    }

    /**
     * Same edit structure as setNumRows, applied to dimension 0 and cascaded to structure
     * elements.
     */
    public void setNumCols(int newNumCols) {
        UndoHistory.beginGroup();
        boolean postEdits = false;
        try {
            int numCols = getNumCols();
            postEdits = undoableChangeWithFlag(newNumCols, p -> {
                resetRetentiveStatus();
                setNumColsRaw(newNumCols);
                AdjustModbusRange();
                AdcTag.checkRetentiveSize();
            }, numCols, p -> {
                setNumColsRaw(numCols);
                AdjustModbusRange();
            }, true);
            if (isStructure()) {
                int rank = getRank();
                // Elements of a different rank take the value as their row count.
                getStructureElements().forEach(tag -> {
                    // For a rank-2 structure with a rank-1 element, setNumCols(8) gives that
                    // element 8 rows.
                    if (tag.getRank() == rank) {
                        tag.setNumCols(newNumCols);
                    } else {
                        tag.setNumRows(newNumCols);
                    }
                });
            }
        } catch (IllegalArgumentException ex) {
            throw ex;
        } finally {
            UndoHistory.endOrCancel(postEdits);
        }
    }

    private void setNumColsRaw(int newNumCols) {
        int oldNumCols = getInitValue().getDimension(0);
        basicSetNumCols(newNumCols);
        notifyChange("numcols", oldNumCols, newNumCols);
        notifyChange("retentivesize", false, true);
    }

    /**
     * Like basicSetNumRows, but for dimension 0, applied to every value of rank one or more.
     */
    public void basicSetNumCols(int numCols) {
        AdcDataType initValue = getInitValue();
        AdcDataType initForceValue = getInitForceValue();
        AdcDataType editValue = getEditValue();
        if (initForceValue != null && initForceValue.getRank() > 0) {
            initForceValue.setDimension(0, numCols);
        }
        if (initValue != null && initValue.getRank() > 0) {
            initValue.setDimension(0, numCols);
        }
        if (editValue != null && editValue.getRank() > 0) {
            editValue.setDimension(0, numCols);
        }
    }

    /**
     * Posts a single TagCopyUndoEdit whose constructor captures this tag's current state and the
     * differences from the given tag.
     */
    public void setAll(AdcTag tag) {
        UndoHistory.postEdit(new TagCopyUndoEdit(tag));
    }

    /**
     * Copies every stored field of the given tag onto this one. Type, id, address, name, retentive
     * flag, Modbus range, init value and comment are stored without events. Forceable,
     * init-forced, init force value, remote access and format go through raw setters that fire
     * events and enforce the forceable and remote access limits.
     */
    private void copyFromTag(AdcProject project, AdcTag tag, AdcTagSystemId sysId, String ioAddress, boolean keepDataType) {
        // Copying is only meant between two structures or two non-structures, since element edits
        // are built separately by TagCopyUndoEdit.
        assert isStructure() == tag.isStructure();
        if (!keepDataType) {
            basicSetDataType(tag.getDataType());
            basicSetTagSystemId(sysId);
        }
        basicSetIOAddress(ioAddress);
        basicSetTagName(tag.getTagName());
        basicSetRetentiveMode(tag.isRetentiveMode());
        super.setWiringLabel(tag.getWiringLabel());
        basicSetModbusStartAddr(tag.getModbusStartAddr());
        basicSetModbusLastAddr(tag.getModbusLastAddr());
        basicSetInitValue(tag.getInitValue());
        basicSetComment(tag.getComment());
        setForceableRaw(tag.getForceable());
        setInitForcedRaw(tag.getInitForced());
        setInitForceValueRaw(tag.getInitForceValue());
        setRemoteAccessRaw(tag.isRemoteAccess());
        setDefaultFormatRaw(tag.getDefaultFormat());
        setCommentElementsRaw(tag.getCommentElements());
        super.setShowBOWDetails(tag.getShowBOWDetails());
        super.setShowBOWMap(tag.getShowBOWMap());
    }

    /**
     * Starts from the base members and, for structures, appends each non-null element's members
     * recursively.
     */
    @Override
    public List<AdcDataOperand> getMembers(Class<? extends AdcAbstractTag> tagClass) {
        List<AdcDataOperand> members = new ArrayList<>(super.getMembers(tagClass));
        if (isStructure()) {
            getStructureElements().stream().filter(tag -> tag != null).forEach(tag -> members.addAll(tag.getMembers(tagClass)));
            return members;
        }
        return members;
    }

    @Override
    public <T extends AdcAbstractTag> List<T> getMemberTags(Class<T> tagClass) {
        // Same recursive collection as getMembers, but for member tags of the requested class.
        List<T> members = new ArrayList<>(super.getMemberTags(tagClass));
        if (isStructure()) {
            getStructureElements().stream().filter(tag -> tag != null).forEach(tag -> members.addAll(tag.getMemberTags(tagClass)));
        }
        return members;
    }

    /**
     * Tags order by system id first and by name when ids are equal; any other object is compared
     * by name.
     */
    @Override
    public int compareTo(Object o) {
        int result;
        if (o instanceof AdcTag) {
            AdcTag tag = (AdcTag) o;
            int compareTo = getSystemId().compareTo(tag.getSystemId());
            result = compareTo == 0 ? compareTagName(tag) : compareTo;
        } else {
            result = compareTagName(o);
        }
        return result;
    }

    /**
     * Only cuts when maxLength is positive, so abcdef with 4 gives abcd.
     */
    private String truncate(String value, int maxLength) {
        if (maxLength > 0 && value.length() > maxLength) {
            return value.substring(0, maxLength);
        }
        return value;
    }

    /**
     * Every raw setter reports through here, so both listeners on this tag and class-wide
     * listeners added through classAddPropertyChangeListener see each change.
     */
    private void notifyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
        PropertyChangeRegistry.firePropertyChange(this, propertyName, oldValue, newValue);
    }

    /**
     * Class-wide listeners hear changes from every AdcTag instance.
     */
    public static void classAddPropertyChangeListener(PropertyChangeListener listener) {
        PropertyChangeRegistry.addListener(AdcTag.class, listener);
    }

    public static void classAddPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        PropertyChangeRegistry.addListener(AdcTag.class, propertyName, listener);
    }

    public static void classRemovePropertyChangeListener(PropertyChangeListener listener) {
        PropertyChangeRegistry.removeListener(AdcTag.class, listener);
    }

    public static void classRemovePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        PropertyChangeRegistry.removeListener(AdcTag.class, propertyName, listener);
    }

    // Like undoableChangeWithFlag, but runs each action through the project's tag name dictionary.
    private <T> boolean undoableTagnameChange(T newValue, Consumer<AdcProject> redoAction, T oldValue, Consumer<AdcProject> undoAction, boolean checkSync) {
        // Each action is wrapped in the dictionary's runUpdate for this tag, so the dictionary is
        // involved in both redo and undo of a type change.
        return undoableChangeWithFlag(newValue, project -> project.getTagnameDictionary().runUpdate(this, () -> redoAction.accept(project)), oldValue,
                project -> project.getTagnameDictionary().runUpdate(this, () -> undoAction.accept(project)), checkSync);
    }

    /**
     * Posts the edit with checkSync false and returns whether UndoHistory accepted it; most callers
     * ignore that result.
     */
    private <T> boolean undoableChange(T newValue, Consumer<AdcProject> redoAction, T oldValue, Consumer<AdcProject> undoAction) {
        return undoableChangeWithFlag(newValue, redoAction, oldValue, undoAction, false);
    }

    /**
     * Each edit runs its action with the edit's current project before calling super, so an action
     * that throws leaves the base redo or undo unrun. The returned value is what postEdit reports,
     * and callers pass it to endEdit.
     */
    private <T> boolean undoableChangeWithFlag(T newValue, Consumer<AdcProject> redoAction, T oldValue, Consumer<AdcProject> undoAction, boolean checkSync) {
        return UndoHistory.performAndPost(new TagUndoEdit(oldValue, newValue, checkSync) {
            @Override
            public void redo() {
                redoAction.accept(project);
                super.redo();
            }

            @Override
            public void undo() {
                undoAction.accept(project);
                super.undo();
            }
        });
    }

    /**
     * Base undo edit that holds the old and new values only to judge significance; subclasses do
     * the real work in redo and undo.
     */
    public abstract static class TagUndoEdit extends SyncCheckedEdit {
        private Object oldValue;
        private Object newValue;

        public TagUndoEdit(Object oldValue, Object newValue) {
            this(oldValue, newValue, false);
        }

        /**
         * checkSync is handed to SyncCheckedEdit unchanged; the two-argument constructor passes
         * false.
         */
        public TagUndoEdit(Object oldValue, Object newValue, boolean checkSync) {
            super(checkSync);
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public void redo() {
            super.redo();
        }

        @Override
        public void undo() {
            super.undo();
        }

        @Override
        public boolean isSignificant() {
            // Null old with non-null new is significant, and so is the reverse. Two Object arrays
            // compare deeply, so {1, 2} against {1, 2} is not significant; anything else uses
            // equals.
            return oldValue == null ? newValue != null
                    : newValue == null || (oldValue instanceof Object[] && newValue instanceof Object[]
                    ? !Arrays.deepEquals((Object[]) oldValue, (Object[]) newValue) : !oldValue.equals(newValue));
        }
    }
}
