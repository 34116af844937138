/*
 * A tag data view table model: a Vector of DataViewRow slots, where null means an empty row, is
 * shown through the columns defined by Column. The constructor pre-sizes the table and registers
 * with the tag registry, a class-wide AdcTag property listener and project sync events, and
 * destruct must undo those registrations. User edits arrive through setValueAt: a typed tag name
 * is resolved, validated and turned into a new row, while edit, force and view-format changes go
 * to the existing row. Every structural change is announced with a TagRowsEvent that carries the
 * affected tags. updatingRow marks the single row being announced so that isRowUpdateAllowed can
 * screen reentrant updates.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.apps.pac.desktop.dataview2panel.table.BaseDataTable.BaseTableModelImpl;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcBitOfWordTag;
import com.renlalio.common.model.tag.AdcBoolean;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import unnamed.TagRegistry;
import unnamed.TagEvent;
import unnamed.ViewListener;
import unnamed.EventBus;
import unnamed.ProjectEvents;
import unnamed.ProjectManager;
import unnamed.ListenerCallbacks;
import unnamed.GridSettings;
import unnamed.SwingUiHelper;
import unnamed.TagUtils;
import unnamed.TagNameDictionary;
import unnamed.OnlineState;
import unnamed.ResourceLoader;
import unnamed.TagFilter;
import unnamed.ItemKind;

public class DataViewTagTableModel extends BaseTableModelImpl
        implements ViewListener, ListenerCallbacks {
    // === Constants & Enums ===
    public static int initialRowCount = 1000;
    /**
     * Property name that onChanged fires, with the changed tag's name as the new value; listeners
     * subscribe through addPropertyChangeListener.
     */
    public static String TAG_EDITED_PROPERTY = "tagEdited";

    /**
     * The ordinal of each constant is its model column index, used by getColumnClass,
     * getColumnName, getValueAt and the Column.Value/Edit ordinal checks, so reordering constants
     * moves columns. Headings are read from the resource bundle once, at class initialization.
     */
    public static enum Column {
        Tagname(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "TAG_COL"), String.class),
        ModBus(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "MODBUS_COL"), String.class),
        Value(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "VALUE_COL"), Object.class),
        Edit(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "EDIT_COL"), Object.class),
        Force(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "FORCE_COL"), AdcBoolean.class),
        DataType(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "ORIG_TYPE_COL"), String.class),
        ViewAs(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "VIEW_TYPE_COL"), AdcDataType.DisplayFormat.class),
        Comment(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "COMMENT_COL"), String.class);

        private final String ColumnHeading;
        private final Class<?> ColumnClass;

        private Column(String heading, Class<?> type) {
            ColumnHeading = heading;
            ColumnClass = type;
        }

        private String getHeading() {return ColumnHeading;}

        private Class<?> getValueClass() {return ColumnClass;}
    }

    // === Instance Fields ===
    private Vector<DataViewRow> rows = new Vector<>();
    /**
     * Once lockTagNames sets this, the Tagname column is never editable again; no method here
     * clears it.
     */
    private boolean tagNameLocked = false;
    /**
     * Set by markModified whenever a row is replaced, cleared, removed or edited, and reset only
     * through clearModified.
     */
    private boolean modified = false;
    /**
     * Model row currently being announced by fireRowChanged or fireRowUpdated, and -1 at all other
     * times; isRowUpdateAllowed reads it.
     */
    private int updatingRow = -1;

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Zero-based view row drawn with highlightStyle, or -1 for none; setHighlightedRow converts
     * from a one-based number.
     */
    int highlightedRow = -1;

    public void lockTagNames() {
        tagNameLocked = true;
    }

    public boolean isTagNameLocked() {
        return tagNameLocked;
    }

    public boolean isModified() {
        return modified;
    }

    public void clearModified() {
        this.modified = false;
    }

    protected void markModified() {
        modified = true;
    }

    // === Styling ===
    private static final Color plainColor = Color.white;
    private static final Color readOnlyColor = DataViewRow.colorLightGray;
    private static Color deletedColor = DataViewRow.colorTertiary;
    private static Color dirtyColor = DataViewRow.colorSecondary;
    private static Color editBorderColor = DataViewRow.colorPrimary;
    private static Color forcedColor = DataViewRow.colorQuaternary;
    private static Color trueColor = DataViewRow.colorBase;
    private static Color highlightColor = DataViewRow.colorLightGreen;
    /**
     * Copied from the grid settings when the table is built; later changes come only through
     * setHighlightTrueValues.
     */
    private boolean highlightTrueValues = GridSettings.isHighlightTrueValues();

    /**
     * These styles are static and shared by every table instance, and getCellStyleAt rewrites the
     * dirty and deleted backgrounds and the pending-edit border on each call, so the color setters
     * affect all tables.
     */
    private static final CellStyle editableStyle = new CellStyle();
    private static final CellStyle readOnlyStyle = new CellStyle();
    private static final CellStyle deletedStyle = new CellStyle();
    private static final CellStyle trueValueStyle = new CellStyle();
    private static final CellStyle dirtyStyle = new CellStyle();
    private static final CellStyle pendingEditStyle = new CellStyle();
    private static final CellStyle forcedStyle = new CellStyle();
    private static final CellStyle highlightStyle = new CellStyle();

    static {
        // Padded styles wrap a 1-pixel vertical and 5-pixel horizontal EmptyBorder around the
        // style's existing border; the true-value, dirty and highlight styles change only the
        // background.
        editableStyle.setBackground(plainColor);
        editableStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), editableStyle.getBorder()));

        readOnlyStyle.setBackground(readOnlyColor);
        readOnlyStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), readOnlyStyle.getBorder()));

        deletedStyle.setBackground(deletedColor);
        deletedStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), deletedStyle.getBorder()));

        trueValueStyle.setBackground(trueColor);
        dirtyStyle.setBackground(dirtyColor);
        highlightStyle.setBackground(highlightColor);

        forcedStyle.setBackground(forcedColor);
        forcedStyle.setBorder(new CompoundBorder(new EmptyBorder(1, 5, 1, 5), forcedStyle.getBorder()));

        pendingEditStyle.setBorder(BorderFactory.createLineBorder(editBorderColor, 2));
    }

    // === Constructor ===
    public DataViewTagTableModel() {
        // Vector.setSize pads with nulls, so a new table starts with 1000 empty rows that are
        // ready to take tag names.
        DataViewTagTableModel.this.getRows().setSize(DataViewTagTableModel.initialRowCount);
        // Each of these registrations is paired with a removal in destruct; an instance that is
        // never destructed stays reachable from the registry and from the AdcTag class listener
        // list.
        TagRegistry.getInstance().addListener(this);
        AdcTag.classAddPropertyChangeListener(tagChangeListener);

        // Listen for sync events
        EventBus.addListener(ProjectEvents.SyncEvent.class, this);
    }

    @Override
    protected boolean isExpandedAt(int rowNdx) {
        // The view index is converted to a model row by getRowAtView; an empty slot always counts
        // as inactive.
        DataViewRow row = getRowAtView(rowNdx);
        return row != null && row.isExpanded();
    }

    @Override
    protected void setExpandedAt(int rowNdx, boolean expanded) {
        // Expansion state is kept on the row itself, and the row update lets the grid redraw or
        // collapse its child table.
        DataViewRow row = getRowAtView(rowNdx);
        if (row != null) {
            row.setExpanded(expanded);
            fireRowUpdated(rowNdx);
        }
    }

    @Override
    protected boolean isForced(int rowIndex, int columnIndex) {
        // Only the Value column of a row whose tag reports itself forced qualifies; empty rows
        // never do.
        DataViewRow row = getRowAtView(rowIndex);
        return (Column.Value.ordinal() == columnIndex) && row != null &&
                row.getTag().isForced();
    }

    @Override
    protected void clearForced() {
        // Clears the forced flag on every non-empty row without firing any table event.
        rows.stream().filter(row -> row != null).forEach(row -> row.clearForced());
    }

    @Override
    protected String getTableName() {
        return "DataViewTable";
    }

    @Override
    public Class<?> getColumnClass(int col) {
        return Column.values()[col].getValueClass();
    }

    @Override
    public int getColumnCount() {
        return Column.values().length;
    }

    @Override
    public String getColumnName(int col) {
        return Column.values()[col].getHeading();
    }

    @Override
    public int getRowCount() {
        // Counts empty null slots as well, so this is the padded size, not the number of tags.
        return getRows().size();
    }

    @Override
    public Object getValueAt(int rowNdx, int colNdx) {
        // Maps the view row to the model row before the lookup; an empty slot yields null in every
        // column.
        DataViewRow row = getRows().get(TableModelWrapperUtils.getActualRowAt(this, rowNdx));
        Object value = null;

        switch (Column.values()[colNdx]) {
            case Tagname:
                value = (row == null)
                        ? null
                        : row.getTagName();
                break;
            case ModBus:
                value = (row == null)
                        ? null
                        : row.getModbusStartAddr();
                break;
            case Value:
                // Array and structure rows leave Value blank, because their values appear in child
                // tables.
                value = (row == null || row.isArray() || row.isStructure())
                        ? null
                        : row.getCurnValue();
                break;
            case Edit:
                value = (row == null || !row.isValueEditable())
                        ? null
                        : row.getEditValue();
                break;
            case Force:
                // A null getForceable leaves the Force cell empty instead of showing false.
                value = (row == null || row.getForceable() == null)
                        ? null
                        : row.isForced();
                break;
            case DataType:
                value = (row == null)
                        ? null
                        : row.getDisplayDataType();
                break;
            case ViewAs:
                value = (row == null)
                        ? null
                        : row.getCurnDisplayFormat();
                break;
            case Comment:
                value = (row == null)
                        ? null
                        : row.getComment();
                break;
            default:
                break;
        }

        // Reading any cell of a deleted, non-editable row schedules its removal through
        // removeRowAt with its model index, after the current paint pass, which fires a removal event.
        if (row != null && !row.isRowEditable() && row.isDeleted()) {
            SwingUtilities.invokeLater(() -> {
                int modelNdx = getRows().indexOf(row);
                if (modelNdx >= 0) {
                    removeRowAt(modelNdx);
                }
            });
        }

        return value;
    }

    @Override
    public void setValueAt(Object newValue, int rowNdx, int colNdx) {
        // Resolves the model row with TableModelWrapperUtils.getRowAt; the Tagname branch then
        // writes back with the raw rowNdx.
        DataViewRow row = getRows().get(TableModelWrapperUtils.getRowAt(this, rowNdx));

        switch (Column.values()[colNdx]) {
            case Tagname:
                // An empty string clears an occupied row, and re-entering the same name does
                // nothing. The old row is destructed only after the event, so listeners can still
                // read its tag.
                if ("".equals(newValue) || (row != null && row.getTagName().equals(newValue))) {
                    if (row != null && "".equals(newValue)) {
                        getRows().set(rowNdx, null);
                        markModified();
                        fireRowChanged(rowNdx, row);
                        row.destruct();
                    }
                } else {
                    // Check that the tag is a real tag
                    // Must be either a default (real) tag or else a resource
                    String tagName = (String) newValue;
                    String err_msg = ResourceLoader.getString("apps/uilabels/AdcViewSpace", "INVALID_TAG");
                    // Normalizes shorthand: "()" becomes "(1)" and a trailing ":" becomes ":1".
                    // Resolution then strips any trailing ":digits", so "T:" resolves as "T".
                    tagName = tagName.replaceAll("[(][)]", "(1)")
                            .replaceFirst(":$", ":1");
                    // Resolve the new tag string
                    Object[] result = TagUtils.resolveTagPath(tagName
                            .replaceFirst(":[0-9]*$", ""), false);
                    // resolveTagPath returns the tag in slot 0, or null with an error resource key
                    // in slot 1, which is used below.
                    AdcAbstractTag tag = (AdcAbstractTag) result[0];

                    TagNameDictionary tagNameDict = ProjectManager.getTagnameDictionary();
                    if (tagNameDict == null) {
                        // Without a tag name dictionary the entry is dropped silently, with no
                        // dialog and no change.
                        break;
                    }

                    // Was an error registered
                    if (tag == null) {
                        err_msg = ResourceLoader.getString("apps/uilabels/AdcViewSpace", (String) result[1]);
                    } else if (tag.getTemplateFormattedTag(tagNameDict) != tag) {
                        err_msg = ResourceLoader.getString("apps/uilabels/AdcViewSpace", "INVALID_DIMENSION");
                        tag = null;
                    }

                    // Check for bit-of-word tags
                    int bowIndex = tagName.indexOf(tagNameDict.getTagSyntax().getBitOfWordToken());
                    // A resolved name that contains the bit-of-word token is re-parsed as a
                    // bit-of-word tag. The text after the token must start with a digit, and its
                    // second character, if any, must also be a digit: "<token>3" and "<token>12"
                    // pass, "<token>x" does not.
                    if (tag != null && bowIndex >= 0) {
                        tag = null;
                        err_msg = "Invalid bit of word tag";

                        String bit_str = tagName.substring(bowIndex + 1, tagName.length());
                        if (!bit_str.isEmpty() && Character.isDigit(bit_str.charAt(0)) &&
                                (bit_str.length() < 2 || Character.isDigit(bit_str.charAt(1)))) {
                            AdcBitOfWordTag bowTag = (AdcBitOfWordTag) TagUtils.parseOperand(tagName, tagNameDict,
                                    new TagFilter(ItemKind.BOOLEAN_IN), false).getTag();
                            // An out-of-range bit gets its own message; a bit-of-word tag that is
                            // neither out of range nor valid keeps the generic bit-of-word
                            // message.
                            if (bowTag.isIndexOutOfRange()) {
                                err_msg = "Index out of bounds";
                            } else if (bowTag.isValid()) {
                                tag = bowTag;
                            }
                        }
                    }
                    // Was a valid tag entered
                    boolean validTag = tag != null && (tag instanceof AdcTag && !((AdcTag) tag).isIOPlaceholder()
                            || tag instanceof AdcArrayTag || tag instanceof AdcBitOfWordTag);

                    if (!validTag) {
                        // The error dialog is modal on the main frame, and returning here leaves
                        // the row and the modified flag untouched.
                        JOptionPane.showMessageDialog(SwingUiHelper.getMainFrame(),
                                err_msg,
                                ResourceLoader.getString("apps/uilabels/AdcViewSpace", "ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                        // Return before any edits take place
                        return;
                    }

                    // Update the table
                    setTagAt(tag, rowNdx);
                    // Record that the table is modified
                    markModified();
                }
                break;

            case Edit:
                // update the row
                AdcDataType oldValue = row.getEditValue();
                // A null new value counts as a change only when the old value exists and prints as
                // non-empty, so clearing a blank cell does nothing; otherwise equals decides.
                // markEdited runs before the value is stored.
                if ((newValue == null
                        ? (oldValue != null) && !(oldValue.toString().isEmpty())
                        : !(newValue.equals(oldValue)))) {
                    row.markEdited();
                    row.setEditValue((AdcDataType) newValue);
                    markModified();
                    fireRowUpdated(rowNdx);
                }

                break;

            case Force:
                // The XOR makes this act only when the requested state differs from the current
                // one, so re-checking a forced box fires nothing.
                if (row.isForced() ^ (Boolean) newValue) {
                    row.setForced(((Boolean) newValue).booleanValue());
                    fireRowUpdated(rowNdx);
                }
                break;

            case ViewAs:
                // Any choice is stored and triggers a redraw, with no equality check.
                row.setDisplayFormat((AdcDataType.DisplayFormat) newValue);
                fireRowUpdated(rowNdx);
                break;


            default:
                break;
        }
    }

    @Override
    public boolean isCellEditable(int rowNdx, int colNdx) {
        boolean result = false;
        // Indexes rows directly with rowNdx, unlike getValueAt and getCellStyleAt, which map view
        // rows to model rows first.
        DataViewRow row = getRows().get(rowNdx);

        switch (Column.values()[colNdx]) {
            case Tagname:
                // Tag names stay editable offline and on empty rows, so new tags can be typed
                // anywhere until lockTagNames is called.
                result = !tagNameLocked;
                break;

            case Edit:
                if (isEditAllowed() && row != null && row.isValueEditable()) {
                    result = true;
                }
                break;

            case Force:
                // Forcing needs an online project and a clean, live, editable row whose tag is
                // forceable. The tag must also appear in the project's force data, and bit-of-word
                // rows are excluded. getForceTags rebuilds that list on every check.
                result =
                        isEditAllowed() &&
                                row != null && !row.isDeleted() && !row.isDirty() && row.isRowEditable() &&
                                row.getForceable() != null && row.getForceable() &&
                                getForceTags().contains(getTagAt(rowNdx)) && !(row.isBitOfWordTag());
                break;

            case ViewAs:
                // View format can change only when the row offers more than one display format,
                // under the same online and row-state conditions as Force.
                result =
                        isEditAllowed() &&
                                row != null && !row.isDeleted() && !row.isDirty() && row.isRowEditable() &&
                                row.hasMultipleDisplayFormats() && !(row.isBitOfWordTag());
                break;
        }
        return result;
    }

    private boolean isEditAllowed() {
        // Value, force and format edits all depend on the online state at the moment of the check.
        return OnlineState.isOnline();
    }

    // Method to set the highlight of the tags that are true
    protected void setHighlightTrueValues(Boolean highlight) {this.highlightTrueValues = highlight;}

    //method to set the border color of cells which have been edited
    protected void setHighlightColor(Color highlight) {this.editBorderColor = highlight;}

    //method to set the background color of deleted rows
    protected void setDeletedColor(Color deleted) {this.deletedColor = deleted;}

    //method to set the background color of dirty rows
    protected void setDirtyColor(Color dirty) {this.dirtyColor = dirty;}

    /**
     * Takes a one-based row number: 5 highlights view index 4, which getCellStyleAt compares with
     * its view rowNdx.
     */
    protected void setHighlightedRow(int row) {this.highlightedRow = row - 1;}

    protected void clearHighlightedRow() {this.highlightedRow = -1;}

    /**
     * tableRow is one-based. The slot gets a fresh empty DataViewRow renamed by replaceTagName,
     * and the old row is destructed after the change event. Any exception, such as an out-of-range
     * index from Vector.get, makes the method return false.
     */
    protected boolean replaceTagName(int tableRow, AdcAbstractTag curTag, String tag) {
        boolean valid = false;
        try {
            DataViewRow tagRow = getRows().get(tableRow - 1);
            DataViewRow newTagRow = new DataViewRow();
            newTagRow.replaceTagName(tag);
            getRows().set(tableRow - 1, newTagRow);
            markModified();
            fireRowChanged(tableRow - 1, tagRow);
            if (tagRow != null) {
                tagRow.destruct();
            }
            valid = true;
        } catch (Exception e) {
        }
        return valid;
    }

    @Override
    public CellStyle getCellStyleAt(int rowNdx, int colNdx) {
        DataViewRow row = getRowAtView(rowNdx);

        // Style precedence: highlighted row, dirty, deleted, true boolean in Value, pending edit
        // in Edit, then editable or read-only. A highlighted dirty row therefore shows the
        // highlight.
        if (row != null && !(highlightedRow == -1)) {
            if (rowNdx == highlightedRow) {
                return highlightStyle;
            }
        }
        // dirty row
        if (row != null && row.isDirty()) {
            // The background is reapplied on every call so that setDirtyColor and setDeletedColor
            // take effect without rebuilding the style.
            dirtyStyle.setBackground(dirtyColor);
            return dirtyStyle;
        }
        // deleted row
        if (row != null && row.isDeleted()) {
            deletedStyle.setBackground(deletedColor);
            return deletedStyle;
        }
        // true value
        if (row != null && highlightTrueValues && !row.isExpandable() &&
                colNdx == Column.Value.ordinal() && row.isBoolean() &&
                ((Boolean) row.getCurnValue().getValue()).booleanValue()) {
            return trueValueStyle;
        }
        // pending edit value
        if (colNdx == Column.Edit.ordinal() && row != null && row.isEdited() && !row.isExpandable()) {
            // The border is rebuilt so that setHighlightColor takes effect. A pending edit that is
            // no longer editable, for example after going offline, falls back to the read-only
            // style.
            pendingEditStyle.setBorder(BorderFactory.createLineBorder(editBorderColor, 2));
            return isCellEditable(rowNdx, colNdx)
                    ? pendingEditStyle
                    : readOnlyStyle;
        }
        // Empty rows reach this point, so their Tagname cell is editable unless names are locked,
        // and their other cells are read-only.
        return isCellEditable(rowNdx, colNdx)
                ? editableStyle
                : readOnlyStyle;
    }

    @Override
    public boolean isCellStyleOn() {
        return true;
    }

    protected AdcAbstractTag removeRowAt(int rowm) {
        // Vector.remove shifts later rows up by one, so any stored model indices past rowm go
        // stale. Removing an empty slot fires the event but does not mark the table modified.
        DataViewRow rval = getRows().remove(rowm);

        fireRowsRemoved(rowm, rowm, Arrays.asList(rval));

        AdcAbstractTag tag = null;

        if (rval != null) {
            tag = rval.getTag();
            markModified();
            rval.destruct();
        }

        return tag;
    }

    protected int removeTag(AdcAbstractTag tag) {
        int rval = -1;

        // getTags keeps nulls so that positions match rows, which lets indexOfTag return a row
        // index directly.
        if (getTags().contains(tag)) {
            rval = indexOfTag(tag);

            removeRowAt(rval);
        }

        return rval;
    }

    protected void setTagAt(AdcAbstractTag tag, int row) {
        // The old row is destructed after the change event, so listeners receive a live row to
        // read its tag from.
        DataViewRow orig = getRows().get(row);

        getRows().setElementAt(new DataViewRow(tag), row);

        fireRowChanged(row, orig);

        if (orig != null) {
            orig.destruct();
        }
    }

    /**
     * Expects moveIndices in ascending order and walks them from last to first, so removing a row
     * never shifts an index still to be processed. Each run of consecutive indices fires one
     * removal event, spanning its lowest to highest index. For {2,3,7} the events cover 7..7 and
     * then 2..3.
     */
    public void moveRows(int targetIndex, int[] moveIndices) {
        Vector<DataViewRow> moving = new Vector();

        int prevIndex;
        int startOfMove = moveIndices.length > 0
                ? moveIndices[moveIndices.length - 1]
                : -1;
        int startIndex = 0;

        for (int i = moveIndices.length; i > 0; i--) {
            int moveNdx = moveIndices[i - 1];

            prevIndex = (i > 1)
                    ? moveIndices[i - 2]
                    : -1;

            moving.add(0, rows.get(moveNdx));

            rows.removeElementAt(moveNdx);

            if (prevIndex < 0 || moveNdx - prevIndex > 1) {
                fireRowsRemoved(moveNdx, startOfMove, moving.subList(0, moving.size() - startIndex));
                startIndex = moving.size();

                startOfMove = prevIndex;
            }
        }

        // The target drops by the number of moved rows at or before it: target 5 with {2,3,7}
        // becomes 3. Math.min keeps the result from going below zero.
        int moveTargetIndex = (int) (targetIndex - Math.min(targetIndex, IntStream.of(moveIndices).filter(i -> i <= targetIndex).count()));

        // moving holds the rows in their original order, and inserting them last to first at one
        // index keeps that order, so r2, r3 and r7 land at 3, 4 and 5.
        for (int i = moving.size() - 1; i >= 0; i--) {
            rows.insertElementAt(moving.get(i), moveTargetIndex);
        }

        // A single INSERT-type event covers the whole block where the rows landed.
        fireRowsChanged(moveTargetIndex, moveTargetIndex + moving.size() - 1);
    }

    protected void insertEmptyRows(int row, int count) {
        for (int i = 0; i < count; i++) {
            // An empty Vector would reject insertion at a nonzero index, so it is appended to
            // instead. The event then reports the requested range row..row+count-1.
            if (getRows().size() == 0)
            {
                getRows().addElement((DataViewRow) null);
            } else {
                getRows().insertElementAt((DataViewRow) null, row);
            }
        }

        fireRowsChanged(row, row + count - 1);
    }

    protected void setRowAt(DataViewRow newRow, int row) {
        // Pads by at most one slot, so row may be at most getRowCount(): with 10 rows, row 10
        // grows the table to 11, while row 12 makes Vector.get throw.
        if (getRowCount() - 1 < row) {
            insertEmptyRows(getRowCount(), 1);
        }

        DataViewRow oldRow = getRows().get(row);

        getRows().setElementAt(newRow, row);

        fireRowChanged(row, oldRow);

        if (oldRow != null) {
            oldRow.destruct();
        }

        markModified();
    }

    protected void clearRowAt(int row) {
        DataViewRow oldRow = getRows().get(row);

        // The slot keeps its position as an empty row instead of being removed, so later row
        // indices stay valid.
        getRows().setElementAt((DataViewRow) null, row);

        fireRowChanged(row, oldRow);

        if (oldRow != null) {
            oldRow.destruct();
        }

        markModified();
    }

    private int indexOfTag(AdcAbstractTag tag) {
        int rval = -1;
        int ndx = 0;
        Vector<AdcAbstractTag> tagRows = getTags();

        // For array tags return the first row whose tag name is part of the array tag name
        if (tag instanceof AdcArrayTag) {
            // An array tag matches the first row whose tag name occurs anywhere inside the array
            // tag's name, so a short name contained in a longer one also matches; other tags need
            // an exact indexOf match.
            for (AdcAbstractTag tagRow : tagRows) {
                if (tagRow != null && tag.getTagName().contains(tagRow.getTagName())) {
                    rval = ndx;
                    break;
                }

                ndx++;
            }
        } else {
            rval = getTags().indexOf(tag);
        }

        return rval;
    }

    private void refreshTagRows(AdcAbstractTag tag) {
        int firstViewRow = -1;
        int max = rows.size();
        for (int i = 0; i < max; i++) {
            DataViewRow row = rows.get(i);
            if (row != null) {
                String tagName = row.getTagName();

                // Cuts the name at its first "(", so a row showing "Arr(3)" matches a change to
                // tag "Arr".
                if (tagName.indexOf("(") != -1) {
                    tagName = tagName.substring(0, tagName.indexOf("("));
                }

                // Marks matching rows dirty and fires one update per contiguous run. Empty slots
                // are skipped and do not end a run, and a run still open at the end is closed at
                // the last model row.
                if (tag.getTagName().equals(tagName)) {
                    row.setDirty();
                    if (firstViewRow < 0) {
                        firstViewRow = i;
                    }
                } else if (firstViewRow >= 0) {
                    fireTableRowsUpdated(firstViewRow, i - 1);
                    firstViewRow = -1;
                }
            }

        }

        if (firstViewRow >= 0) {
            fireTableRowsUpdated(firstViewRow, rows.size() - 1);
        }
    }

    private void refreshDirtyRows() {
        // Clears dirty flags without firing any event; the next repaint shows the change.
        rows.stream().filter(r -> r != null && r.isDirty()).forEach(r -> r.clearDirty());
    }

    protected AdcAbstractTag getTagAt(int rowNdx) {
        // Model index only, with no view conversion; returns null for an empty slot.
        DataViewRow row = getRows().get(rowNdx);
        return (row != null)
                ? row.getTag()
                : null;
    }

    @Override
    public List<AdcAbstractTag> getTagsAt(int rowNdx) {
        AdcAbstractTag tag = getTagAt(rowNdx);

        return (tag != null)
                ? Arrays.asList(tag)
                : Collections.emptyList();
    }

    @Override
    public List<Integer> findRows(String tagName) {

        // Delegates the name search with suppliers over model rows, so the indices it returns are
        // model rows.
        return matchingRows(tagName, () -> getRowCount(), t -> getTagAt(t));

    }

    protected Vector<AdcAbstractTag> getForceTags() {
        Vector<AdcAbstractTag> forceTags = new Vector<>();
        AdcProject cp = ProjectManager.getProject();
        if (cp != null) {
            Vector<AdcForceTagEntry> forceData = cp.getForceData();
            if (forceData != null) {
                for (AdcForceTagEntry fte : forceData) {
                    // An entry counts only when both the forced tag and its force value have
                    // names; a fresh Vector is built on every call.
                    if (fte.getForceTag().getTagName() != null && fte.getForceValue().getTagName() != null) {
                        forceTags.add(fte.getForceTag());
                    }
                }
            }
        }

        return forceTags;
    }

    protected Vector<AdcAbstractTag> getTags() {
        // Keeps null entries so that each position equals the row index in rows.
        return rows.stream().map(r -> (r != null)
                ? r.getTag()
                : null).collect(Collectors.toCollection(Vector::new));
    }

    /**
     * Returns the live Vector; callers that mutate it directly bypass every table event and the
     * modified flag.
     */
    public Vector<DataViewRow> getRows() {return rows;}

    protected int getNumRows() {
        return rows.size();
    }

    public Vector<DataViewRow> getRowsSnapshot() {
        // Make a copy of all the table rows and set empty and deleted entries to
        // an empty row.
        Vector<DataViewRow> copy = new Vector<>(getRows());

        for (int i = 0; i < copy.size(); i++) {
            DataViewRow otr = copy.get(i);

            if (otr == null || otr != null && otr.isDeleted()) {
                copy.setElementAt(new DataViewRow(), i);
            }
        }

        return copy;
    }

    public void setRows(Vector<DataViewRow> rows) {
        // Replaces tagless rows with null inside the caller's own Vector, which is then adopted as
        // the model without copying. The old rows are not destructed.
        for (int i = 0; i < rows.size(); i++) {
            DataViewRow otr = rows.get(i);
            if (otr != null && otr.getTag() == null) {
                rows.setElementAt(null, i);
            }
        }

        this.rows = rows;

        fireTableDataChanged();
    }

    protected DataViewRow getRowAtView(int row) {
        // Converts a view row through any wrapping sorted or filtered model to the underlying
        // model row.
        int modelRow = TableModelWrapperUtils.getActualRowAt(this, row);
        return getRows().get(modelRow);
    }

    @Override
    public AdcDataType.DisplayFormat getDisplayFormatAt(int modelRow) {
        // Passes its argument through the same view-to-model conversion as the other view lookups.
        DataViewRow row = getRowAtView(modelRow);
        return (row != null)
                ? row.getCurnDisplayFormat()
                : null;
    }

    // === Listeners ===
    private PropertyChangeListener tagChangeListener = (PropertyChangeEvent evt) -> {
        if ("tagdatatype".equals(evt.getPropertyName()) || "tagname".equals(evt.getPropertyName())) {
            // Scan the rows and refresh each one in the table with that tag as the root
            AdcAbstractTag tag = (AdcAbstractTag) evt.getSource();
            refreshTagRows(tag);
        }
    };

    public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
        changeSupport.addPropertyChangeListener(aPropertyName, aListener);
    }

    @Override
    public void onCreated(TagEvent event) {
        // Creation and destruction only redraw rows rooted at that tag; their dirty state is left
        // as it is.
        refreshRowsFor(event);
    }

    @Override
    public void onDestroyed(TagEvent event) {
        refreshRowsFor(event);
    }

    @Override
    public void onChanged(TagEvent event) {
        // The old value is null, so PropertyChangeSupport always delivers the event, even for
        // repeated changes to the same tag.
        changeSupport.firePropertyChange(TAG_EDITED_PROPERTY, null, event.getTag().getTagName());
    }

    private void refreshRowsFor(TagEvent event) {
        AdcAbstractTag tag = event.getTag();

        // Structure-element events are ignored. Rows whose root tag is itself a structure element
        // are compared by their structure root name instead.
        if (!(tag.isStructureElement())) {
            String tagName = tag.getTagName();
            Vector<DataViewRow> rows = DataViewTagTableModel.this.getRows();

            for (int i = 0, max = rows.size(); i < max; i++) {
                DataViewRow row = rows.get(i);

                if (row != null) {
                    AdcTag rootTag = row.getRootTag();
                    String rootTagName = rootTag.getTagName();

                    if (rootTag.isStructureElement()) {
                        rootTagName = rootTag.getStructureRootName();
                    }

                    if (tagName.equals(rootTagName)) {
                        fireRowChanged(i, row);
                    }
                }
            }
        }
    }

    @Override
    public Object getChildValueAt(int rowNdx) {
        // Builds a new child model on every call: a structure sub-table, an array sub-table or,
        // for other expanded rows, a bit-of-word sub-table. It returns null when the model row is
        // not expandable.
        DataViewRowSubTable childTable = null;
        DataViewRow row = getRows().get(rowNdx);

        if (hasChild(rowNdx)) {
            if (row.isStructure()) {
                childTable = new StructureSubTableModel(row.createChild());
            } else if (row.isArray()) {
                childTable = new ArraySubTable(row.createChild());
            } else if (row.isExpanded()) {
                childTable = new BowSubTable(row.createChild());
            }
        }

        return childTable;
    }

    @Override
    public boolean hasChild(int rowNdx) {
        DataViewRow row = getRows().get(rowNdx);

        return (row != null) && row.isExpandable();
    }

    public boolean isExpandable(int rowNdx) {
        return hasChild(rowNdx);
    }

    /**
     * Every row reports hierarchical; isExpandable and hasChild decide which rows can actually
     * open.
     */
    public boolean isHierarchical(int rowNdx) {
        // Always hierarchical; isExpandable tells which rows can be expanded
        return true;
    }

    @Override
    public void destruct() {
        // Unregisters the three listeners added in the constructor, then restores a fresh table of
        // 1000 empty slots. The discarded rows are not destructed here.
        AdcTag.classRemovePropertyChangeListener(tagChangeListener);
        TagRegistry.getInstance().removeListener(this);
        EventBus.removeListener(ProjectEvents.SyncEvent.class, this);
        rows = new Vector<>(); // reset the collection
        DataViewTagTableModel.this.getRows().setSize(DataViewTagTableModel.initialRowCount); // Brings back the original initial row size
    }

    // === View Events ===
    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> stateEvent) {
        // reset the dirty rows when the sync event reports the in-sync state
        if (stateEvent instanceof ProjectEvents.SyncEvent && OnlineState.isOnline() && ProjectManager.getProject() != null) {
            if (stateEvent.getState() == ProjectEvents.SyncEvent.SyncState.IN_SYNC) {
                refreshDirtyRows();
            }
        }
    }

    boolean isRowUpdateAllowed(int row) {
        // True when no single-row announcement is in progress, or for the row being announced,
        // which lets listeners skip updates to other rows.
        return updatingRow < 0 || updatingRow == row;
    }

    // === Fire Update Events ===
    private void fireRowsChanged(int firstRow, int lastRow) {
        fireTableChanged(new TagRowsEvent(this, firstRow, lastRow));
    }

    private void fireRowsRemoved(int firstRow, int lastRow, List<DataViewRow> removed) {
        fireTableChanged(new TagRowsEvent(this, firstRow, lastRow, removed));
    }

    private void fireRowChanged(int row, DataViewRow oldRow) {
        // updatingRow is set only for the synchronous dispatch, so listeners that react during
        // fireTableChanged see which row is changing.
        updatingRow = row;

        fireTableChanged(new TagRowsEvent(this, row, oldRow));

        updatingRow = -1;
    }

    private void fireRowUpdated(int row) {
        updatingRow = row;

        super.fireTableRowsUpdated(row, row);

        updatingRow = -1;
    }

    /**
     * Carries the tags affected by a change next to the standard row range. Every event covers all
     * columns (-1).
     */
    public static class TagRowsEvent extends TableModelEvent {

        private List<AdcAbstractTag> tags = new ArrayList<>();

        public TagRowsEvent(TableModel source, int firstRow, int lastRow) {
            // Used for inserted or moved ranges and carries no tags.
            super(source, firstRow, lastRow, -1, TableModelEvent.INSERT);
        }

        public TagRowsEvent(TableModel source, int firstRow, int lastRow, List<DataViewRow> rows) {
            // Type -1 is a TableModelEvent DELETE. The removed rows' non-null tags are collected
            // in order, and empty slots are skipped.
            super(source, firstRow, lastRow, -1, -1);

            rows.
                    stream().
                    map(r -> (r != null)
                            ? r.getTag()
                            : null).
                    filter(t -> t != null).
                    forEachOrdered(t -> tags.add(t));
        }

        public TagRowsEvent(TableModel source, int row, DataViewRow dvr) {
            // A single-row UPDATE carrying the tag of the row that was replaced, so listeners
            // learn which tag left that slot.
            super(source, row, row, -1, TableModelEvent.UPDATE);

            AdcAbstractTag tag = (dvr != null)
                    ? dvr.getTag()
                    : null;

            if (tag != null) {
                tags.add(tag);
            }
        }

        /**
         * Returns the event's own list, not a copy.
         */
        public List<AdcAbstractTag> getTagList() {
            return tags;
        }
    }


}
