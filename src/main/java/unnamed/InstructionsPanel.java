/*
 * Instruction browser: one section per instruction category (Favorites first), each listing its
 * instructions as palette entries that insert them at the ladder cursor when clicked, or at the
 * rung cell they are dragged to. Sections are painted in their category colour while
 * category colouring is on. The last panel built is the shared instance.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.GridLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

public class InstructionsPanel extends JPanel {
    private static InstructionsPanel instance = null;

    public static synchronized InstructionsPanel getInstance() {
        if (instance == null) {
            instance = new InstructionsPanel();
        }
        return instance;
    }

    public InstructionsPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        rebuild();
        synchronized (InstructionsPanel.class) {
            instance = this;
        }
    }

    /** Rebuilds the sections, so the Favorites section shows the current favourites. */
    public void refreshUserDefinedCategory() {
        rebuild();
        revalidate();
        repaint();
    }

    /** Paints every section in its category colour again. */
    public void applyCategoryColors() {
        rebuild();
        revalidate();
        repaint();
    }

    public boolean isColoringEnabled() {
        return InstructionCatalog.Category.isColoringEnabled();
    }

    /** Hands a new, initialised instruction of the entry's kind to a drop on a ladder view. */
    private static class NewInstructionTransfer extends TransferHandler {
        private final InstructionCatalog.Instruction instruction;

        NewInstructionTransfer(InstructionCatalog.Instruction instruction) {
            this.instruction = instruction;
        }

        @Override
        public int getSourceActions(JComponent component) {
            return COPY;
        }

        @Override
        protected Transferable createTransferable(JComponent component) {
            try {
                AdcInstruction created = instruction.getInstructionClass().getDeclaredConstructor().newInstance();
                created.init();
                return new InstructionTransferable(created, AdcSystem.getCurrentProject().getTagnameDictionary());
            } catch (ReflectiveOperationException e) {
                LegacyLogger.log(e);
                return null;
            }
        }
    }

    private void rebuild() {
        removeAll();
        for (InstructionCatalog.Category category : InstructionCatalog.Category.values()) {
            if (category == InstructionCatalog.Category.HIDDEN) {
                continue;
            }
            JPanel section = new JPanel(new GridLayout(0, 1));
            section.setBorder(BorderFactory.createTitledBorder(category.getDisplayName()));
            section.setBackground(category.getColor());
            for (InstructionCatalog.Instruction instruction : category.getInstructions()) {
                Action insert = new AbstractAction(instruction.getName() + " (" + instruction.getShortCut() + ")",
                        instruction.getImage()) {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        // Inserts at the cursor of the active ladder view, as the instruction's key does.
                        InsertInstructionAction action = new InsertInstructionAction(instruction.getInstructionClass());
                        action.actionPerformed(event);
                        action.release();
                    }
                };
                // Dragged, the entry carries a new instruction to the rung cell it is dropped on.
                section.add(new CollapsiblePalette.MenuItemBase(insert, new NewInstructionTransfer(instruction)));
            }
            add(section);
        }
    }
}
