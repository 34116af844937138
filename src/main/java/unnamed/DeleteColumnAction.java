/*
 * Deletes the selected column pairs from the rungs chosen by ColumnActionBase, all as one undo
 * group. One shared instance is configured either from a menu through forMenu or for a given
 * column through forColumn, which also arms a confirmation when all rungs are included.
 * performAction reads the selection, optionally asks the user, then for each column key posts an
 * DeleteColumnEdit over that pair followed by a wire adjustment.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

/**
 * Deletes (close) the selected instruction element column cells.
 */
public class DeleteColumnAction extends ColumnActionBase
{
    /**
     * Created eagerly; the static methods configure this single instance, so configuration and
     * performAction share its state.
     */
    private static DeleteColumnAction instance = new DeleteColumnAction();
    /**
     * Set only by forColumn and cleared at the end of performAction, so a later menu-driven
     * deletion does not prompt.
     */
    private boolean confirmDelete;

    /**
     * Attaches the column action to a menu.
     * @param menu						a menu
     * @return the column action containing the selection
     */
    public static synchronized DeleteColumnAction forMenu(JMenu menu)
    {
        return (DeleteColumnAction) attachToMenu(instance, menu);
    }

    /**
     * Updates the column action's selection for the passed column. When all
     * rungs are included, deleting columns holding instructions asks for
     * confirmation.
     * @param column					the selected column
     * @param allRungs					true to include all rungs in the selection
     *                          	regardless of the actual selected display
     *                          	rungs
     * @return the column action containing the selection
     */
    public static synchronized DeleteColumnAction forColumn(int column, boolean allRungs)
    {
        // Must be set before the selection is applied, since performAction reads it later.
        instance.confirmDelete = allRungs;
        return (DeleteColumnAction) applyColumnSelection(instance, column, allRungs);
    }

    /**
     * Creates a new column deletion action.
     */
    protected DeleteColumnAction()
    {
        super(false);
    }

    @Override
    public void performAction(ActionEvent e)
    {
        // Process column deletion for the selected columns
        final TreeMap<Integer, TreeSet<Integer>> selection = getSelection();
        if (!selection.isEmpty()) {
            LadderScrollPane view = getActiveView();
            AdcRllLadderProgram program = view.getProgram();

            // Without confirmDelete the deletion proceeds with no scan or prompt.
            boolean doDelete = !confirmDelete;
            if (!doDelete) {
                // Deletion goes ahead silently only if no rung in any selected pair has an element
                // holding an instruction at column + 1; for key 2 that is column 3. Null elements
                // are skipped.
                doDelete = selection.keySet().stream().noneMatch((column) -> {
                    return selection.get(column).stream().
                            map(row -> program.getElement(row, column + 1)).
                            filter(element -> element != null).
                            anyMatch(element -> element.containInstruction());
                });

                if (!doDelete) {
                    int option = JOptionPane.showConfirmDialog(SwingUiHelper.getMainFrame(),
                            "One or more instructions will be deleted.\nDo you want to continue?", "Delete Column(s)", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    // Any answer other than Yes, including closing the dialog, cancels the whole
                    // deletion.
                    doDelete = (option == JOptionPane.YES_OPTION);
                }
            }

            if (doDelete) {
                // Groups every column edit and wire edit so a single undo restores all selected
                // columns.
                UndoHistory.beginGroup();

                RowListView rowList = view.getModel();
                selection.keySet().forEach((column) -> {
                    TreeSet<Integer> set = selection.get(column);
                    // Each key covers columns column and column + 1, with start positions read
                    // from the row list at column + 1 and column + 2; key 4 uses columns 4 and 5
                    // and the starts of 5 and 6.
                    DeleteColumnEdit deleteColumnEdit = new DeleteColumnEdit(program,
                            new ArrayList<Integer>(set),
                            Arrays.asList(column, column + 1),
                            Arrays.asList(rowList.getColumnStart(column + 1), rowList.getColumnStart(column + 2)));

                    // Wires are adjusted only when the column edit reports success, over the rung
                    // range from the lowest to the highest rung in the set.
                    boolean isSuccess = UndoHistory.performAndPost(deleteColumnEdit);
                    if (isSuccess) {
                        UndoHistory.performAndPost(new AdjustWiresEdit(program,
                                set.first(), set.last(),
                                column, column + 1));
                    }
                });

                UndoHistory.endGroup();
            }
        }

        // Reset even when nothing was selected or the user declined.
        confirmDelete = false;
    }
}
