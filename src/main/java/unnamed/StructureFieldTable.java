/*
 * Table of the fields of a user-defined structure (or recipe) being defined: name, data type,
 * array size, string length, retentive flag and comment of each field, with a blank row at the
 * end for a new field. It tells whether the fields changed and checks them before saving.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcTagDefine.TagDataType;
import java.util.stream.Collectors;
import java.util.List;

import javax.swing.JTable;

import com.renlalio.common.model.structures.UDS;
import com.renlalio.common.model.structures.UDS.UDSField;

public class StructureFieldTable extends JTable {

    private final UdsFieldTableModel fieldModel;

    /** @param recipe whether the fields are those of a recipe */
    public StructureFieldTable(boolean recipe) {
        this.fieldModel = new UdsFieldTableModel(recipe);
        setModel(fieldModel);
        TableColumn typeColumn = getColumnModel().getColumn(UdsFieldTableModel.Column.TypeName.ordinal());
        typeColumn.setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                setText(value instanceof Integer ? typeName((Integer) value) : value == null ? "" : value.toString());
            }
        });
        JComboBox<Object> types = new JComboBox<>();
        typeColumn.setCellEditor(new DefaultCellEditor(types) {
            @Override
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
                types.removeAllItems();
                // The types of the tags a user makes, internal and I/O, as Add Tags offers them.
                Stream.of(TagDataType.values()).filter(type -> type.getRank() == 0 && (type.isInternal() || type.isIo()))
                        .forEach(types::addItem);
                UDSDefinitions.getInstance().getDefinitionList().forEach(uds -> types.addItem(uds.getName()));
                types.setSelectedItem(value instanceof Integer ? TagDataType.getEnum((Integer) value) : value);
                return types;
            }

            /** A basic type as its type number, a structure as its name. */
            @Override
            public Object getCellEditorValue() {
                Object chosen = types.getSelectedItem();
                return chosen instanceof TagDataType ? ((TagDataType) chosen).getTypeNumber() : chosen;
            }
        });
        // The Delete key removes the selected field.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "removeField");
        getActionMap().put("removeField", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (getSelectedRow() >= 0) {
                    fieldModel.removeField(getSelectedRow());
                }
            }
        });
    }

    /** A removed field's row takes no edit. */
    @Override
    public boolean isCellEditable(int row, int column) {
        return getModel().getValueAt(row, UdsFieldTableModel.Column.Tagname.ordinal()) != null && super.isCellEditable(row, column);
    }

    /** The readable name of a basic data type; empty while none is chosen. */
    private static String typeName(int typeNumber) {
        TagDataType type = TagDataType.getEnum(typeNumber);
        return type == TagDataType.UNKNOWN ? "" : type.getReadableName();
    }

    /** Shows the fields of definition; with hasInstances some data type changes are refused. */
    public void setDefinition(UDS definition, boolean hasInstances) {
        fieldModel.loadStructure(definition, hasInstances);
    }

    /** Whether the fields differ from those loaded. */
    public boolean hasChanges() {
        return fieldModel.isModified();
    }

    /** The fields as edited. */
    public List<UDSField> getFields() {
        return fieldModel.getFields();
    }

    /** The problems of the fields, one line each, or an empty text when they are valid. */
    public String validateFields() {
        return fieldModel.getErrors().stream().map(error -> "Row " + (error.getKey() + 1) + ": " + error.getValue())
                .collect(Collectors.joining("\n"));
    }

    /** Whether a field that was loaded has been deleted. */
    public boolean hasDeletedFields() {
        return fieldModel.getFields().contains(null);
    }
}
