/*
 * Handles drag-and-drop and clipboard transfer of whole ladder rungs in the rung editor.
 * createTransferableAt packs the selected rungs, with the user structures and tags their
 * instructions reference, into a RungTransferData. importTo checks edit permission and the drop
 * target, then insertRungs renumbers the copied rungs and applies them as one undoable
 * InsertRungEdit. RungDropLocation carries the source selection and target position through a
 * transfer, and its rung numbers are shifted after an insert so they keep naming the same rungs;
 * on a move, onExportDone deletes the rungs those numbers name. Locations come from
 * createDropLocation, which reads the editor's drop point or cursor and its current selection.
 */
package unnamed;

import com.renlalio.common.model.InstructionHost;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.security.AdcAllowedModes;
import com.renlalio.common.model.structures.Structure;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class RungTransferHandler extends TreeImportHandler
{
    @Override
    public boolean canImport(JComponent com, Transferable t, DragDropTransferHandler.PointDropLocation location, DragDropTransferHandler.ActionState state)
    {
        // Acceptance depends only on whether the transferable offers the RUNGS flavor; edit mode
        // and drop position are checked later, in importTo.
        return TransferFlavor.FlavorKind.RUNGS.isSupported(t);
    }

    @Override
    protected void onExportDone(JComponent com, Transferable data, DragDropTransferHandler.PointDropLocation location, DragDropTransferHandler.ActionState state)
    {
        RungDropLocation rungLoc = (RungDropLocation)location;
        if (state.isMove())
        {
            AdcRllLadderProgram program = (AdcRllLadderProgram)((RungEditorHost)com).getEditor().getTableModel().getProgram();
            try
            {
                if (TransferFlavor.FlavorKind.RUNGS.isSupported(data))
                {
                    // The rung objects are all looked up before any deletion, so removing one rung
                    // cannot change which rung a later number refers to; they are then deleted in
                    // a single call.
                    Vector removeRungs = new Vector();
                    for (Integer rungNum : rungLoc.getRungNumbers())
                    {
                        AdcRllLadderRung rung = (AdcRllLadderRung)program.getRung(rungNum.intValue());
                        removeRungs.add(rung);
                    }
                    RungEditSupport.deleteRungs(program, removeRungs);
                }
            }
            catch (Exception e)
            {
                // A failure while deleting is logged and not rethrown.
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    protected Transferable createTransferableAt(JComponent com, DragDropTransferHandler.PointDropLocation location)
    {
        // No transferable, and so no drag or copy, is offered while the PLC state is 2 or
        // IsEditAllowed reports a nonzero value.
        if (PlcManager.getPlcStateOrInit() == 2 || AdcAllowedModes.IsEditAllowed() != 0)
            return null;
        AdcRllLadderProgram program = (AdcRllLadderProgram)((RungEditorHost)com).getEditor().getTableModel().getProgram();
        RungDropLocation rungLoc = (RungDropLocation)location;
        // Only a whole-rung selection is exported; when element ranges are selected, null is
        // returned.
        if (rungLoc.hasNoElements())
        {
            // Each selected rung is taken from the program's rung vector by its number and
            // recorded with the structures its instructions use, resolved through the system tag
            // dictionary.
            TagNameDictionary shallowDictionary = AdcSystem.getCurrentProject().getTagnameDictionary();
            RungTransferData rungTransferData = new RungTransferData();
            Vector rungs = program.getRungs();
            for (Integer rungNum : rungLoc.getRungNumbers())
                rungTransferData.addRung((AdcRllLadderRung)rungs.get(rungNum), shallowDictionary);
            return new TransferableData(rungTransferData, TransferFlavor.FlavorKind.RUNGS);
        }
        return null;
    }

    @Override
    public int getSourceActions(JComponent com)
    {
        // 3 is TransferHandler.COPY_OR_MOVE, so a rung editor offers both copy and move and any
        // other component offers nothing.
        if (com instanceof RungEditorHost)
            return 3;
        return 0;
    }

    @Override
    protected boolean importTo(JComponent targetCom, Object data, DragDropTransferHandler.PointDropLocation location, DragDropTransferHandler.PointDropLocation initialLocation, boolean isRollback)
    {
        boolean success = false;
        // This is the same PLC-state and edit-permission gate as in createTransferableAt; when it
        // fails, nothing is inserted and false is returned.
        if (PlcManager.getPlcStateOrInit() != 2 && AdcAllowedModes.IsEditAllowed() == 0)
        {
            RowListView editor = ((RungEditorHost)targetCom).getEditor();
            // initialLocation is the drop target (its insertion rung and the target editor's
            // selection), while location is the running export's own source location, the one a
            // move deletes from in onExportDone; a clipboard paste has none.
            RungDropLocation rungLoc = (RungDropLocation)initialLocation;
            AdcRllLadderProgram program = (AdcRllLadderProgram)editor.getTableModel().getProgram();
            if (program != null)
            {
                try
                {
                    AdcProject project = ProjectManager.getProject();
                    int insertAt = rungLoc.getRungIndex();
                    RungDropLocation insertBounds = null;
                    // A widget drop carries no rung bounds, so an equivalent RungDropLocation is
                    // rebuilt from the initial location's point, indexes and selection.
                    if (location instanceof WidgetTransferHandler.WidgetDropLocation)
                        insertBounds = new RungDropLocation(program, initialLocation.getDropPoint(), insertAt, rungLoc.getSubRungIndex(), rungLoc.getRungNumbers(), rungLoc.getElementRanges());
                    else
                        insertBounds = (RungDropLocation)location;
                    // isRungAllowed refuses a drop onto one of the rungs being transferred within
                    // the same program.
                    if (data instanceof RungTransferData && (insertBounds == null || insertBounds.isRungAllowed(program, insertAt)))
                    {
                        RungTransferData transferData = (RungTransferData)data;
                        Vector rungs = transferData.getRungs();
                        if (rungs != null)
                        {
                            // Retentive status is reset before the insert, and the import only
                            // counts as successful when insertRungs succeeds and
                            // verifyRetentiveSize also returns true.
                            AdcTag.resetRetentiveStatus();
                            success = insertRungs(editor, project, program, insertAt, rungs, insertBounds) && AdcTag.verifyRetentiveSize();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Exceptions are logged and leave success false.
                    ErrorLogger.log(e);
                }
            }
        }
        return success;
    }

    @Override
    protected List<TransferFlavor.FlavorKind> getTransferSources()
    {
        return Arrays.asList(new TransferFlavor.FlavorKind[] { TransferFlavor.FlavorKind.RUNGS });
    }

    /**
     * Inserts the copied rungs before the rung at insertAt as one undoable edit, numbering them
     * from that rung's number. It returns false for a negative insertAt, for data that is not
     * RllRung, or for subrungs dropped where they cannot attach. On success the source location's
     * rung numbers are shifted past the insert.
     */
    private boolean insertRungs(ContentView editor, AdcProject project, AdcRllLadderProgram program, int insertAt, Vector<?> rungs, RungDropLocation location)
    {
        boolean success = false;
        int progRow = 0, progSubRow = 0;
        if (insertAt >= 0)
        {
            AdcRllLadderRung rungAt = (AdcRllLadderRung)program.getRung(insertAt);
            progRow = rungAt.getRungNumber();
            progSubRow = rungAt.getSubRungNumber();
            if (!rungs.isEmpty() && rungs.firstElement() instanceof RllRung)
            {
                boolean isSubrung = ((RllRung)rungs.firstElement()).isSubRung();
                AdcInstruction instr = rungAt.getInstruction(rungAt.getLastProgrammedElementPosition());
                // A leading subrung is refused on a main rung, or after a last programmed
                // instruction that is an AdcInst_NULL or spans more than one rung; in that case
                // nothing is edited.
                if (isSubrung && (rungAt.isMainRung() || (instr != null && (instr instanceof AdcInst_NULL || instr.getNumRungs() > 1))))
                    success = false;
                else
                {
                    RungEditSupport.prepareRungs(rungs, project);
                    // When the first rung is a main rung, progRow is lowered by one because each
                    // main rung increments it before use.
                    // Inserting at rung number 7 a main rung, two subrungs and a main rung gives
                    // them 7, 7 sub 1, 7 sub 2 and 8.
                    if (!isSubrung)
                        progRow--;
                    Vector insertRungs = new Vector();
                    for (AdcRllLadderRung rung : (Vector<AdcRllLadderRung>)(Vector)rungs)
                    {
                        insertRungs.add(rung);
                        if (rung.isMainRung())
                        {
                            progRow++;
                            rung.setRungNumber(progRow);
                            progSubRow = 0;
                        }
                        else
                        {
                            rung.setRungNumber(progRow);
                            progSubRow++;
                            rung.setSubRungNumber(progSubRow);
                        }
                    }
                    // All rungs go in through a single InsertRungEdit, which is posted to the undo
                    // history only when it succeeds.
                    InsertRungEdit edit = new InsertRungEdit(program, insertRungs);
                    success = edit.performEdit();
                    if (success)
                    {
                        UndoHistory.postEdit(edit);
                        // Selected source rungs numbered above insertAt move down, so the location
                        // keeps naming the original rungs.
                        if (location != null)
                            location.shiftRungs(program, insertAt);
                    }
                }
            }
        }
        return success;
    }

    /**
     * Builds a location from the drop point, or from the cursor when there is none. With no point
     * the row and column are both -1, so getRungIndex and getSubRungIndex fall back to the
     * selection.
     */
    protected RungDropLocation createDropLocation(JComponent com, DropLocation location)
    {
        RowListView editor = ((RungEditorHost)com).getEditor();
        AdcRllLadderProgram program = (AdcRllLadderProgram)editor.getTableModel().getProgram();
        RowModel model = editor.getModel();
        Point point = location == null ? null : location.getDropPoint();
        Point cursor = point == null ? editor.getCursorPoint() : point;
        int row = point == null ? -1 : editor.rowAt(point.y);
        // The column is made zero-based and then forced odd. A columnAt of 5 gives 4 and then 5,
        // and a columnAt of 4 gives 3, which stays 3. With no point, -2 becomes -1 because integer
        // division truncates toward zero.
        int col = (point == null ? -1 : editor.columnAt(point.x)) - 1;
        // snap to an odd column
        col = 2 * (col / 2) + 1;
        return new RungDropLocation(program, cursor, row, col, model.getSelectedRows(), model.getSelectedCells());
    }

    @Override
    protected DragDropTransferHandler.PointDropLocation getDnDLocation(JComponent com, DropLocation location)
    {
        return createDropLocation(com, location);
    }

    /**
     * Captures one transfer: the source program, the target rung and subrung (or -1), the selected
     * rung numbers and the selected element cells. Its permission checks and shifts act only when
     * the target is this same program object.
     */
    protected static class RungDropLocation extends DragDropTransferHandler.PointDropLocation
    {
        private AdcRllLadderProgram program;
        private int rungIndex;
        private int subRungIndex;
        private SortedSet<Integer> rungNumbers;
        private SortedSet<int[]> elementRanges;

        protected RungDropLocation(AdcRllLadderProgram program, Point point, int rungIndex, int subRungIndex, SortedSet<Integer> rungNumbers, SortedSet<int[]> elementRanges)
        {
            super(point);
            this.program = program;
            this.rungIndex = rungIndex;
            this.subRungIndex = subRungIndex;
            this.rungNumbers = rungNumbers;
            // The ranges go into a new set with the source set's ordering, but each array's second
            // value is decremented in place, so the caller's arrays change as well.
            this.elementRanges = new TreeSet(elementRanges.comparator());
            for (int range[] : elementRanges)
            {
                range[1] = range[1] - 1;
                this.elementRanges.add(range);
            }
        }

        public boolean hasNoElements()
        {
            return elementRanges == null || elementRanges.isEmpty();
        }

        public boolean isRungAllowed(AdcRllLadderProgram targetProg, int insertRungIndex)
        {
            // Cross-program drops and locations without a target rung are always allowed;
            // otherwise the insert rung must not be one of the selected rungs.
            return targetProg != program || rungIndex < 0 || !rungNumbers.contains(insertRungIndex);
        }

        public void shiftRungs(AdcRllLadderProgram targetProg, int progRow)
        {
            if (targetProg != program)
            {
                return;
            }
            else
            {
                // Every selected rung after progRow moves down by the selection size. With rungs
                // {2, 5, 9} and progRow 4, three rungs are counted and the set becomes {2, 8, 12}.
                int count = rungNumbers.size();
                SortedSet shiftedNumbers = new TreeSet(rungNumbers.comparator());
                for (Iterator iterator = rungNumbers.iterator(); iterator.hasNext();)
                {
                    int rowNum = ((Integer)iterator.next()).intValue();
                    if (rowNum > progRow)
                        rowNum += count;
                    shiftedNumbers.add(Integer.valueOf(rowNum));
                }

                rungNumbers = shiftedNumbers;
                return;
            }
        }

        public boolean isElementAllowed(AdcRllLadderProgram targetProg, int coil, int row)
        {
            // A TreeSet decides membership with its comparator, so a freshly built [coil, row]
            // array can match a stored pair with the same values.
            return targetProg != program || rungIndex < 0 || subRungIndex < 0 || !elementRanges.contains(new int[] {
                coil, row
            });
        }

        public void shiftElements(AdcRllLadderProgram targetProg, int progRow, int subrungCount)
        {
            if (targetProg != program)
            {
                return;
            }
            else
            {
                // Works like shiftRungs but uses subrungCount. Element ranges whose first value is
                // above progRow shift by the same amount, and their second values are kept.
                SortedSet shiftedNumbers = new TreeSet(rungNumbers.comparator());
                for (Iterator iterator = rungNumbers.iterator(); iterator.hasNext();)
                {
                    int rowNum = ((Integer)iterator.next()).intValue();
                    if (rowNum > progRow)
                        rowNum += subrungCount;
                    shiftedNumbers.add(Integer.valueOf(rowNum));
                }

                rungNumbers = shiftedNumbers;
                SortedSet shiftedRanges = new TreeSet(elementRanges.comparator());
                int range[];
                for (Iterator iterator = elementRanges.iterator(); iterator.hasNext(); shiftedRanges.add(new int[] {
            range
            [0] <= progRow ? range[0] : range[0] + subrungCount, range[1]
        }))
                    range = (int[])iterator.next();

                elementRanges = shiftedRanges;
                return;
            }
        }

        public void removeElement(AdcRllLadderProgram targetProg, int progRow, int column)
        {
            // Removal also relies on the set's comparator to match the freshly built pair.
            if (targetProg == program)
                elementRanges.remove(new int[] {
                    progRow, column
                });
        }

        public int getRungIndex()
        {
            // Falls back, in order, to the explicit rung index, the lowest selected rung number,
            // the first element range's row, and finally 0.
            if (rungIndex >= 0)
                return rungIndex;
            if (!rungNumbers.isEmpty())
                return rungNumbers.first().intValue();
            if (!elementRanges.isEmpty())
                return elementRanges.first()[0];
            else
                return 0;
        }

        public int getSubRungIndex()
        {
            // Falls back to the last element range's second value, then to 1.
            if (subRungIndex >= 0)
                return subRungIndex;
            if (!elementRanges.isEmpty())
                return elementRanges.last()[1];
            else
                return 1;
        }

        public SortedSet<Integer> getRungNumbers()
        {
            return rungNumbers;
        }

        public SortedSet<int[]> getElementRanges()
        {
            return elementRanges;
        }
    }

    /**
     * Payload of a rung transfer: the rungs plus a map from each user structure to the tags used
     * with it, gathered as rungs are added. The dictionary, tag list and structure tags are all
     * derived from that map, and getTagHosts lists every instruction of every rung.
     */
    public static class RungTransferData
        implements InstructionHost<AdcInstruction>
    {
        private Vector<AdcRllLadderRung> rungs;
        private Map<Structure, Set<AdcTag>> structureTags;

        void addRung(AdcRllLadderRung rung, TagNameDictionary shallowDictionary)
        {
            rungs.add(rung);
            // Each instruction reports its user structures with their tags. The one-element stream
            // fetches the structure's existing set or a new one, adds the tags and stores the set
            // back, so tags from several instructions merge: {A} and then {B} give {A, B}.
            rung.getInstructions().forEach(instr -> instr.getUserStructures(shallowDictionary)
                .forEach((structure, tags) -> {
                    Stream.of(structureTags.get(structure))
                        .map(e0 -> e0 != null ? e0 : new HashSet<AdcTag>())
                        .peek(e -> e.addAll(tags))
                        .forEach(e -> {
                            structureTags.put(structure, e);
                        });
                }));
        }

        public Vector<AdcRllLadderRung> getRungs()
        {
            return rungs;
        }

        @Override
        public AdcTagList getTagList()
        {
            return getDictionary().getTagList();
        }

        @Override
        public TagNameDictionary getDictionary()
        {
            // The dictionary is built from the structure map on every call, and getTagList goes
            // through here too.
            return createDictionary(structureTags);
        }

        @Override
        public Collection<? extends Structure> getStructures()
        {
            return structureTags.keySet();
        }

        @Override
        public Set<AdcTag> getStructureTags()
        {
            return collectStructureTags(structureTags);
        }

        @Override
        public List<AdcInstruction> getTagHosts()
        {
            return rungs.stream().flatMap(rung -> rung.getInstructions().stream()).collect(Collectors.toList());
        }

        /**
         * rungs and structureTags are only assigned here, so addRung and the getters always find
         * both collections present.
         */
        public RungTransferData()
        {
            rungs = new Vector();
            structureTags = new HashMap();
        }
    }

    /**
     * Implemented by the components this handler serves; the handler casts its component to this
     * type to reach the RowListView editor and its document's program.
     */
    public static interface RungEditorHost
    {
        public abstract RowListView getEditor();
    }
}
