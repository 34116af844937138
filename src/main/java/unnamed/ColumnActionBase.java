/*
 * Keeps, for column-oriented ladder edit actions, a map from even column-pair starts to the sorted
 * rung indices the action should touch, and shows that selection in the action's short
 * description. attachToMenu hooks an action to a menu's popup once, so each time the popup opens
 * popupMenuWillBecomeVisible rebuilds the selection for column 1. Callers can instead push a
 * column directly through applyColumnSelection. updateSelection enables or disables the action and
 * refills the one shared map from the active view's row model, and describeSelection turns its
 * keys into one-based column numbers for the label. Subclasses read the map through getSelection
 * when they perform.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

/**
 * Contains common functionality for updating the displayed name and selected
 * columns for the column actions.
 * <p>
 * When the action is enabled, the affected rungs of each column are updated
 * based on the current selection.
 * <p>
 * The affected rung column ranges are retrieved via
 * {@link #getSelection() getSelection()}.
 */
public abstract class ColumnActionBase extends EditAction implements PopupMenuListener
{
    private static String name = "Column"; //$NON-NLS-1$
    private boolean blockMode;
    /**
     * Keys are even column indices (0, 2, 4 ...), each standing for a column pair, and values are
     * rung indices. The map is cleared and refilled in place, so the object handed out by
     * getSelection is the same one and changes on every update.
     */
    private TreeMap<Integer, TreeSet<Integer>> selection = new TreeMap<>();

    /**
     * Attaches an action to a pop-up menu.
     * @param action		an action
     * @param menu			a menu
     * @return an action
     */
    protected static synchronized ColumnActionBase attachToMenu(
            ColumnActionBase action, JMenu menu)
    {
        // The membership check stops the same action from being registered twice when attachToMenu
        // is called again for one menu, which would rebuild the selection twice per popup.
        if (!Arrays.asList(menu.getPopupMenu().getPopupMenuListeners())
                .contains(action)) {
            menu.getPopupMenu().addPopupMenuListener(action);
        }
        return action;
    }

    /**
     * Apply an action to a selected column. If the all rungs flag is true, then
     * the selection is modified to include all rungs.
     * @param action		an action
     * @param column		a column
     * @param allRungs		true to update the selection to include all rungs
     * @return an action
     */
    protected static synchronized ColumnActionBase applyColumnSelection(
            ColumnActionBase action, int column, boolean allRungs)
    {
        action.updateSelection(column, allRungs);
        return action;
    }

    /**
     * Creates a new column action.
     * @param blockMode		if true, the block spans of the selection are used
     */
    protected ColumnActionBase(boolean blockMode)
    {
        super(name, false);
        putValue("SHORTNAME", name);
        this.blockMode = blockMode;
        PlcManager.addListener(new ActionBase.ActionAdapter());
    }

    /**
     * Returns the affected rung column ranges for this action. Map keys are the
     * column range start and sets contain the affected rung indices.
     * @return the affected rung column ranges
     */
    protected TreeMap<Integer, TreeSet<Integer>> getSelection()
    {
        // Returns the live map, not a copy, so callers see later updates.
        return selection;
    }

