/*
 * Table of the fields of a user-defined structure (or recipe) being defined: name, data type,
 * array size, string length, retentive flag and comment of each field, with a blank row at the
 * end for a new field. It tells whether the fields changed and checks them before saving.
 */
package unnamed;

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

    /** The first problem of the fields as a message, or null when they are valid. */
    public String validateFields() {
        throw new UnsupportedOperationException("gap");
    }

    /** Whether a field that was loaded has been deleted. */
    public boolean hasDeletedFields() {
        throw new UnsupportedOperationException("gap");
    }
}
