/*
 * Table model listing the elements of one structure tag, one row per element. Each row pairs the
 * local element tag captured at construction with the element at the same index in the root tag's
 * structure elements. getValueAt, setValueAt and isCellEditable read and write whichever of the
 * two owns a column. Rows with bit-of-word details, dimensions or a nested structure expand into
 * child models. Registry and "tags" property events refresh the table, and destruct detaches those
 * listeners.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcInteger;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagDefine;
import com.renlalio.common.model.tag.IOAddress;
import com.jidesoft.grid.ToolTipSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class StructureTableModel extends BaseModel
        implements ListenerCallbacks, Destructible, ToolTipSupport {

    private AdcTag rootTag = null;  // the top-level tag (not a structure element)
    /**
     * Filled only in the constructor, while getRowCount reads the root tag live, so both lists
     * must keep the same size and order.
     */
    private List<AdcAbstractTag> structTags = new ArrayList<>();
    /**
     * Only passed on unchanged to nested structure models.
     */
    private int depth = 0;
    /**
     * Every StructureColumn in declaration order, so a column index equals the enum ordinal; the
     * table looks up column indices in this list.
     */
    List<StructureColumn> columns = Arrays.asList(StructureColumn.values());
    /**
     * Registry built from the root's structure elements; it stays null until recreateRegistry is
     * first called.
     */
    TagRegistry dictionary;

    public List<StructureColumn> getColumns() {
        return columns;
    }

    public StructureTableModel(AdcAbstractTag strTag, int depth) {
        // The cast requires the root tag to be an AdcTag. strTag need not be the root itself: rows
        // come from strTag's element tags, while per-element settings come from the root's
        // structure elements.
        this.rootTag = (AdcTag) strTag.getRootTag();
        this.depth = depth;
        structTags.addAll(strTag.getStructElementTags());
    }

    public TagRegistry recreateRegistry() {
        // Tears down the previous registry and both of its listeners first, so repeated calls
        // don't leave old registries sending events to this model.
        if (dictionary != null) {
            dictionary.removeListener(this);
            dictionary.removePropertyChangeListener("tags", tagsListener);
            dictionary.destruct();
        }
        // The new registry gets a Vector copy of the root's structure elements. This model listens
        // to it both as callbacks and for its "tags" property.
        dictionary = new TagRegistry(new Vector<AdcTag>(rootTag.getStructureElements()));
        dictionary.addListener(this);
        dictionary.addPropertyChangeListener("tags", tagsListener);
        return dictionary;
    }

    @Override
    public boolean hasChild(int rowAt) {
        AdcAbstractTag tag = this.getTagsAt(rowAt).get(0);
        return tag.showsBitsOfWord() ||
                tag.getDimensions().length > 0 ||
                tag.isStructure();
    }

    public boolean isHierarchical(int rowAt) {
        // Every row is reported hierarchical; hasChild decides whether it actually expands.
        return true;
    }

    public Object getChildValueAt(int rowAt) {
        AdcAbstractTag tag = this.getTagsAt(rowAt).get(0);
        // Chooses the child model in priority order. A tag with dimensions gets the array element
        // model even if it is a structure, and a structure gets a nested model with the same
        // depth. Otherwise only the bit-of-word case from hasChild remains.
        if (tag.getDimensions().length > 0) {
            return new ArrayElementTableModel(tag);
        } else if (tag.isStructure()) {
            return new StructureTableModel(tag, depth);
        } else
            return new BitOfWordTableModel(tag);
    }

    public boolean isExpandable(int rowAt) {
        return this.hasChild(rowAt);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return this.columns.get(columnIndex).getColumnClass();
    }

    @Override
    public int getColumnCount() {
        return this.columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return this.columns.get(column).getColumnHeading();
    }

    @Override
    public int getRowCount() {
        // Counted from the root tag live, not from structTags, so getTagsAt relies on the two
        // lists having the same length.
        return rootTag.getStructureElements().size();
    }

    @Override
    public List<AdcAbstractTag> getTagsAt(int rowIndex) {
        // Each row holds exactly one tag in a fixed-size list; callers take element 0.
        return Arrays.asList(structTags.get(rowIndex));
    }

    @Override
    public List<Integer> findRows(String tagname) {
        // Searches only the local element tags and returns the matching row indices through the
        // shared helper.
        return findRows(tagname,
                () -> structTags.size(),
                i -> structTags.get(i));
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        LegacyLogger.enabled = false;
        // get local tag corresponding to the row
        AdcAbstractTag tag = getTagsAt(rowIndex).get(0);
        // get structure element tag corresponding to the row
        AdcTag structElement = rootTag.getStructureElements().get(rowIndex);
        Object value = null;

        switch (this.columns.get(columnIndex)) {
            case Tagname:
                value = structElement.getStructElementName();
                break;
            case TypeName:
                // Each read of this column goes through recreateRegistry, which replaces the
                // registry and its listeners before the dictionary is fetched.
                value = tag.getCompoundType(this.recreateRegistry().getDictionary());
                break;
            case SysId:
                value = tag.getSystemId();
                break;
            case Columns:
                // Only the first dimension is shown; scalar elements show a blank cell.
                value = tag.getDimensions().length > 0 ? tag.getDimensions()[0] : null;
                break;
            case StrLength:
                // Non-string elements stay blank. The length is wrapped in AdcInteger to match the
                // column class the editor uses.
                if (structElement.isStringTag()) {
                    value = new AdcInteger(structElement.getStrLength());
                }
                break;
            case Retentive:
                if (tag.isUserTag() && !tag.isStructure()) {
                    value = tag.isRetentiveMode();
                }
                break;
            case InitValue:
                if (tag.isUserTag() && !tag.isArrayTag() && !tag.isStructure()) {
                    value = tag.getInitValue();
                }
                break;
            case WiringLabel:
                value = structElement.getWiringLabel();
                break;
            case IOAddress:
                value = structElement.getIOAddressObj();
                break;
            case ModBusStart:
                // A start address of 0 or less counts as unassigned and shows blank. For example,
                // Clear Modbus Address sets it to 0, which empties both Modbus cells.
                if ((!tag.isStructure()) && tag.getModbusStartAddr() > 0) {
                    value = tag.getModbusStartAddr();
                }
                break;
            case ModBusEnd:
                if ((!tag.isStructure()) && tag.getModbusLastAddr() > 0) {
                    value = tag.getModbusLastAddr();
                }
                break;
            case Comment:
                // Comments are read and written at element index 0 only.
                value = tag.getElementComment(0);
                break;
            case Forceable:
                // Forcing columns are blank for structures, arrays and system tags. isCellEditable
                // also excludes strings, so a string element can show a value it cannot edit.
                if (!structElement.isStructure() && !structElement.isArrayTag() && !structElement.isSysTag())
                    value = structElement.isForceable();
                break;
            case InitForced:
                if (!structElement.isStructure() && !structElement.isArrayTag() && !structElement.isSysTag())
                    value = structElement.getInitForced();
                break;
            case InitForceValue:
                if (!structElement.isStructure() && !structElement.isArrayTag() && !structElement.isSysTag())
                    value = structElement.getInitForceValue();
                break;
            case DefaultFormat:
                value = tag.getDefaultFormat();
                break;
            case RemoteAccess:
                if (!tag.isArrayTag() && !tag.isStructure())
                    value = tag.isRemoteAccess();
                break;
            case Used:
                value = tag.isUsed();
                break;
        }
        return value;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        AdcAbstractTag tag = getTagsAt(rowIndex).get(0);
        // get the structure element tag
        AdcTag structElement = rootTag.getStructureElements().get(rowIndex);
        try {
            switch (this.columns.get(columnIndex)) {
                case Tagname:
                    // Columns with no setter are ignored.
                    break;
                case TypeName:
                    AdcTagDefine.CompoundType compoundType = (AdcTagDefine.CompoundType) value;
                    // Maps the chosen compound type to the element's cast type number and retypes
                    // the element in place.
                    structElement.castDataType(structElement.getTagType().getCastType(compoundType.getType()).getTypeNumber());
                    break;
                case SysId:
                    break;
                case Columns:
                    break;
                case StrLength:
                    // Keeping or shrinking the length needs no check. Growing asks the default
                    // registry whether the extra size can be allocated, and the edit is dropped
                    // silently if it cannot. For example, 10 to 16 asks for 6 more, while 16 to 10
                    // gives -6 and is applied directly.
                    int sizeIncrease = ((AdcInteger) value).intValue() - structElement.getStrLength();
                    if (sizeIncrease <= 0 || TagRegistry.getInstance().canAllocate(
                            structElement.getDataType(), structElement.getElementCount(), sizeIncrease, structElement.getStructureTypeName(), null, null)) {
                        structElement.setStrLength((AdcInteger) value);
                    }
                    break;
                case Retentive:
                    structElement.setRetentiveMode((Boolean) value);
                    break;
                case InitValue:
                    tag.setInitValue((AdcDataType) value);
                    break;
                case WiringLabel:
                    structElement.setWiringLabel((String) value);
                    break;
                case IOAddress:
                    IOAddress ioaddr = (IOAddress) value;
                    // An unchanged address does nothing. A valid new address is stored only if the
                    // tag name has a valid path format and passes matchesTypeName against the
                    // system id; each failed check shows an error dialog and leaves the address
                    // unchanged. An invalid address skips both checks and is stored as given.
                    if (!structElement.getIOAddressObj().equals(ioaddr)) {
                        if (ioaddr.isValid()) {
                            String tagName = tag.getTagName();
                            if (!TagUtils.isValidTagNamePath(tagName, tag.isStructureElement())) {
                                Dialogs.showError(SwingUiHelper.getMainFrame(),
                                        ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "TAGNAME_BAD_FORMAT_ERROR"),
                                        ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "ERROR"));
                                // Leaves the switch, so setIOAddressObj is skipped.
                                break;
                            }
                            if (!TagUtils.matchesTypeName(tagName, tag.getSystemId())) {
                                Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString("apps/uilabels/AdcTagnameDb",
                                                "TAGNAME_SPOOFS_SYSID"), ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "ERROR"));
                                break;
                            }
                        }
                        structElement.setIOAddressObj(ioaddr);
                    }
                    break;
                case ModBusStart:
                    if (value != null)
                        tag.setModbusStartAddr((Integer) value);
                    break;
                case Comment:
                    tag.setElementComment(value.toString(), 0);
                    break;
                case Forceable:
                    structElement.setForceable((Boolean) value);
                    break;
                case InitForced:
                    structElement.setInitForced((Boolean) value);
                    break;
                case InitForceValue:
                    structElement.setInitForceValue((AdcDataType) value);
                    break;
                case DefaultFormat:
                    structElement.setDefaultFormat((AdcDataType.DisplayFormat) value);
                    break;
                case RemoteAccess:
                    tag.setRemoteAccess((Boolean) value);
                    break;
            }
        } catch (IllegalArgumentException e) {
            Dialogs.showError(SwingUiHelper.activeWindow(),
                    e.getMessage(), ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "ERROR"));
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean editable = false;
        AdcAbstractTag tag = this.getTagsAt(rowIndex).get(0);
        boolean isArray = tag instanceof AdcArrayTag;
        AdcTag structElement = rootTag.getStructureElements().get(rowIndex);
        switch (columns.get(columnIndex)) {
            case Tagname:
                break;
            case TypeName:
                editable = !structElement.isIOPlaceholder() &&
                        !tag.isStringTag() && !tag.isSysTag() && !tag.isStructure() &&
                        !(tag.isBooleanTag() && isArray);
                break;
            case SysId:
                break;
            case Columns:
                break;
            case StrLength:
                // enable for all string tags except arrays
                editable = !isArray && tag.isStringTag();
                break;
            case Retentive:
                editable = tag.isUserTag() && !tag.isStructure();
                break;
            case InitValue:
                editable = tag.getInitValue() != null &&
                        !tag.isModuleTag() && !tag.isSysTag() &&
                        !tag.isArrayTag() && !tag.isStructure();
                break;
            case WiringLabel:
                editable = tag.isModuleTag();
                break;
            case IOAddress:
                editable = !structElement.isIOPlaceholder() &&
                        structElement.isModuleTag();
                break;
            case ModBusStart:
                // Any non-structure row is editable here. The table's popup checks this before
                // offering the Modbus actions, and ModBusEnd is never editable.
                editable = !tag.isStructure();
                break;
            case Comment:
                editable = true;
                break;
            case Forceable:
            case InitForced:
            case InitForceValue:
                // The three forcing columns share one rule, which checks array status on both the
                // local tag and the structure element.
                editable = !isArray && !structElement.isArrayTag() &&
                        !structElement.isStructure() && !structElement.isStringTag() && !structElement.isSysTag();
                break;
            case DefaultFormat:
                // Editable whenever the tag has a display format, which is read from tag but
                // written to structElement.
                editable = tag.getDefaultFormat() != null;
                break;
            case RemoteAccess:
                editable = !tag.isArrayTag() && !tag.isStructure();
                break;
        }
        return editable;
    }

    @Override
    public void onCreated(TagEvent evt) {
        int row = evt.getPosition();
        // The event's position is used directly as the model row index. Change events instead
        // refresh the whole table.
        this.fireTableRowsInserted(row, row);
    }

    @Override
    public void onDestroyed(TagEvent evt) {
        int row = evt.getPosition();
        this.fireTableRowsDeleted(row, row);
    }

    @Override
    public void onChanged(TagEvent evt) {
        this.fireTableDataChanged();
    }

    @Override
    public void destruct() {
        // Repeats the teardown in recreateRegistry, then also removes tagsListener from AdcTag's
        // class-level listeners.
        if (dictionary != null) {
            dictionary.removeListener(this);
            dictionary.removePropertyChangeListener("tags", tagsListener);
            dictionary.destruct();
        }

        AdcTag.classRemovePropertyChangeListener(tagsListener);
    }

    /**
     * Used both for the registry's "tags" property and for AdcTag's class-level listeners; any
     * "tags" change refreshes every row.
     */
    private PropertyChangeListener tagsListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("tags".equals(evt.getPropertyName())) {
                fireTableDataChanged();
            }
        }
    };

    /**
     * Columns of the structure element table.
     */
    public enum StructureColumn {

        /**
         * Each constant holds a heading, a tooltip and a value class, with the text loaded from
         * the AdcTagnameDb resources when the enum initializes. Declaration order is the table's
         * column order, so reordering constants moves columns and shifts every index.
         */
        Tagname(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "USER_TAGNAME"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "USER_TAGNAME_TIP"), String.class),
        TypeName(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "TYPE_NAME"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "TYPE_NAME_TIP"), AdcTagDefine.CompoundType.class),
        SysId(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "SYS_ID"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "SYS_ID_TIP"), String.class),
        IOAddress(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "IO_ADDRESS"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "IO_ADDRESS_TIP"), IOAddress.class),
        Columns(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "NUM_COLS"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "NUM_COLS_TIP"), Integer.class),
        StrLength(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "NUM_CHARS"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "NUM_CHARS_TIP"), AdcInteger.class),
        Retentive(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "RETENTIVE"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "RETENTIVE_TIP"), Boolean.class),
        InitValue(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "INIT_VALUE"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "INIT_VALUE_TIP"), AdcDataType.class),
        WiringLabel(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "WIRING_LBL"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "WIRING_LBL_TIP"), String.class),
        ModBusStart(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "START_ADDR"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "START_ADDR_TIP"), Integer.class),
        ModBusEnd(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "LAST_ADDR"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "LAST_ADDR_TIP"), Integer.class),
        Forceable(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "FORCEABLE"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "FORCEABLE_TIP"), Boolean.class),
        InitForced(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "INITFORCED"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "INITFORCED_TIP"), Boolean.class),
        InitForceValue(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "INITFORCEVALUE"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "INITFORCEVALUE_TIP"), AdcDataType.class),
        Comment(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "COMMENT"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "COMMENT_TIP"), AdcString.class),
        RemoteAccess(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "REMOTEACCESS"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "REMOTEACCESS_TIP"), Boolean.class),
        DefaultFormat(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "DEFAULTFORMAT"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "DEFAULTFORMAT_TIP"),
                AdcDataType.DisplayFormat.class),
        Used(ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "USED"),
                ResourceLoader.getString("apps/uilabels/AdcTagnameDb", "USED_TIP"), Boolean.class);

        private final String ColumnHeading;
        private final String ColumnTip;
        private final Class<?> ColumnClass;

        StructureColumn(String columnHeading, String columnTip, Class<?> columnClass) {
            this.ColumnHeading = columnHeading;
            this.ColumnTip = columnTip;
            this.ColumnClass = columnClass;
        }

        public Class<?> getColumnClass() {
            return ColumnClass;
        }

        public String getColumnHeading() {
            return ColumnHeading;
        }

        public String getColumnTip() {
            return ColumnTip;
        }
    }

    @Override
    public String getToolTipText(int col) {
        // Header tooltip for a column, using the same index-to-column mapping as getColumnName.
        return columns.get(col).getColumnTip();
    }
}
