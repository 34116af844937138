/*
 * The rules the instruction editors rest on: an operand table loaded with a new instruction's
 * empty list keeps its columns, so the rows the tag count adds take operands.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class InstructionEditorTest {

    @Test
    void operandTableLoadedEmptyKeepsItsColumns() {
        EditableTable table = new EditableTable();
        table.setModel(new DefaultTableModel(new Object[][] { { null, null } }, new String[] { "", "Tag" }));
        table.setValue(List.of());
        assertEquals(0, table.getModel().getRowCount());
        assertEquals(2, table.getModel().getColumnCount());

        ((DefaultTableModel) table.getModel()).setRowCount(2);
        table.setValueAt("Motor1", 1, 1);
        assertEquals("Motor1", table.getModel().getValueAt(1, 1));
    }
}
