/*
 * Rebuilds the ladder layout of every task in a project and applies the result as one undoable
 * group. formatProject walks the tasks; for each it may compress leaf columns, turns the task's
 * rung graph (groups joined by leaf edges) into sub-rung rows through buildRungModel, placeRung
 * and placeRungElements, appends the original End rungs, then diffs the old program against the
 * rebuilt one in applyDiff and posts only the changed rungs as edits. The two instance maps are
 * filled while building and read during the diff, so they are cleared per task and must not be
 * reset between those two steps.
 */
package unnamed;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import unnamed.Lock;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.IntStream;

public class RungFormatter extends ActionBase
{
    /**
     * Created on the first getInstance call and reused afterwards, so the two maps below belong to
     * that one shared object.
     */
    private static RungFormatter instance = null;
    
    // Map of rung numbers to instructions placed on each rung, used to update rung placements after reformatting
    private HashMap<Integer, Set<AdcInstruction>> instructionsByRung = new HashMap<>(); 
    
    // Maps an instruction to a tree set of rows where the instruction impacts the model (i.e., it is placed or passed through)
    private HashMap<AdcInstruction, TreeSet<Integer>> rungPlacementsByInstruction = new HashMap<>();
    
    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized RungFormatter getInstance()
    {
        if (instance == null)
        {
            instance = new RungFormatter();
        }
        
        return instance;
    }
    
    protected RungFormatter()
    {
        super("Format Rungs");
    }
    
    /**
     * Triggering the action itself does nothing; formatting runs only when formatProject is called
     * directly.
     */
    @Override
    public void performAction(ActionEvent e)
    {
        // Dummy method, must override
    }
    
