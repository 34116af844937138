/*
 * The rules the instruction editors rest on: an operand table loaded with a new instruction's
 * empty list keeps its columns, so the rows the tag count adds take operands. A block with two
 * inputs is drawn down into the row of its second input.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import com.renlalio.common.model.instruction.AdcInst_MINMAX;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;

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

    @Test
    void blockWithTwoInputsIsDrawnIntoTheRowOfItsSecondInput() throws Exception {
        AdcProject project = LadderEditTest.openEmptyProject();
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int width = program.getNumElementsPerRung();
        AdcInst_MINMAX block = new AdcInst_MINMAX();
        block.init();
        AdcRllLadderRung rung = new AdcRllLadderRung(0, width);
        rung.setInstruction(block, width - 1);
        program.insertRung(rung, 0);
        AdcRllLadderRung reset = new AdcRllLadderRung(0, 1, -1);
        AdcInst_NULL filler = new AdcInst_NULL();
        filler.setPosition(1);
        reset.setInstruction(filler, width - 1);
        program.addSubrung(reset);

        RowListView view = LadderEditTest.laidOutView(task);
        BufferedImage image = LadderEditTest.paint(view);
        // The Reset row's cell holds only the filler: what is drawn there is the block's.
        Point cell = view.getCellOrigin(1, width);
        int background = image.getRGB(cell.x + 1, cell.y + 1);
        boolean drawn = false;
        for (int x = cell.x; x < cell.x + view.getColumnWidth(width); x++) {
            for (int y = cell.y; y < cell.y + view.getRowHeight(1); y++) {
                drawn |= image.getRGB(x, y) != background;
            }
        }
        assertTrue(drawn);
    }
}
