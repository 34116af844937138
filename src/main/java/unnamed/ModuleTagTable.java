/*
 * Displays the tags of one module in a six-column table whose data all come from a
 * TagReferenceFinder: the original name and address, the merged new name and address, whether the
 * tag is in use, and a delete check box. Only the Delete cell of an unused tag can be edited.
 * Edits are held per tag in ValueHolder objects and are written back to the finder when hasChanges
 * is called. One shared check box renders both the In Use and Delete columns, and a separate check
 * box edits Delete, converting between booleans and DeletedState values.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.grid.JideTable;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

class ModuleTagTable extends JideTable implements SwingUiHelper.TableSupport {
    ModuleTagTable(AdcModule module, TagReferences.TagReferenceFinder tagDataSource) {
        TagTableModel model = new TagTableModel(module, tagDataSource);
        this.setModel(model);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setGridColor(Color.white);
        this.getTableHeader().setReorderingAllowed(false);
        this.setDefaultRenderer(Object.class, new TagCellRenderer(this));
        (new TagTableInitializer(this, 5, null, TagCheckBox.Style.checkStyle, TagCheckBox.Style.blockStyle, ColorUtil.CHECK_COLOR)).init();
        this.getColumnModel().getColumn(5).setCellEditor(new TagCellEditor());
        // The four tagname and address columns then all get the largest of their computed widths,
        // e.g. 120, 150, 110 and 140 all become 150.
        int[] columnWidths = this.computeColumnWidths(30, 30, 30, 30, 10, 10);
        // the four tagname/address columns share the widest of their widths
        int columnWidth = IntStream.range(0, 4).map((idx) -> {
            return columnWidths[idx];
        }).max().orElse(0);
        IntStream.range(0, 4).forEach((i) -> {
            columnWidths[i] = columnWidth;
        });
        this.setColumnWidths(columnWidths);
    }

    @Override
    public JTable getTable() {
        return this;
    }

    boolean hasChanges() {
        // Goes through hasPendingChanges, so asking the question also commits any modified delete
        // flags to the finder.
        return ((TagTableModel)this.getModel()).hasPendingChanges();
    }

    static class TagTableModel extends AbstractTableModel {
        private static final List<String> COLUMN_NAMES = Arrays.asList("Original Tagname", "Original I/O Address", "New Tagname", "New I/O Address", "In Use", "Delete");
        private List<AdcTag> tags = new ArrayList();
        private TagReferences.TagReferenceFinder tagDataSource;
        private AdcModule module;
        /**
         * One ValueHolder per tag, seeded with the finder's deleted flag; the holder tracks
         * whether the user has changed it.
         */
        private Map<AdcTag, ValueHolder> deleteStates = new HashMap();

        TagTableModel(AdcModule module, TagReferences.TagReferenceFinder tagDataSource) {
            this.tagDataSource = tagDataSource;
            this.module = module;
            // The tag list is fixed at construction, and row indexes map directly to positions in
            // it.
            this.tags.addAll(tagDataSource.getTags(module));
            this.tags.forEach((tag) -> {
                this.deleteStates.put(tag, new ValueHolder(tagDataSource.isTagDeleted(module, tag)));
            });
        }

        @Override
        public String getColumnName(int index) {
            return COLUMN_NAMES.get(index);
        }

        @Override
        public int getRowCount() {
            return this.tags.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_NAMES.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            AdcTag tag = this.tags.get(rowIndex);
            switch(columnIndex) {
            case 0:
                return tag.getTagName();
            case 1:
                return tag.getIOAddress();
            case 2:
                // The new name depends on the current delete choice, which is why setValueAt also
                // refreshes column 2.
                return this.tagDataSource.getMergedName(this.module, tag, (Boolean)this.deleteStates.get(tag).getValue());
            case 3:
                return this.tagDataSource.getIoAddressString(this.module, tag);
            case 4:
                return this.tagDataSource.isTagUsed(this.module, tag);
            default:
                // Column 5 reports only ALL_DELETED or NONE_DELETED; SOME_DELETED never comes from
                // the model.
                return (Boolean)this.deleteStates.get(tag).getValue() ? TagReferences.DeletedState.ALL_DELETED : TagReferences.DeletedState.NONE_DELETED;
            }
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // Either Boolean true or ALL_DELETED marks the tag deleted; false, NONE_DELETED and
            // SOME_DELETED all clear the flag.
            this.deleteStates.get(this.tags.get(rowIndex)).setCurrentValue(value.equals(true) || value == TagReferences.DeletedState.ALL_DELETED);
            this.fireTableCellUpdated(rowIndex, columnIndex);
            this.fireTableCellUpdated(rowIndex, 2);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the Delete column can be edited, and only for a tag the finder reports as
            // unused.
            return columnIndex == 5 && this.tagDataSource.isTagUnused(this.module, this.tags.get(rowIndex));
        }

        // writes every modified delete state back and reports whether any was modified
        boolean hasPendingChanges() {
            // reduce is used instead of anyMatch so that every entry is visited and written back,
            // not only those up to the first modified one.
            return this.deleteStates.entrySet().stream().reduce(false, (b, e) -> {
                ValueHolder value = e.getValue();
                boolean modified = value.isModified();
                if (modified) {
                    this.tagDataSource.setTagDeleted(this.module, e.getKey(), (Boolean)value.getValue());
                }

                return modified || b;
            }, (b1, b2) -> {
                return b1 || b2;
            });
        }
    }

    static class TagCellRenderer extends DefaultTableCellRenderer {
        private static final Border plainBorder = new EmptyBorder(1, 1, 1, 1);
        private static Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
        private Color selectedBackground;
        private Color normalBackground;
        private Color disabledBackground;
        private TagCheckBox checkBox;

        TagCellRenderer(JTable table) {
            this.checkBox = new TagCheckBox(TagCheckBox.Style.checkStyle, TagCheckBox.Style.blockStyle, ColorUtil.CHECK_COLOR);
            this.selectedBackground = table.getSelectionBackground();
            this.normalBackground = table.getBackground();
            // Non-editable cells use the background of the window that is active when the renderer
            // is built.
            this.disabledBackground = SwingUiHelper.activeWindow().getBackground();
            this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        }

        protected Color cellBackground(JTable table, int row, boolean selected, boolean editable) {
            return selected ? this.selectedBackground : (editable ? this.normalBackground : this.disabledBackground);
        }

        protected Border cellBorder(boolean hasFocus) {
            return hasFocus ? focusBorder : plainBorder;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Editability decides both the background and whether the check box is enabled, so In
            // Use cells always render as disabled check boxes.
            boolean editable = table.isCellEditable(row, column);
            Color background = this.cellBackground(table, row, isSelected, editable);
            // Text values go through the default label renderer; Boolean and DeletedState values
            // get the shared check box.
            if (!(value instanceof Boolean) && !(value instanceof TagReferences.DeletedState)) {
                this.setOpaque(true);
                this.setBackground(background);
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                // SOME_DELETED shows as indeterminate and selected, ALL_DELETED as selected, and
                // NONE_DELETED as clear.
                this.checkBox.setIndeterminate(value == TagReferences.DeletedState.SOME_DELETED);
                if (value instanceof TagReferences.DeletedState) {
                    value = value == TagReferences.DeletedState.ALL_DELETED || value == TagReferences.DeletedState.SOME_DELETED;
                }

                this.checkBox.setSelected((Boolean)value);
                this.checkBox.setEnabled(editable);
                this.checkBox.setBackground(background);
                this.checkBox.setBorder(this.cellBorder(hasFocus));
                return this.checkBox;
            }
        }
    }

    static class TagCellEditor extends DefaultCellEditor {
        TagCellEditor() {
            super(new TagCheckBox(TagCheckBox.Style.checkStyle, TagCheckBox.Style.blockStyle, ColorUtil.CHECK_COLOR));
        }

        @Override
        public Object getCellEditorValue() {
            TagCheckBox checkBox = (TagCheckBox)this.getComponent();
            // Indeterminate takes precedence over the selected flag when the check box is turned
            // back into a DeletedState.
            return checkBox.isIndeterminate() ? TagReferences.DeletedState.SOME_DELETED : (checkBox.isSelected() ? TagReferences.DeletedState.ALL_DELETED : TagReferences.DeletedState.NONE_DELETED);
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            // Any event, including a single click, starts editing.
            return true;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            TagCheckBox checkBox = (TagCheckBox)this.getComponent();
            checkBox.setIndeterminate(value == TagReferences.DeletedState.SOME_DELETED);
            // The base editor gets a Boolean: ALL_DELETED and SOME_DELETED become selected,
            // anything else clear.
            return super.getTableCellEditorComponent(table, value == TagReferences.DeletedState.ALL_DELETED || value == TagReferences.DeletedState.SOME_DELETED, isSelected, row, column);
        }
    }
}
