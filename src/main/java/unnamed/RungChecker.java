/*
 * Validates the ladder layout of an RLL program and builds a graph of subtask nodes from it.
 * collectStarts first runs checkElement over every element to report malformed contact and branch
 * layouts and to find where rungs start. It then calls walkRung from each start, which gathers
 * contacts along the wire and follows or splits at vertical branch connectors until a non-contact
 * instruction or a shared junction ends the path in a node. Walking stops at the program's END,
 * and later instructions draw an unreachable warning. Finally nodes are validated, searched for
 * loops back to themselves, and one leftover dead-rung candidate is reported. Each method sets
 * currentRung and currentIndex before raising an error, and getRungIndices reports that pair.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcInst_END;
import com.renlalio.common.model.instruction.AdcInst_NEXT;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.AdcProgramControlContact;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Class that can validate a rung.
 *
 */
public class RungChecker
        extends RungElement {
    /**
     * Bitmasks tested as (1 << subType) & mask: a subtype belongs to the group when its bit is
     * set. Java uses only the low five bits of the shift count, so subtypes of 32 or more wrap
     * around.
     */
    private static int START_SUBTYPES;
    private static int BRANCH_OPEN_SUBTYPES = 507222;
    private static int BRANCH_CLOSE_SUBTYPES = 397176;
    private static int CONTACT_SUBTYPES = 1646238;

    static {
        // The static initializer runs before any static method of the class can read this mask.
        START_SUBTYPES = 1621734;
    }

    /**
     * Position of the element being checked or walked. Recursive walks overwrite it, which is why
     * walkRung saves and restores it.
     */
    private int currentRung = 0;
    private int currentIndex = 0;
    /**
     * Start node of the walk in progress. walkRung tests paths against it to judge END and NEXT.
     */
    private SubtaskGroupSet currentStart = null;
    /**
     * Starts whose walk finished without reaching END directly. It is returned to the caller,
     * stops loop-back searches, and makes a later direct END an error.
     */
    private Vector<SubtaskGroupSet> validStarts = new Vector<SubtaskGroupSet>();

	// Associates rung/index pairs with subtask nodes
    private HashMap<Integer, SubtaskGroupSet> nodeByPosition = new HashMap<Integer, SubtaskGroupSet>();
    /**
     * Inverse of nodeByPosition, used to place the loop-back error. A junction spanning several
     * rungs keeps only the last open rung's position here.
     */
    private HashMap<SubtaskGroupSet, Integer> positionByNode = new HashMap<SubtaskGroupSet, Integer>();

    /**
     * Keys (rung << 16 | index) of elements that are both contact-like and branch opens. Walks
     * remove the ones they pass through.
     */
    private HashSet<Integer> deadRungCandidates = new HashSet<Integer>();
    /**
     * Instruction nodes made by getOrCreateNode, later searched for loops.
     */
    private Vector<SubtaskGroupSet> pendingNodes = new Vector<SubtaskGroupSet>();

	/**
	 * Constructor for the RungChecker class.
	 * @param ctx {@link ProjectCompiler} object
	 */
    public RungChecker(ProjectCompiler ctx) {
        super(ctx);
    }

	/**
	 * Collect known start elements, and check errors.
	 * @param program Program to check
	 * @return Start nodes that were walked successfully
	 */
    public Vector<SubtaskGroupSet> collectStarts(AdcRllProgram program) {
        // The program must be set before getProgram is used below.
        setProgram(program);
        int rungCount = getProgram().sizeOfRungs();
        List rungIndices = new ArrayList();
        // Sentinel so the first start found opens a new node. Later starts share that node while
        // the rung number repeats.
        int prevRungNumber = Integer.MAX_VALUE;
        SubtaskGroupSet newNode = null;
        HashMap definedSubtasks = new HashMap();
		// Collect the start elements, with one node per rung number.
        for (int rm = 0; rm < rungCount; rm++) {
            RllRung rung = program.getRung(rm);
            int elCount = rung.getElements().size();
            int rungNumber = rung.getRungNumber();
            for (int re = 0; re < elCount; re++) {
                // checkElement reports layout errors and returns true only for a start element at
                // index 0, so re is 0 here and re - 1 is -1.
                if (checkElement(rm, re)) {
                    // Packs rung and element into one key: rung 3, element 0 gives 3 << 16 =
                    // 196608. Both parts must stay below 65536 to decode back.
                    int idx = rm << 16 | re;
                    rungIndices.add(Integer.valueOf(idx));
                    if (rungNumber != prevRungNumber) {
                        newNode = new SubtaskGroupSet(program, re - 1);
                        newNode.setDisabled(rung.getDisabled());
                        newNode.setComment(rung.getComment());
                        prevRungNumber = rungNumber;
                    }
                    definedSubtasks.put(Integer.valueOf(idx), newNode);
                }
            }
        }

        // sflag stays true until the unreachable warning is raised. vflag turns true once a walk
        // reaches END directly, switching the loop from walking to scanning.
        boolean sflag = true;
        boolean vflag = false;

        Iterator iter = rungIndices.iterator();
        while ((sflag) && (iter.hasNext())) {
            int idx = ((Integer)iter.next()).intValue();

            currentStart = ((SubtaskGroupSet)definedSubtasks.get(Integer.valueOf(idx)));
			// Once the END rung has been reached, any further instruction
			// is reported as unreachable.
            if (vflag) {
                // The scan begins at the rung of the next start after END and moves down until
                // getRung yields null or a non-END instruction is found. Only the first such
                // instruction is warned about.
                currentRung = (idx >> 16 & 0xFFFF);
                while (sflag) {
                    RllRung rung = getProgram().getRung(currentRung);
                    if (rung == null) {
                        break;
                    }
                    currentIndex = 0;
                    for (RllElement element : rung.getElements()) {
                        AdcInstruction instruction = element != null ? element.getInstruction() : null;
                        if ((instruction != null) && (!(instruction instanceof AdcInst_END))) {
                            context.addSeverityError(CompileException.ErrorCode.UNREACHABLE_RUNGS, CompileException.Severity.warning);
                            sflag = false;
                            break;
                        }
                        currentIndex += 1;
                    }
                    currentRung += 1;
                }
            } else {
                // False means this start leads straight to an active END, so it is not added to
                // validStarts.
                boolean rflag = walkRung(currentStart, idx >> 16 & 0xFFFF, idx & 0xFFFF);
                if (!rflag) {
                    vflag = true;
                } else {
                    // Starts with the same rung number share a node, so duplicates are skipped.
                    if (!validStarts.contains(currentStart)) {
                        validStarts.add(currentStart);
                    }
                }
            }
        }
        // Validation runs after all walks, so each node already has every in and out path.
        for(SubtaskGroupSet node : nodeByPosition.values()){
            node.validate(this);
        }
        // Only instruction nodes are searched. Junction nodes are crossed only as waypoints.
        for (SubtaskGroupSet node : pendingNodes) {
            checkLoopBack(node, new HashSet<>(), node);
        }

        if (!deadRungCandidates.isEmpty()) {
            // Only one dead rung is reported, at whichever candidate the set yields first. place
            // moves the error position there.
            int idx = (Integer) deadRungCandidates.toArray()[0];
            place(program, idx >> 16 & 0xFFFF, idx & 0xFFFF);
            context.addErrorKind(CompileException.ErrorCode.INVAL_DEAD_RUNG);
        }

        return this.validStarts;
    }

	/**
	 * Comb through the rung to check if it's either a start or complete.
	 * @param startNode Start node
	 * @param rung Target rung
	 * @param index Target index
	 * @return false once the program's END has been reached, true otherwise
	 */
    private boolean walkRung(RungGroup startNode, int rung, int index) {
        boolean result = true;
        currentRung = rung;
        currentIndex = index;

        SubtaskGroupSet lastNode = null;

        RllRung rungObject = getProgram().getRung(currentRung);
        // Each walk owns a fresh PathState rooted at startNode. Contacts are added to it until a
        // node ends it.
        PathState pathState = new PathState(this.getProgram());

        pathState.setStart(startNode);
        startNode.addOutPath(pathState);

        // Runs until a node ends the path or the rung runs out of elements. In the second case the
        // path gets no end node.
        while (lastNode == null) {
            RllElement element;

            // Next-control elements are plain wire and are skipped.
            while (((element = rungObject.getElement(currentIndex)) != null) &&
                    (element.isNextControlElement())) {
                currentIndex += 1;
            }
            if (element == null)
                break;
            if (element.isInstructionElement()) {
                AdcInstruction instruction = element.getInstruction();

                if (isContactLike(element)) {
                    pathState.addContact(currentRung, currentIndex, instruction);
                } else {
                    // An END under a disabled start is not checked here, but it still becomes a
                    // node below.
                    if (((instruction instanceof AdcInst_END)) &&
                            (!currentStart.isDisabled())) {
                        // An END reached straight from a start not yet validated marks the
                        // program's end: errors raised after this rung are dropped, and false
                        // tells collectStarts to stop walking. An END behind conditions, or under
                        // an already valid start, is an error.
                        if ((pathState.isDirectFrom(currentStart)) &&
                                (!validStarts.contains(currentStart))) {
                            context.truncateErrorsAfter(currentRung);
                            result = false;
                        } else {
                            context.addErrorKind(CompileException.ErrorCode.INVAL_END_RUNG);
                        }
                    } else if (((instruction instanceof AdcInst_NEXT)) &&
                            (!pathState.isDirectFrom(currentStart))) {
                        context.addErrorKind(CompileException.ErrorCode.INVAL_NEXT_RUNG);
                    }
                    // Any non-contact instruction closes the path. A node already at this position
                    // is reused, so paths meeting at one instruction share a node.
                    lastNode = getOrCreateNode(instruction, pathState);
                }

            }
            else if ((lastNode = nodeByPosition.get(Integer.valueOf(currentRung << 16 | currentIndex))) == null)
            {
                List branchingRungs = findBranchRungs(currentRung, currentIndex);
                List startRungs = (List)branchingRungs.get(0);
                List closeRungs = (List)branchingRungs.get(1);

                // One start rung and one contact rung means the connector only carries the wire
                // onto another rung. Anything else is a junction and gets its own node.
                if ((startRungs.size() != 1) || (closeRungs.size() != 1)) {
                    lastNode = new SubtaskGroupSet(getProgram(), currentIndex);
                    Iterator rungIter = startRungs.iterator();
                    int opoint;
                    int openRung;
                    while (rungIter.hasNext()) {
                        openRung = ((Integer)rungIter.next()).intValue();
                        int newPosition = openRung << 16 | currentIndex;

                        // The junction is registered at every open rung, so later walks arriving
                        // at any of them stop here.
                        nodeByPosition.put(Integer.valueOf(newPosition), lastNode);
                        positionByNode.put(lastNode, Integer.valueOf(newPosition));

                        lastNode.addRung(openRung);
                    }

                    int prevRung = currentRung;
                    opoint = currentIndex;

                    rungIter = closeRungs.iterator();

                    while (rungIter.hasNext()) {
                        Integer closeRung = (Integer)rungIter.next();

                        // Walking off the connector onto this rung clears it as a dead-rung
                        // candidate.
                        deadRungCandidates.remove(Integer.valueOf(closeRung.intValue() << 16 | opoint));

                        // Each contact rung is walked recursively from the column after the
                        // connector, with a new path starting at the junction node.
                        walkRung(lastNode, closeRung.intValue(), opoint + 1);
                    }

                    // Restored so the in path below attaches at the rung where this walk met the
                    // junction.
                    currentRung = prevRung;
                    currentIndex = opoint;

                } else {
                    // Follows the wire to the contact rung at the same column. rungObject must
                    // switch as well, or the next read would use the old rung.
                    currentRung = ((Integer)closeRungs.get(0)).intValue();
                    rungObject = getProgram().getRung(currentRung);

                    deadRungCandidates.remove(Integer.valueOf(currentRung << 16 | currentIndex));
                }
            }
            // Moves past the handled element. When lastNode was just set, the loop ends after this
            // step.
            currentIndex += 1;
        }

        if (lastNode != null) {
            lastNode.addInPath(currentRung, pathState);
            pathState.setEnd(lastNode);
        }

        return result;
    }

	/**
	 * Check if element is internally valid.
	 * @param rune Target rung
	 * @param element Index of element in rung
	 * @return Whether the element starts a rung
	 */
    private boolean checkElement(int rune, int element) {
        // Set first so any error below is placed at this element.
        currentRung = rune;
        currentIndex = element;

        RllElement rllElement = getProgram().getRung(rune).getElement(element);
        boolean isStart = false;
        boolean branchClose;
        boolean isEnd;
		// Check if ends are valid
        if ((rllElement != null) && (!rllElement.isNullInstruction())) {
            isStart = isStartElement(rllElement);
            // A start element after the first column must follow a contact-like element. A null or
            // non-contact predecessor fails.
            if ((isStart) && (element > 0)) {
                branchClose = isContactLike(getProgram().getRung(rune).getElement(element - 1));
                if (!branchClose) {
                    this.context.addErrorKind(CompileException.ErrorCode.INCOMPLETE_RUNG);
                    return false;
                }
            }
            // A contact-like element must lead to a start element. Null slots are skipped and the
            // first non-null one is tested. Because isStartElement accepts null, running off the
            // rung is tested separately.
            if ((branchClose = isContactLike(rllElement))) {
                RllRung rungObject = getProgram().getRung(rune);
                RllElement nextElement = null;

                int cl = element + 1;
                int curRungSize = rungObject.sizeOfRung();
                while ((cl < curRungSize) && (nextElement == null)) {
                    nextElement = rungObject.getElement(cl++);
                }
                if ((nextElement == null) || (!isStartElement(nextElement))) {
                    this.context.addErrorKind(CompileException.ErrorCode.INCOMPLETE_RUNG);
                    return false;
                }
            }
            // A branch close needs a branch open directly above it at the same index. Rung 0 has
            // nothing above it.
            if (((isEnd = isBranchClose(rllElement))) &&
                    ((rune == 0) || (!isBranchOpen(getProgram().getRung(rune - 1).getElement(element)))))
            {
                this.context.addErrorKind(CompileException.ErrorCode.INCOMPLETE_RUNG);
                return false;
            }
            boolean isBranch;
            // A branch open needs a branch close directly below it. The last rung has nothing
            // below it.
            if (((isBranch = isBranchOpen(rllElement))) &&
                    ((rune == getProgram().sizeOfRungs() - 1) || (!isBranchClose(getProgram().getRung(rune + 1).getElement(element)))))
            {
                this.context.addErrorKind(CompileException.ErrorCode.INCOMPLETE_RUNG);

                return false;
            }

            // An element that is contact-like and a branch open, without being a start or a close,
            // is recorded. walkRung clears it when a walk passes through it.
            if ((branchClose) && (isBranch) && (!isStart) && (!isEnd)) {
                deadRungCandidates.add(Integer.valueOf(rune << 16 | element));
            }

            // Only a start in the first column begins a walk. Every failed check has already
            // returned false.
            return (isStart) && (element == 0);
        }
        return false;
    }

	/**
	 * Gets or creates subtask node containing a generic instruction object for the rung.
	 * @param instruction Input instruction
	 * @param path {@link PathState} containing known contact conditions
	 * @return New node object
	 */
    private SubtaskGroupSet getOrCreateNode(AdcInstruction instruction, PathState path) {
        // Positions use the same rung << 16 | index key as collectStarts.
        int index = currentRung << 16 | currentIndex;
        SubtaskGroupSet node = nodeByPosition.get(Integer.valueOf(index));
        if (node == null) {
            if ((instruction instanceof AdcInst_NULL)) {
                context.addErrorKind(CompileException.ErrorCode.REDUNDANT_RUNG);
            }

            node = new SubtaskGroupSet(getProgram(), currentIndex);
            node.setInstruction(instruction, currentRung);
            nodeByPosition.put(Integer.valueOf(index), node);
            positionByNode.put(node, Integer.valueOf(index));
            // Queued for the loop-back search in collectStarts.
            pendingNodes.add(node);
            node.addRung(currentRung);

            // Entry 0 stands for this rung. Each later entry p also maps rung currentRung + p - 1
            // to this node: placements {1, 3} at rung 5 make the node cover rung 7 too.
            // positionByNode keeps only the first position.
            int[] rungCountToAny = instruction.getRungPlacements();
            if (rungCountToAny != null) {
                for (int ix = 1; ix < rungCountToAny.length; ix++) {
                    int otherRung = currentRung + rungCountToAny[ix] - 1;
                    nodeByPosition.put(Integer.valueOf(otherRung << 16 | currentIndex), node);
                    node.addRung(otherRung);
                }
            }
        }

        return node;
    }

	/**
	 * Find branch rungs
	 * @param rung Target rung
	 * @param index Target index
	 * @return Rungs with start elements and rungs with contact-like elements.
	 */
    private List<List<Integer>> findBranchRungs(int rung, int index) {
        List startRungs = new ArrayList();
        List contactRungs = new ArrayList();

        RllElement element = getProgram().getRung(rung).getElement(index);

        // Climbs to the top of the connector, stepping up one rung while the element is a branch
        // close.
        while (isBranchClose(element)) {
            element = getProgram().getRung(--rung).getElement(index);
        }

        // Walks down the connector, recording rungs whose element counts as a start (null
        // included) or as contact-like. It stops at the first element that is not a branch open,
        // and that rung is recorded too. Starts come back at index 0 and contacts at index 1.
        while (true) {
            int curRung = rung;
            if (isStartElement(element))
                startRungs.add(Integer.valueOf(curRung));
            if (isContactLike(element))
                contactRungs.add(Integer.valueOf(curRung));
            if (!isBranchOpen(element)) {
                List tuple = new ArrayList();
                tuple.add(startRungs);
                tuple.add(contactRungs);

                return tuple;
            }
            element = getProgram().getRung(++rung).getElement(index);
        }
    }

    /**
     * Depth-first search that ignores edge direction, walking both in and out edges. Each edge is
     * used at most once, so stepping back over the edge just taken is not a loop. Reaching
     * startNode over another edge reports INVAL_LOOP_BACK_RUNG at its recorded position. Valid
     * start nodes are not crossed.
     */
    private void checkLoopBack(RungGroup startNode,  Set<RungLeaf> visited, RungGroup currentNode) {
        List<RungLeaf> edges = new ArrayList<>(currentNode.getIncomingEdges());
        edges.addAll(currentNode.getOutgoingEdges());
        for (RungLeaf edge : edges) {
            if (!visited.contains(edge)) {
                visited.add(edge);

                RungGroup from = edge.getSource();
                // The neighbor is whichever end of the edge is not the current node.
                RungGroup neighbor = from == currentNode ? edge.getTarget() : from;
                if (neighbor == startNode) {
                    int indexRow = positionByNode.get(startNode).intValue();
                    currentRung = (indexRow >> 16 & 0xFFFF);
                    currentIndex = (indexRow & 0xFFFF);

                    context.addErrorKind(CompileException.ErrorCode.INVAL_LOOP_BACK_RUNG);
                } else if ((neighbor != null) && (!validStarts.contains(neighbor))) {
                    checkLoopBack(startNode, visited, neighbor);
                }
            }
        }
    }

    public static boolean isBranchOpen(RllElement element)
    {
        // False for null and for instruction elements. Otherwise the subtype's bit is tested:
        // subtype 2 tests bit value 4.
        return ((element != null) && (!element.isInstructionElement())) && ((1 << element.getSubType() & BRANCH_OPEN_SUBTYPES) > 0);
    }

    public static boolean isContactLike(RllElement element)
    {
        if (element == null) {
            return false;
        }
        // Instruction elements are judged by their class, and other elements by the contact mask.
        if (element.isInstructionElement()) {
            AdcInstruction inst = element.getInstruction();
            return ((inst instanceof AdcContact)) || ((inst instanceof AdcProgramControlContact));
        }
        return (1 << element.getSubType() & CONTACT_SUBTYPES) > 0;
    }

    public static boolean isBranchClose(RllElement element)
    {
        return ((element != null) && (!element.isInstructionElement())) && ((1 << element.getSubType() & BRANCH_CLOSE_SUBTYPES) > 0);
    }

    public static boolean isStartElement(RllElement element)
    {
        // Null and every instruction element count as starts. Other elements are judged by the
        // mask.
        return ((element == null) || (element.isInstructionElement())) || ((1 << element.getSubType() & START_SUBTYPES) > 0);
    }

    @Override
    public void place(AdcRllProgram program, int rung, int element)
    {
        // Sets the program and the position that getRungIndices reports. collectStarts uses it to
        // move the dead-rung error.
        setProgram(program);
        currentRung = rung;
        currentIndex = element;
    }

    @Override
    public int[] getRungIndices()
    {
        // A new array on each call, so callers cannot change the fields through it.
        return new int[] { this.currentRung, this.currentIndex };
    }

}