    /**
     * Updates the affected rung column ranges and displayed action names based
     * on the selected column. If allRungs is true, the selection is
     * modified to include all rungs.
     * @param column		a column
     * @param allRungs		true to update the selection to include all rungs
     */
    private void updateSelection(int column, boolean allRungs)
    {
        // A negative column disables the action; popupMenuWillBecomeVisible passes -1 when there
        // is no view or only one column. A PLC state value of 2 also disables it.
        boolean enabled = (column >= 0 &&
                PlcManager.getState() != 2);
        setEnabled(enabled);

        // Cleared before the view check, so a disabled action always has an empty selection and
        // therefore a null short description.
        selection.clear();
        LadderScrollPane view = getActiveView();
        if (view != null && enabled) {
            AdcRllLadderProgram program = view.getProgram();
            RowModel rowModel = view.getModel().getModel();

            // With no block selection, or when all rungs are forced, exactly one key is built from
            // the requested column.
            if (rowModel.isBlockSelectionEmpty() || allRungs) {
                // Rounds down to the even start of the pair: column 5 gives 4, column 1 gives 0.
                int key = (column / 2) * 2;
                TreeSet<Integer> set = new TreeSet<>();
                selection.put(key, set);

                if (allRungs) {
                    int rungs = program.sizeOfRungs();
                    for (int rung = 0; rung < rungs; rung++) {
                        set.add(rung);
                    }
                }
                else {
                    //get rungs from all selected displayRows
                    Iterator iter = rowModel.getSelectedRows().iterator();
                    while (iter.hasNext()) {
                        // One display row can map to several rung block indices; the set drops
                        // duplicates and keeps them sorted.
                        for (Integer index : program.getRungBlockIndices((Integer) iter.next())) {
                            set.add(index.intValue());
                        }
                    }
                }
            }
            else {
                // Otherwise every span adds its rungs under the pair derived from span[1];
                // blockMode picks block spans over plain spans.
                for (int[] span : blockMode ? rowModel.getBlockSpans() : rowModel.getSpans()) {
                    // span[1] minus one, rounded down to even: span[1] of 4 gives key 2, span[1]
                    // of 1 gives key 0.
                    int resultColumn = ((span[1] - 1) / 2) * 2;
                    // Spans that fall into the same column pair merge into one rung set.
                    TreeSet<Integer> set = selection.get(resultColumn);
                    if (set == null) {
                        set = new TreeSet<>();
                        selection.put(resultColumn, set);
                    }

                    for (Integer index : program.getRungBlockIndices(span[0])) {
                        set.add(index.intValue());
                    }
                }
            }
        }

        // A comma or dash in the description means several columns, so the label becomes e.g.
        // "Columns 1-3" rather than "Column 2".
        String description = describeSelection();
        putValue(SHORT_DESCRIPTION, (description.isEmpty() ? null :
                name + ((description.contains(",") || description.contains("-")) ? "s " : " ") + description));
    }

    /**
     * Returns a string describing the selection in a format suitable for
     * display in menu titles.
     * @return a string
     */
    private String describeSelection()
    {
        // Keys become one-based display columns: key 0 is column 1, key 4 is column 3.
        TreeSet<Integer> displayColumns = new TreeSet<>();
        for (Integer column : selection.keySet())
            displayColumns.add(column / 2 + 1);

        int previous, firstInSeq;
        String list = ""; //$NON-NLS-1$
        Iterator<Integer> iter = displayColumns.iterator();
        // An empty selection yields an empty string, which updateSelection turns into a null
        // description.
        if (iter.hasNext()) {
            firstInSeq = previous = iter.next();
            list += firstInSeq;

            while (iter.hasNext()) {
                int next = iter.next();
                // Trace for display columns 1,2,3,5: "1" is written, 2 and 3 extend the run, 5
                // breaks it with count 2, appending "-3,5" for "1-3,5".
                if (next - previous > 1) { //no sequence
                    int count = previous - firstInSeq;
                    // A run of exactly two is written with a comma, not a dash: 1,2 becomes "1,2",
                    // while 1,2,3 becomes "1-3".
                    list += (count > 1 ? "-" : ",") + (count > 0 ? previous + "," : "") + next;
                    firstInSeq = next;
                }
                previous = next;
            }

            // Closes the final run, which the loop only writes when a later gap appears; a lone
            // final number adds nothing here.
            int count = previous - firstInSeq;
            if (count > 0) //write last sequence: e.g. 1-3
                list += (count > 1 ? "-" : ",") + previous;
        }
        return list;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // Update the selected column for the active ladder
        LadderScrollPane view = getActiveView();
        // The popup always asks for column 1, i.e. key 0, unless a block selection exists, in
        // which case the spans decide the columns.
        updateSelection(view != null && view.getModel().getTableModel().getColumnCount() > 1 ? 1 : -1, false);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) { }
}
