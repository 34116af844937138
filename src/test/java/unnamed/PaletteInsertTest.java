/*
 * Tests of putting instructions on a rung: an entry of the instruction palette carries a new
 * instruction of its kind to where it is dragged; a name typed in the ladder view finds its
 * instruction whatever its case, and a name that is no instruction finds none; an output put on a
 * rung is wired from the rung's logic into its last column, a wire already there kept; the status
 * bar follows the rung and column of the active ladder view's cursor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlalio.common.model.instruction.AdcInst_MRX;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_NOP;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInst_TMR;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.system.AdcSystem;
import com.jidesoft.status.LabelStatusBarItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Clipboard;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.InternalFrameEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaletteInsertTest {

    private AdcProject project;

    @BeforeEach
    void openProject() {
        project = LadderEditTest.openEmptyProject();
    }

    private static JMenuItem findEntry(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof JMenuItem && ((JMenuItem) child).getText().endsWith(text)) {
                return (JMenuItem) child;
            } else if (child instanceof Container) {
                JMenuItem found = findEntry((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void paletteEntryDragsANewInstructionOfItsKind() throws Exception {
        JMenuItem timer = findEntry(new InstructionsPanel(), "(TMR)");
        Object[] carried = new Object[2];
        for (int drag = 0; drag < 2; drag++) {
            Clipboard clipboard = new Clipboard("drag");
            timer.getTransferHandler().exportToClipboard(timer, clipboard, TransferHandler.COPY);
            InstructionTransferable.InstructionTransferData data = (InstructionTransferable.InstructionTransferData)
                    TransferFlavor.FlavorKind.INST.getData(clipboard.getContents(null));
            carried[drag] = data.getTagHosts().get(0);
            assertTrue(carried[drag] instanceof AdcInst_TMR);
            assertTrue(data.isNew());
        }
        assertNotSame(carried[0], carried[1]);
    }

    @Test
    void typedNameFindsItsInstructionInAnyCase() {
        // The names the shortcut dialog's filter lists an instruction under: its shortcut.
        BindingFilter shortcuts = new BindingFilter() {
            @Override
            public boolean matches(Object item) {
                return item instanceof InstructionCatalog.Instruction;
            }

            @Override
            public List<String> getNames(Object item) {
                return List.of(((InstructionCatalog.Instruction) item).getShortCut());
            }
        };
        PaletteItem item = InstructionPalette.getCoilPalette().findItem("mrx", shortcuts);
        assertSame(AdcInst_MRX.class, ((InstructionCatalog.Instruction) item.getData()).getInstructionClass());
        assertSame(item, InstructionPalette.getCoilPalette().findItem("MRX", shortcuts));
        // A name that is no instruction is taken for a contact's tag name.
        assertNull(InstructionPalette.getCoilPalette().findItem("Motor1", shortcuts));
    }

    @Test
    void outputIsWiredFromTheContactsIntoTheLastColumn() {
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        int last = program.getNumElementsPerRung() - 1;
        // A new rung's NOP, a contact put before it: the wire runs from the contact over the NOP.
        AdcRllLadderRung rung = new AdcRllLadderRung(0, last + 1);
        rung.setInstruction(new AdcInst_NO(), 1);
        rung.setInstruction(new AdcInst_NOP(), last);
        program.insertRung(rung, 0);
        SubrungWireEdit wire = new SubrungWireEdit(program, 0, rung, last);
        assertEquals(2, wire.startColumn);
        assertEquals(last - 1, wire.addedElements.size());
        // An output the wire already reaches is replaced in its own column.
        rung.fillControl(7, 2, last - 2);
        rung.setInstruction(new AdcInst_OUT(), last);
        assertEquals(last, new SubrungWireEdit(program, 0, rung, last).startColumn);
        assertEquals(last + 1, rung.sizeOfRung());
        // A wire already drawn up to the output's column (Wire To Output) keeps its last cell.
        AdcRllLadderRung wired = new AdcRllLadderRung(1, last + 1);
        wired.setInstruction(new AdcInst_NO(), 1);
        wired.fillControl(7, 2, last - 2);
        program.insertRung(wired, 1);
        SubrungWireEdit toOutput = new SubrungWireEdit(program, 1, wired, last);
        assertEquals(last - 1, toOutput.startColumn);
        assertEquals(RllElement.NEXT, toOutput.addedElements.get(0).getSubType());
    }

    private static String itemAfter(Container bar, String caption) {
        Component[] items = bar.getComponents();
        for (int i = 0; i < items.length - 1; i++) {
            if (items[i] instanceof LabelStatusBarItem && caption.equals(((LabelStatusBarItem) items[i]).getText())) {
                return ((LabelStatusBarItem) items[i + 1]).getText();
            }
        }
        return null;
    }

    @Test
    void statusBarFollowsTheCursorOfTheActiveLadderView() throws Exception {
        AdcTask task = ProjectManager.newTask("Main");
        AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
        program.insertRung(new AdcRllLadderRung(0, program.getNumElementsPerRung()), 0);
        ProjectStatusBar bar = ProjectStatusBar.getInstance();
        LadderTaskPanel panel = new LadderTaskPanel(task, false);
        panel.internalFrameActivated(new InternalFrameEvent(new JInternalFrame(), 0));
        RowModel cursor = panel.getLadderView().getModel().getModel();
        cursor.selectCell(0, 19);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("1", itemAfter(bar, "Rung"));
        assertEquals("10", itemAfter(bar, "Column"));
        // A cell picked in the view, with no other frame activated.
        cursor.selectCell(1, 17);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("2", itemAfter(bar, "Rung"));
        assertEquals("9", itemAfter(bar, "Column"));
    }
}
