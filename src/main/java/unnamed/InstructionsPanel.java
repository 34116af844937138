/*
 * Instruction browser: one section per instruction category (Favorites first), each listing its
 * instructions as buttons that insert them. Sections are painted in their category colour while
 * category colouring is on. The last panel built is the shared instance.
 */
package unnamed;

import com.renlalio.common.model.instruction.InstructionCatalog;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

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
                JButton button = new JButton(instruction.getName() + " (" + instruction.getShortCut() + ")",
                        instruction.getImage());
                button.setHorizontalAlignment(JButton.LEFT);
                button.addActionListener(event -> {
                    // Inserts at the cursor of the active ladder view, as the instruction's key does.
                    InsertInstructionAction action = new InsertInstructionAction(instruction.getInstructionClass());
                    action.actionPerformed(event);
                    action.release();
                });
                section.add(button);
            }
            add(section);
        }
    }
}