    /**
     * Posts every task's rung edits inside one outer undo group, so a single undo reverts the
     * whole project; any exception from a task, including the IllegalStateException thrown by
     * applyDiff, cancels that group instead of ending it and is logged; the save or transfer that
     * asked for the formatting goes on with the program unformatted.
     */
    public void formatProject(AdcProject project)
    {
        // Saved before the loop because each task is made current in turn while its edits are
        // posted, and it is restored once the loop finishes or fails.
        AdcTask activeTask = ProjectManager.getCurrentTask();    // The task that is currently being edited
        try
        {
            UndoHistory.beginGroup();
            
            for (AdcTask task : project.getTasks())
            {
                // Tasks whose scan option is 3 are left untouched and keep their data model.
                if (task.getScanOption() == 3)
                {
                    continue;
                }
                
                // The cast requires every remaining task to hold a ladder program.
                AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();  // The program for the current task
                
                ProjectManager.setCurrentTask(task);    
                
                // Clear rung/instruction information left over from previous tasks
                instructionsByRung.clear();
                rungPlacementsByInstruction.clear();
                
                // The data model is the list of top-level rung groups built elsewhere; a task
                // without one is skipped and its program stays as it is.
                List dataModel = program.getDataModel();
                if (dataModel == null)
                {
                    // There's no reason to continue if there's no reformatted rung model
                    continue;
                }
                
                // Compression shifts leaf columns in the graph itself, so it must run before
                // buildRungModel reads those columns.
                if (GridSettings.isCompressEnabled())
                {
                    compressLeafRungs(dataModel);
                }
                
                // Also fills instructionsByRung and rungPlacementsByInstruction, which applyDiff
                // reads for this same task.
                AdcRllLadderProgram parsed = buildRungModel(dataModel);     // The formatted program with all the rungs in it
                
                
                // Get all the rungs from the first End rung block on and add them at the end
                int firstEndRung = program.getFirstEndRungIndex();
                // A negative index means the program has no End rung and nothing is appended;
                // otherwise those rungs are copied unchanged onto the rebuilt model, so the
                // comparison sees them in both programs.
                if (firstEndRung >= 0)
                {
                    List rungBlockIndices = program.getRungBlockIndices(firstEndRung);
                    
                    // The first entry of the block's index list is the rung index where
                    // copying starts; every rung from there to the last one is appended.
                    int firstRailIndex = (int)rungBlockIndices.get(0);
                    int numRungs = program.sizeOfRungs();
                    
                    // Add all the rungs starting at the first End/Return rung. An
                    // EditFailedException here leaves the task loop entirely, skipping the diff
                    // for this task and all later ones; the outer group is then cancelled.
                    for (int i = firstRailIndex; i < numRungs; i++)
                    {
                        parsed.addRung(program.getRung(i));
                    }
                }
                
                // Edits are applied to the original program object; the rebuilt program only
                // supplies rung blocks to insert.
                applyDiff(program, parsed);
                
                // Free the data model since we're done with it
                program.setDataModel(null);
            }
            
            ProjectManager.setCurrentTask(activeTask);       // Change back to the currently open task
            
            UndoHistory.endGroup();
        }
        catch (Exception ex)
        {
            UndoHistory.cancelGroup();
            ProjectManager.setCurrentTask(activeTask);
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Compares the two programs rung by rung and, inside its own nested undo group, locks the old
     * program, hands changed or removed rung blocks to the error handler, inserts new or changed
     * blocks from the rebuilt program, updates the rung placements of instructions on inserted
     * rungs, and unlocks again. Lock and unlock are posted together with their inverse actions, so
     * undo replays them in reverse. Any failed step cancels the group and throws
     * IllegalStateException to formatProject.
     */
    private void applyDiff(AdcRllProgram oldRllModel, AdcRllProgram newRllModel)
    {
        AdcRllLadderProgram oldProgram = (AdcRllLadderProgram)oldRllModel;
        AdcRllLadderProgram newProgram = (AdcRllLadderProgram)newRllModel;

        // A null rebuilt program means there is nothing to compare, so no group is opened.
        if (newProgram == null)
        {
            return;
        }
        
        ProgramComparator pc = new ProgramComparator(new AnalogyOptions());
        // Diff values are 1-based positions, which is why one is subtracted from them below.
        ProgramComparator.DiffList diffs = pc.compareRungs(oldProgram, newProgram).getRungDiffs();

        // Map rung blocks by their rung number from the old program model
        HashMap<Integer, Vector<AdcRllLadderRung>> rungs = new HashMap<>();
        {
            // Collects all sub-rungs that share a rung number into one block, in program order, so
            // a whole block can be handed over at once.
            for (RllRung rung : oldRllModel.getRungs())
            {
                int rungNum = rung.getRungNumber();
                Vector<AdcRllLadderRung> rungList = rungs.get(rungNum);
                if (rungList == null)
                {
                    rungList = new Vector<>();
                    rungs.put(rungNum, rungList);
                }
                rungList.add((AdcRllLadderRung)rung);
            }
        }

        // Get and save the locks on the old program model
        UndoHistory.beginGroup();
        {
            // A one-element array so that the lambdas below can store the lock they take; slot 0
            // is the only slot used.
            Lock[] wasLocked = { null };

            // Closes the held lock if there is one and then clears the slot, so running it a
            // second time closes nothing.
            Runnable unlock = () -> {
                IntStream.of(0)
                    .filter(n -> wasLocked[n] != null)
                    .peek(n -> wasLocked[n].close())
                    .forEach(n -> wasLocked[n] = null);
            };

            if (!UndoHistory.performActions(() -> { wasLocked[0] = oldProgram.lock(true); }, () -> { unlock.run(); }))
            {
                UndoHistory.cancelGroup();
                throw new IllegalStateException();
            }

            boolean modified = false;
            for (ProgramComparator.DiffEntry diff : (Iterable<ProgramComparator.DiffEntry>) diffs)
            {
                ListDiffer.Op type = diff.getType();

                // A CHANGE entry takes both branches: the old block is handled first, then the new
                // block is inserted.
                if (type == ListDiffer.Op.CHANGE || type == ListDiffer.Op.DELETE)
                {
                    // Delete the old rung

                    // Get the old rung index
                    int oldIndex = (int)diff.getOldValue() - 1;
                    // The block comes from the map built above, which is keyed by rung number.
                    RungEditSupport.handleRungChange(oldProgram, rungs.get(oldIndex));
                    modified = true;
                }

                if (type == ListDiffer.Op.CHANGE || type == ListDiffer.Op.INSERT)
                {
                    // Insert the new rung

                    // Get the new rung index and rung block data
                    int newIndex = (int)diff.getNewValue() - 1;
                    // Converts the rebuilt program's rung position into the rung number used to
                    // fetch that rung's whole sub-rung block.
                    int newRungNumber = newProgram.findRungIndex(newIndex);
                    Vector<AdcRllLadderRung> rungBlock = newProgram.getRungBlock(newRungNumber);

                    // Insert the rung block
                    if (!UndoHistory.performAndPost(new InsertRungEdit(oldProgram, rungBlock)))
                    {
                        UndoHistory.cancelGroup();
                        throw new IllegalStateException();
                    }

                    // instructionsByRung is keyed by the rung numbers assigned in buildRungModel,
                    // which start at 0, so the 0-based newIndex is used directly.
                    if (instructionsByRung.containsKey(newIndex))
                    {
                        Set<AdcInstruction> instructions = instructionsByRung.get(newIndex);
                        
                        Iterator<AdcInstruction> instructIter = instructions.iterator();
                        while (instructIter.hasNext())
                        {
                            AdcInstruction instruct = instructIter.next();
                            
                            TreeSet<Integer> placementRows = rungPlacementsByInstruction.get(instruct);

                            // One PlacementUndo is posted per instruction that spans several rows
                            // of this rung, so undo restores each instruction's previous placement
                            // array.
                            if (!UndoHistory.performAndPost(this.new PlacementUndo((AdcRllLadderProgram)oldRllModel, newIndex, instruct, placementRows)))
                            {
                                UndoHistory.cancelGroup();
                                throw new IllegalStateException();
                            }
                        }
                    }

                    modified = true;
                }
            }

            // The unlock is posted only when some edit was made. With no edits the group is
            // cancelled without an exception, while a failed unlock after edits cancels and
            // throws.
            if (modified && UndoHistory.performActions(() -> { unlock.run(); },
                                                       () -> { wasLocked[0] = oldProgram.lock(true); }))
            {
                UndoHistory.endGroup();
            }
            else
            {
                UndoHistory.cancelGroup();
                if (modified)
                {
                    throw new IllegalStateException();
                }
            }
        }
    }
    
    /**
     * A rung edit that also swaps an instruction's rung placement array: redo installs the rebased
     * new placements and undo puts back the saved old ones, each before delegating to RungEdit.
     */
    private class PlacementUndo extends RungEdit
    {
        private AdcInstruction instruction;
        /**
         * Captured at construction, so it holds the placements the instruction had before this
         * edit was posted.
         */
        private int[] oldPlacements;
        private int[] newPlacements;
        
        protected PlacementUndo(AdcRllLadderProgram program, int rungNumber, AdcInstruction instruction, TreeSet<Integer> placements)
        {
            // rungNumber is resolved in the program being edited, which already contains the
            // inserted block when this edit is built.
            super(program, (AdcRllLadderRung)program.findRung(rungNumber));
            
            this.instruction = instruction;
            
            // Get the old placements
            this.oldPlacements = instruction.getRungPlacements();
            
            // Map the placements so they're relative to the instruction
            this.newPlacements = new int[placements.size()];
            
            // Rebases the rows so that the smallest becomes 1: rows {3, 4, 6} give an offset of 2
            // and placements {1, 2, 4}. The set is never empty because buildRungModel creates it
            // together with its first row, and the TreeSet iterates in ascending order, so the
            // array comes out sorted.
            int rows = placements.first();
            // Offset so the first row maps to 1
            rows -= 1;

            int i = 0;
            
            Iterator<Integer> rowIter = placements.iterator();
            while (rowIter.hasNext())
            {
                int row = rowIter.next();
                
                this.newPlacements[i++] = (row - rows);
            }
        }
        
        @Override
        public void undo()
        {
            // The placements are restored before RungEdit's own undo runs, just as redo sets them
            // before RungEdit's redo.
            instruction.setRungPlacements(oldPlacements);
            
            super.undo();
        }
        
        @Override
        public void redo()
        {
            instruction.setRungPlacements(newPlacements);
            
            super.redo();
        }
    }
    
    /**
     * Only leaves reachable from the top groups are touched; a leaf at column 12 with a maximum of
     * 10 is shifted by 2, while leaves at or below the maximum keep their column.
     */
    private void compressLeafRungs(List<RungGroup> rungs)
    {
        // A set, so a leaf reached through several edges is shifted only once.
        HashSet<RungGroup> leafRungs = new HashSet<>();
        
        for (RungGroup rung : rungs)
        {
            collectLeaves(rung, leafRungs);
        }
        
        int maxColumn = GridSettings.getMaxColumn();
        
        // Shift back every leaf rung that lies beyond the max column
        Iterator<RungGroup> rungIter = leafRungs.iterator();
        while (rungIter.hasNext())
        {
            RungGroup rung = rungIter.next();
            
            if (rung.getColumn() > maxColumn)
            {
                rung.shiftColumn(rung.getColumn() - maxColumn, true);
            }
        }
    }
    
    /**
     * Recurses into the target of each outgoing edge and adds only leaf groups; there is no
     * visited check, so a shared subgraph is walked once for every path that reaches it.
     */
    private static void collectLeaves(RungGroup tree, Set<RungGroup> leaves)
    {
        if (tree.isLeaf())
        {
            leaves.add(tree);
            return;
        }
        
        for (RungLeaf leaf : tree.getOutgoingEdges())
        {
            collectLeaves(leaf.getTarget(), leaves);
        }
    }
    
    /**
     * Turns each top-level group into one rung. The group's outgoing leaves are placed into rows
     * (sub-rungs); the rows are numbered and given the group's comment and disabled flag;
     * instructions spanning several rows get NULL placeholder instructions on the rows below. Rung
     * numbers start at 0 and rise by one per group, and the sub-rungs of all groups are
     * concatenated into a new program.
     */
    private AdcRllLadderProgram buildRungModel(List<RungGroup> top)
    {
        Vector<AdcRllLadderRung> rungs = new Vector<AdcRllLadderRung>();
        
        int rungNum = 0;
        
        RungGroup group;
        
        Iterator<RungGroup> grpIter = top.iterator();
        while (grpIter.hasNext())
        {
            group = grpIter.next();
            
            Vector<AdcRllLadderRung> subs = new Vector<>();
            
            // Map of instructions and which rows they're placed on
            HashMap<AdcInstruction, TreeSet<Integer>> groupRungsByInstructions = new HashMap<>();
            
            // Place each outgoing leaf of this group (subrung)
            List<RungLeaf> outgoingEdges = group.getOutgoingEdges();
            Iterator<RungLeaf> leafIter = outgoingEdges.iterator();
            while (leafIter.hasNext())
            {
                RungLeaf leaf = leafIter.next();
                
                // May append rows to subs and marks edges as visited, so leaves shared between
                // edges are placed only once.
                placeRung(leaf, subs, groupRungsByInstructions);
            }
            int subNum = 0;
            
            Iterator<AdcRllLadderRung> subIter = subs.iterator();
            AdcRllLadderRung subRung;
            while (subIter.hasNext())
            {
                subRung = subIter.next();
                // Both numbers are 0-based, and only row 0 of each group carries the group's
                // comment.
                subRung.setRungNumber(rungNum);
                subRung.setSubRungNumber(subNum);
                
                // Add comments to the first subrung
                if (subNum == 0)
                {
                    subRung.setComment(group.getComment());
                }
                
                subRung.setDisabled(group.isDisabled());
                
                subNum++;
            }
            
            if (!groupRungsByInstructions.isEmpty())
            {
                // This is what we'll use to map rung placements for all the instructions on this group
                instructionsByRung.put(rungNum, groupRungsByInstructions.keySet());
                
                Iterator<AdcInstruction> instructions = groupRungsByInstructions.keySet().iterator();
                while (instructions.hasNext())
                {
                    AdcInstruction instruction = instructions.next();
                    
                    TreeSet<Integer> placements = groupRungsByInstructions.get(instruction);
                    
                    // Example: placements {(1 << 16) | 4, (3 << 16) | 4} give placeRow 1, placeCol
                    // 4 and lastRow 3, so rows 3 and 2 receive NULL instructions at column 4 with
                    // positions 2 and 1, while the placement row keeps the real instruction.
                    int lastRow = placements.last() >>> 16;
                    
                    int coordinates = placements.first();
                    int placeCol = (coordinates & 0xFFFF);
                    int placeRow = (coordinates >>> 16);
                    
                    for (int i = lastRow; i > placeRow; i--)
                    {
                        AdcInst_NULL nullLeaf = new AdcInst_NULL();
                        nullLeaf.setPosition(i - placeRow);
                        
                        // Rows are indexed within this group's subs, which matches the row numbers
                        // packed by placeRungElements.
                        AdcRllLadderRung targetSplit = subs.get(i);
                        targetSplit.setInstruction(nullLeaf, placeCol);
                    }
                    
                    // Map rows without the columns
                    TreeSet<Integer> rowsOnly = new TreeSet<Integer>();
                    Iterator<Integer> placeIter = placements.iterator();
                    while (placeIter.hasNext())
                    {
                        rowsOnly.add(placeIter.next() >>> 16);
                    }
                    
                    rungPlacementsByInstruction.put(instruction, rowsOnly);
                }
            }
            
            rungs.addAll(subs);
            rungNum++;
        }
        
        // A fresh program holding only the rebuilt rungs; formatProject appends the End rungs
        // afterwards.
        AdcRllLadderProgram result = new AdcRllLadderProgram();
        
        result.setRungs(rungs);
        
        return result;
    }
    
    /**
     * Places one edge (leaf) of the rung graph into a row. Edges leaving the target are placed
     * first, recursively; then rows are searched from the starting row to the last existing row
     * for a free run of cells strictly between the source and target columns, and the source's
     * first outgoing edge also needs columns 0 through the source column to be empty. If no row
     * fits, a new initialized row is appended.
     */
    private void placeRung(RungLeaf leaf, Vector<AdcRllLadderRung> subRungs, HashMap<AdcInstruction, TreeSet<Integer>> groupRungs)
    {
        RungGroup source = leaf.getSource();
        RungGroup target = leaf.getTarget();

        // Check each leaf of this group (subrung) for references to
        // other leaves.
        // If one is found, it is processed first - recursively calling 
        // this method (placeRung())
        List<RungLeaf> outgoingEdges = target.getOutgoingEdges();
        Iterator<RungLeaf> leafIter = outgoingEdges.iterator();
        while (leafIter.hasNext())
        {
            RungLeaf next = leafIter.next();
            
            // The visited flag keeps an edge that is reachable by several paths from being placed
            // twice.
            if (!next.isVisited())
            {
                placeRung(next, subRungs, groupRungs);
            }
        }
        
        // Mark this leave (subrung) as visited and process it
        leaf.setVisited(true);
        
        // Get the current rung count before adding the current one
        int aboveRow = subRungs.size();
        int belowRow = -1;

        // A leaf target with no row yet (a negative row) takes the index of the next new row.
        if (target.isLeaf() && target.getRow() < 0)
        {
            // This just sets the current row number for the target end-rung, 
            // which will turn into aboveRow if the RungGroup is new
            target.setRow(aboveRow);
        }
        
        int rllSrcCol = source.getColumn();
        int rllTgtCol = target.getColumn();
        
        // A leaf target starts on a new row, otherwise start at the lower of the two group rows
        int row = target.isLeaf() ? aboveRow : Math.max(source.getRow(), target.getRow());
        AdcRllLadderRung rung;
        
        // The search stops on the first row where belowRow reaches the target column. Example:
        // source column 2, target column 6, cells 3 to 5 empty: belowRow runs 3, 4, 5, 6, the loop
        // ends, and row is decremented back to the matching row.
        while ((row < aboveRow) && (belowRow < rllTgtCol))
        {
            rung = subRungs.get(row);
            
            boolean inhibited = false;
            // Only the source's first outgoing edge checks the cells left of and at the source
            // column.
            if (leaf == source.getOutgoingEdges().get(0))
            {
                // We always start at the left
                int col = 0;
                
                // Skip over all empty cells up to the source column
                while (col <= rllSrcCol)
                {
                    RllElement e = rung.getElement(col);
                    if (e != null)
                    {
                        break;
                    }
                    
                    ++col;
                }
                
                // An element at or before the source column blocks this row
                if (col <= rllSrcCol)
                {
                    RllElement e = rung.getElement(col);
                    inhibited = e != null;
                    belowRow = col;
                }
            }
            
            if (!inhibited)
            {
                // Look for a free run of cells between the source and target columns
                belowRow = rllSrcCol + 1;
                while ((belowRow < rllTgtCol) && (rung.getElement(belowRow) == null))
                {
                    ++belowRow;
                }
            }

            row++;
        }
        // When the search ran through the remaining rows, row equals aboveRow, the index of the
        // row appended here.
        if (belowRow < rllTgtCol)
        {
            // If we cannot find an empty space for the
            // placement in any of the rows for the existing subgroup
            // Create new row
            rung = new AdcRllLadderRung();
            rung.initialize();
            subRungs.add(rung);
        }
        else
        {
            // The loop incremented row past the matching row before it exited.
            --row;
        }
        
        if (leaf == source.getOutgoingEdges().get(0))
        {
            // Later edges from the same source start their search at this row through the Math.max
            // above.
            source.setRow(row);
        }
        
        placeRungElements((RungElementLeaf)leaf, subRungs, row, rllSrcCol, rllTgtCol, groupRungs);
    }
    
    /**
     * Draws one edge into its chosen row: horizontal fill between the two columns, the edge's own
     * instructions at their packed columns, the connection bits at the source and target columns,
     * and vertical links upward to the source and target groups' rows. Rows where a multi-input
     * target instruction is reached are recorded in groupRungs.
     */
    private void placeRungElements(RungElementLeaf leaf, Vector<AdcRllLadderRung> subRungs, int row, int column, int targetColumn, HashMap<AdcInstruction, TreeSet<Integer>> groupRungs)
    {
        AdcRllLadderRung rung = subRungs.get(row);
        
        // Make sure all the in-between columns are drawn as horizontal shorts
        for (int col = column + 1; col < targetColumn; col++)
        {
            rung.setControl(7, col);
        }
        
        Map<Integer, AdcInstruction> instructions = leaf.getElements();
        
        Set<Integer> coordinates = instructions.keySet();
        Iterator<Integer> coordIter = coordinates.iterator();
        while (coordIter.hasNext())
        {
            int coordinate = coordIter.next();
            AdcInstruction inst = instructions.get(coordinate);
         
            // Only the low 16 bits of each key are used as the column; the row is always the
            // chosen row.
            rung.setInstruction(inst, coordinate & 0xFFFF);
        }
        
        RungGroup sourceNode = leaf.getSource();
        RungGroup targetNode = leaf.getTarget();

        int srcSplitCount = sourceNode.getOutgoingEdges().size();
        int tgtSplitCount = targetNode.getIncomingEdges().size();

        // The mask depends on the edge's position: a series source uses 7, otherwise the first
        // edge uses 1, the last uses 3 and any middle edge uses 4, so a lone edge from a
        // non-series source gets 1.
        int srcMask = sourceNode.isSeries()
                ? 7
                : leaf == sourceNode.getOutgoingEdges().get(0)
                ? 1
                : leaf == sourceNode.getOutgoingEdges().get(srcSplitCount - 1)
                ? 3
                : 4;

        // The same choice is made among the target's incoming edges: first 2, last 5, middle 6.
        int tgtMask = leaf == targetNode.getIncomingEdges().get(0)
                ? 2
                : leaf == targetNode.getIncomingEdges().get(tgtSplitCount - 1)
                ? 5
                : 6;

        RllElement oldElement = rung.getElement(column);
        // An empty cell counts as subtype 0, and ORing the two masks keeps any connections that
        // earlier edges already drew in that cell.
        int oldValue = oldElement == null ? 0 : oldElement.getSubType();

        int newValue = RllControlBits.subTypeToMask(oldValue)
                | RllControlBits.subTypeToMask(srcMask);

        int newSubType = RllControlBits.maskToSubType(newValue);
        rung.setControl(newSubType, column);
        // If the target node is a leaf (an instruction node), place its instruction;
        // otherwise merge the split into the target column
        if (targetNode.isLeaf())
        {
            AdcInstruction instruct = targetNode.getInstruction();
            
            // Several edges may end at the same instruction, but it is written only into the row
            // of the first incoming edge.
            if (leaf == targetNode.getIncomingEdges().get(0))
            {
                // The instruction is only placed for the first incoming edge
                rung.setInstruction(instruct, targetColumn);
            }
            
            // Add the the rung placements for any instruction that passes through the rung 
            // or is placed on it
            if (tgtSplitCount > 1)
            {
                // Every edge into a multi-input instruction records its row here; for example, row
                // 2 at column 5 is stored as (2 << 16) | 5 = 131077, and buildRungModel later
                // unpacks these values to add NULL placeholders.
                TreeSet<Integer> instructionRows = groupRungs.get(instruct);
                if (instructionRows == null)
                {
                    // Its the first placement for the instruction so initialize the set first
                    instructionRows = new TreeSet<>();
                    
                    groupRungs.put(instruct, instructionRows);
                }
                
                instructionRows.add((row << 16) | targetColumn);
            }
        } 
        else 
        {
            oldElement = rung.getElement(targetColumn);
            oldValue = oldElement == null ? 0 : oldElement.getSubType();

            newValue = RllControlBits.subTypeToMask(oldValue)
                    | RllControlBits.subTypeToMask(tgtMask);

            newSubType = RllControlBits.maskToSubType(newValue);
            rung.setControl(newSubType, targetColumn);
        }

        // If the source node is not a series node, then 
        // all empty rows above the current element have to merge vertically.
        if (sourceNode.isSeries() == false) 
        {
            // Walks upward from the row above this edge to just below the source row, giving empty
            // cells in the source column subtype 8 and stopping at the first occupied cell; the
            // source row itself is left alone.
            int col = sourceNode.getColumn();
            int firstRow = sourceNode.getRow();
            AdcRllLadderRung r;
            RllElement e2;

            for (int rowNum = row - 1; rowNum > firstRow; --rowNum)
            {
                r = subRungs.get(rowNum);
                e2 = r.getElement(col);
                if (e2 == null)
                {
                    r.setControl(8, col);
                }
                else
                {
                    break;
                }
            }
        }

        // If the target node is not a leaf,
        // then all rows above the current element have to
        // merge vertically.
        if (!targetNode.isLeaf())
        {
            // Move up until you find the last row that contains
            // an element in the target column
            int col = targetNode.getColumn();
            // Unlike the source walk, this one includes the target row: empty cells get subtype 8,
            // and the first occupied cell has mask bit 4 ORed in before the walk stops.
            int firstRow = targetNode.getRow();
            AdcRllLadderRung r = null;
            RllElement e2;

            for (int rowNum = row - 1; rowNum >= firstRow; --rowNum)
            {
                r = subRungs.get(rowNum);
                e2 = r.getElement(col);

                if (e2 == null)
                {
                    newSubType = 8;
                }
                else
                {
                    oldValue = RllControlBits.subTypeToMask(e2.getSubType());
                    newValue = oldValue | 4;
                    newSubType = RllControlBits.maskToSubType(newValue);
                }
                r.setControl(newSubType, col);

                if (e2 != null)
                {
                    break;
                }
            }
        }
    }
}
