/*
 * Sortable view of a structure tag's elements. It is backed by a StructureTableModel wrapped in a
 * SortableTableModel, so every view row is mapped through getActualRowAt before it reaches the
 * model. The constructor installs column-specific editors and renderers, then a mouse listener
 * whose popup offers Modbus address actions, a search action and the bit-of-word toggle. Rows
 * holding a missing tag are drawn as blank grey cells.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.MissingTag;
import unnamed.StructureTableModel.StructureColumn;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.swing.JidePopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class StructureElementTable extends BaseTable {
    public StructureElementTable(TableModel mdl) {
        // The model is wrapped for sorting, so view row indices can differ from model rows.
        super(new SortableTableModel(mdl), "StructureElementTable");
        configureColumns();
        addMouseListener(new PopupMouseListener());
        installPreferences();
    }

    @Override
    public void configureColumns() {
        super.configureColumns();

        // set editor for string length
        setColumnEditor(StructureColumn.StrLength, new StrLengthEditor(new RangeTextField(1, 128)));
        // set editor for comment
        setColumnEditor(StructureColumn.Comment, new DataTypeTextFieldCellEditor(
                new JTextField(new LimitedDocument(512, true), null, 0)));
        // set renderer for modbus addresses
        ModbusAddressRenderer modbusRenderer = new ModbusAddressRenderer();
        // Both Modbus columns share one renderer, but only the start column gets an editor; the
        // model never allows editing ModBusEnd.
        setColumnRenderer(StructureColumn.ModBusStart, modbusRenderer);
        setColumnRenderer(StructureColumn.ModBusEnd, modbusRenderer);
        // set editor for modbus address
        setColumnEditor(StructureColumn.ModBusStart, new ModbusAddressCellEditor());
    }

    /**
     * Finds the column's index in the model's column list and installs the editor on the table
     * column with that index; a column absent from the list is skipped. This assumes the column
     * model is still in model order when configureColumns runs.
     */
    private void setColumnEditor(StructureColumn sColumn, TableCellEditor editor) {
        List<StructureColumn> cols = getStructureModel().getColumns();
        if (cols.contains(sColumn)) {
            TableColumn column = getColumnModel().getColumn(cols.indexOf(sColumn));
            column.setCellEditor(editor);
        }
    }

    private void setColumnRenderer(StructureColumn sColumn, TableCellRenderer renderer) {
        List<StructureColumn> cols = getStructureModel().getColumns();
        if (cols.contains(sColumn)) {
            TableColumn column = getColumnModel().getColumn(
                    cols.indexOf(sColumn));
            column.setCellRenderer(renderer);
        }
    }

    /**
     * Renders a missing tag's cell as an empty opaque label, whatever value the model holds:
     * selection colours when selected, otherwise the table foreground on light grey.
     */
    protected TableCellRenderer missingTagRenderer = new TableCellRenderer() {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {

            JLabel label = new JLabel("");
            label.setOpaque(true);
            styleLabel(label, table, isSelected, row, column);
            return label;
        }

        protected void styleLabel(JComponent label, JTable table,
                                  boolean isSelected, int row, int column) {

            Color lightGray = new Color(235, 235, 235);
            if (isSelected) {
                label.setForeground(table.getSelectionForeground());
                label.setBackground(table.getSelectionBackground());
            } else {
                label.setForeground(table.getForeground());
                label.setBackground(lightGray);
            }
        }
    };

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // The view row is converted to a model row first, so a sorted table still checks the right
        // tag; only the row's first tag is examined.
        AdcAbstractTag tag = getStructureModel().getTagsAt(getActualRowAt(row)).get(0);
        if (tag instanceof MissingTag)
            return missingTagRenderer;
        return super.getCellRenderer(row, column);
    }

    class PopupMouseListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Both press and release are forwarded because platforms differ on which event reports
            // isPopupTrigger.
            showPopupMenu(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopupMenu(e);
        }
    }

    public StructureTableModel getStructureModel() {
        return (StructureTableModel) super.getBaseModel();
    }

    /**
     * String length editor that writes the edited value into the table on
     * every change.
     */
    class StrLengthEditor extends VerifiedTextCellEditor {

        public StrLengthEditor(RangeTextField editor) {
            super(editor);
        }

        @Override
        public void notifyChange() {
            // Pushes the current text into the model on every change, so a new length is applied
            // before editing stops; nothing is written when no editor is active.
            super.notifyChange();
            // write the editing value into the table
            TableCellEditor cellEditor = StructureElementTable.this.getCellEditor();
            if (cellEditor != null) {
                StructureElementTable.this.setValueAt(cellEditor.getCellEditorValue(),
                        StructureElementTable.this.editingRow, StructureElementTable.this.editingColumn);
            }
        }
    }

    private void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            Point p = e.getPoint();
            int rowAtPoint = rowAtPoint(p);

            // select the row under the right click if it is not already part of the selection
            if (!isRowSelected(rowAtPoint)) {
                // A right-click outside the selection replaces it with the clicked row. A click
                // inside keeps a multi-row selection, so the actions apply to every selected row.
                getSelectionModel().setSelectionInterval(rowAtPoint, rowAtPoint);
            }
            if (getSelectedRow() < 0) {
                return;
            }

            StructureTableModel model = getStructureModel();
            // convert to data model
            int[] selectedRows = IntStream.of(getSelectedRows()).map(row -> getActualRowAt(row)).toArray();
            int convertedColumnIndex = convertColumnIndexToModel(columnAtPoint(p));

            JidePopupMenu menu = new JidePopupMenu();
            // Modbus items appear only when the click is on the ModBusStart column and every
            // selected row is editable there. For example, one structure element in the selection
            // hides both items.
            if (convertedColumnIndex == model.getColumns().indexOf(StructureColumn.ModBusStart) &&
                    IntStream.of(selectedRows)
                            .allMatch(row -> model.isCellEditable(row, convertedColumnIndex))) {
                menu.add(new SelectedTagsAction("Clear Modbus Address", selectedRows, this) {

                    @Override
                    protected void applyTo(AdcTag tag) {
                        tag.setModbusStartAddr(0);
                    }
                });
                menu.add(new SelectedTagsAction("Auto Assign Modbus Address", selectedRows, this) {

                    @Override
                    public void applyTo(AdcTag tag) {
                        tag.setModbusStartAddr(0);
                        tag.setModbusStartAddr(tag.getDefaultModbusStartAddr());
                    }
                });
            }

            // add action for the selected tag
            AdcAbstractTag tag = model.getTagsAt(getActualRowAt(getSelectedRow())).get(0);
            if (getSelectedRowCount() == 1) {
                if (menu.getSubElements().length > 0)
                    menu.addSeparator();

                // The search action is a shared instance; its name and tag are overwritten on each
                // menu build.
                ActionBase actionObj = TableSearchAction.getInstance();
                actionObj.setName(tag.getTagName());
                actionObj.setTarget(tag);
                menu.add(actionObj);
            }

            // add bit of word toggle
            if (tag.isIntegerTag() && !tag.isArrayTag() && AdcSystem.getCurrentProject().isBitOfWordEnabled()) {
                if (menu.getSubElements().length > 0)
                    menu.addSeparator();
                menu.add(new ToggleBitOfWordDetailsAction(tag));
            }

            // show menu
            menu.show(e.getComponent(), p.x, p.y);
        }
    }

    @Override
    public BaseModel getBaseModel() {
        // Overridden so that callers get the structure model. getStructureModel reads
        // super.getBaseModel(), which avoids recursing into this override.
        return getStructureModel();
    }
}
