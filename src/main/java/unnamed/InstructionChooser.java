/*
 * Modal dialog for picking an instruction from the catalog, either for a rung cell given by
 * setContext or at a point of a ladder editor (showAt). getSelectedInstruction gives a new,
 * initialised instance of the picked instruction, or null when the user cancelled.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class InstructionChooser extends JDialog {
    private final JList<InstructionCatalog.Instruction> list;
    private int elementIndex = -1;
    private int rungIndex = -1;
    private boolean shown = false;
    private InstructionCatalog.Instruction picked = null;

    public InstructionChooser() {
        setTitle("Select Instruction");
        setModal(true);
        List<InstructionCatalog.Instruction> visible = new ArrayList<InstructionCatalog.Instruction>();
        for (InstructionCatalog.Instruction instruction : InstructionCatalog.Instruction.values()) {
            if (instruction.isVisible()) {
                visible.add(instruction);
            }
        }
        list = new JList<InstructionCatalog.Instruction>(visible.toArray(new InstructionCatalog.Instruction[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            picked = list.getSelectedValue();
            setVisible(false);
        });
        cancel.addActionListener(e -> {
            picked = null;
            setVisible(false);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(320, 400);
    }

    /** The rung cell the instruction is picked for. */
    public void setContext(int elementIndex, int rungIndex) {
        this.elementIndex = elementIndex;
        this.rungIndex = rungIndex;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public int getRungIndex() {
        return rungIndex;
    }

    /** Shows the dialog at a point of the given editor; returns when the user has picked. */
    public void showAt(Point location, RowListView editor) {
        Component component = ((Object) editor) instanceof Component ? (Component) (Object) editor : null;
        if (location != null) {
            Point p = new Point(location);
            if (component != null && component.isShowing()) {
                Point origin = component.getLocationOnScreen();
                p.translate(origin.x, origin.y);
            }
            setLocation(p);
        } else {
            setLocationRelativeTo(component);
        }
        shown = true;
        picked = null;
        setVisible(true);
    }

    /**
     * Asks the user (unless showAt already did) and returns a new, initialised instance of the
     * picked instruction, or null when none was picked.
     */
    public AdcInstruction getSelectedInstruction() {
        if (!shown) {
            picked = null;
            setLocationRelativeTo(getOwner());
            setVisible(true);
        }
        shown = false;
        if (picked == null) {
            return null;
        }
        try {
            AdcInstruction instruction = picked.getInstructionClass().getDeclaredConstructor().newInstance();
            instruction.init();
            return instruction;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
