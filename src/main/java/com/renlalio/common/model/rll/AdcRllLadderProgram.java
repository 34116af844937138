/*
 * Editable ladder program: rungs in order, each main rung followed by its sub rungs (a rung
 * block). Rung edits fire a "RungsChanged" property change; a locked program refuses edits.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import unnamed.EditFailedException;
import unnamed.GridSettings;
import unnamed.Lock;

@XmlRootElement
public class AdcRllLadderProgram extends AdcRllProgram {

    public static final String RUNGS_CHANGED = "RungsChanged";

    private Vector<RllRung> rungs = new Vector<>();
    private int numElementsPerRung = GridSettings.getColumnCount();
    private transient boolean locked;
    private transient List<?> dataModel;
    private final transient PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public AdcRllLadderProgram() {
    }

    /**
     * A program of rungCount empty rungs, each with cells up to lastPosition.
     */
    public AdcRllLadderProgram(int rungCount, int lastPosition) throws EditFailedException {
        for (int i = 0; i < rungCount; i++) {
            AdcRllLadderRung rung = new AdcRllLadderRung(i, lastPosition + 1);
            rung.setEndPosition(lastPosition);
            rungs.add(rung);
        }
    }

    /**
     * A program of one empty rung, as wide as the grid, for the user to type into.
     */
    public static AdcRllLadderProgram createEmpty() {
        AdcRllLadderProgram program = new AdcRllLadderProgram();
        program.rungs.add(new AdcRllLadderRung(0, GridSettings.getColumnCount()));
        return program;
    }

    /** A ladder program's rungs are read back as ladder rungs. */
    @Override
    @XmlElement(type = AdcRllLadderRung.class)
    public Vector<RllRung> getRungs() {
        return rungs;
    }

    public void setRungs(Vector<? extends RllRung> rungs) {
        this.rungs = new Vector<>(rungs);
        fireRungsChanged();
    }

    public int getNumElementsPerRung() {
        return numElementsPerRung;
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        changes.removePropertyChangeListener(property, listener);
    }

    private void fireRungsChanged() {
        changes.firePropertyChange(RUNGS_CHANGED, null, rungs);
    }

    /**
     * Locks (or unlocks) the program against edits; closing the returned handle restores the
     * state before.
     */
    public Lock lock(boolean lock) {
        boolean wasLocked = locked;
        locked = lock;
        return new Lock() {
            @Override
            public void close() {
                locked = wasLocked;
            }
        };
    }

    private void checkUnlocked() throws EditFailedException {
        if (locked) {
            throw new EditFailedException("the program is locked");
        }
    }

    public List<?> getDataModel() {
        return dataModel;
    }

    /**
     * The rung model the formatter works on, or null when none is being built.
     */
    public void setDataModel(List<?> dataModel) {
        this.dataModel = dataModel;
    }

    public AdcRllLadderRung getLastRung() {
        return rungs.isEmpty() ? null : (AdcRllLadderRung) rungs.lastElement();
    }

    public int getLastRungIndex() {
        return rungs.size() - 1;
    }

    /**
     * Index of the first rung of the first block ending in END, or -1.
     */
    public int getFirstEndRungIndex() {
        for (int i = 0; i < rungs.size(); i++) {
            if (rungs.get(i).isEndRung()) {
                return getRungBlockIndices(i).get(0);
            }
        }
        return -1;
    }

    public AdcInstruction getInstructionAt(int rungIndex, int column) {
        RllRung rung = getRung(rungIndex);
        return rung != null ? rung.getInstruction(column) : null;
    }

    /**
     * All instructions of the program, rung by rung.
     */
    public List<AdcInstruction> getInstructions() {
        return rungs.stream().flatMap(r -> r.getInstructions().stream()).collect(Collectors.toList());
    }

    /**
     * Per rung, the instructions of the given classes (or not of them, with exclude set).
     */
    public Map<RllRung, List<AdcInstruction>> getInstructions(boolean exclude, Class<?>... classes) {
        Map<RllRung, List<AdcInstruction>> result = new LinkedHashMap<>();
        for (RllRung rung : rungs) {
            List<AdcInstruction> found = rung.getInstructions().stream()
                    .filter(i -> exclude != Arrays.stream(classes).anyMatch(c -> c.isInstance(i)))
                    .collect(Collectors.toList());
            if (!found.isEmpty()) {
                result.put(rung, found);
            }
        }
        return result;
    }

    public List<AdcInst_PID> getPidInstructions() {
        return getInstructions().stream().filter(i -> i instanceof AdcInst_PID).map(i -> (AdcInst_PID) i).collect(Collectors.toList());
    }

    /**
     * Indexes of the rung block (main rung and its sub rungs) holding the rung at index.
     */
    public List<Integer> getRungBlockIndices(int index) {
        List<Integer> block = new ArrayList<>();
        if (index < 0 || index >= rungs.size()) {
            return block;
        }
        int number = rungs.get(index).getRungNumber();
        int start = index;
        while (start > 0 && rungs.get(start - 1).getRungNumber() == number) {
            start--;
        }
        for (int i = start; i < rungs.size() && rungs.get(i).getRungNumber() == number; i++) {
            block.add(i);
        }
        return block;
    }

    /**
     * The rung block holding the rung at index.
     */
    public Vector<AdcRllLadderRung> getRungBlock(int index) {
        Vector<AdcRllLadderRung> block = new Vector<>();
        getRungBlockIndices(index).forEach(i -> block.add((AdcRllLadderRung) rungs.get(i)));
        return block;
    }

    public Vector<AdcRllLadderRung> getRungBlockByRungNumber(int rungNumber) {
        return getRungBlock(findRungIndex(rungNumber));
    }

    /**
     * Indexes of the rungs wired together with the rung at index.
     */
    public Vector<Integer> getRungThreadIndices(int index) {
        // An instruction of several input lines sits on its first rung, and the rungs below hold
        // NULL fillers that know their offset from it; together they form the thread.
        Vector<Integer> thread = new Vector<>();
        RllRung rung = getRung(index);
        if (rung == null) {
            return thread;
        }
        int start = index;
        AdcInstruction output = rung.getInstruction(rung.getLastProgrammedElementPosition());
        if (output instanceof AdcInst_NULL) {
            start = Math.max(index - ((AdcInst_NULL) output).getPosition(), 0);
            RllRung first = getRung(start);
            output = first.getInstruction(first.getLastProgrammedElementPosition());
        }
        int span = Math.max(output != null ? output.getLastRungPlacement() : 1, index - start + 1);
        for (int i = start; i < start + span && i < rungs.size(); i++) {
            thread.add(i);
        }
        return thread;
    }

    public void addRung(RllRung rung) throws EditFailedException {
        checkUnlocked();
        rungs.add(rung);
        fireRungsChanged();
    }

    /**
     * Inserts a sub rung after the last rung of its block (or at the end).
     */
    public void addSubrung(AdcRllLadderRung subrung) {
        int index = findRungIndex(subrung.getRungNumber());
        int position = rungs.size();
        if (index >= 0) {
            List<Integer> block = getRungBlockIndices(index);
            position = block.get(block.size() - 1) + 1;
            for (int i : block) {
                if (rungs.get(i).getSubRungNumber() >= subrung.getSubRungNumber() && i > index) {
                    position = i;
                    break;
                }
            }
        }
        rungs.add(position, subrung);
        fireRungsChanged();
    }

    /**
     * Inserts the rungs at the positions their rung numbers give, renumbering the rungs after
     * them; false when the program is locked.
     */
    public boolean insertRungs(Vector<AdcRllLadderRung> inserted) throws EditFailedException {
        checkUnlocked();
        for (AdcRllLadderRung rung : inserted) {
            int index = findRungIndex(rung.getRungNumber());
            if (rung.isMainRung()) {
                for (int i = index < 0 ? rungs.size() : index; i < rungs.size(); i++) {
                    rungs.get(i).setRungNumber(rungs.get(i).getRungNumber() + 1);
                }
                rungs.add(index < 0 ? rungs.size() : index, rung);
            } else {
                addSubrung(rung);
            }
        }
        fireRungsChanged();
        return true;
    }

    /**
     * Inserts the rungs of one block at the given rung index, renumbering the rungs after them.
     */
    public boolean insertRungs(Vector<AdcRllLadderRung> inserted, int index) throws EditFailedException {
        checkUnlocked();
        int position = Math.min(Math.max(index, 0), rungs.size());
        rungs.addAll(position, inserted);
        long mainRungs = inserted.stream().filter(RllRung::isMainRung).count();
        for (int i = position + inserted.size(); i < rungs.size(); i++) {
            rungs.get(i).setRungNumber(rungs.get(i).getRungNumber() + (int) mainRungs);
        }
        fireRungsChanged();
        return true;
    }

    /**
     * Inserts one rung where its rung number puts it.
     */
    public boolean insertRung(AdcRllLadderRung rung) throws EditFailedException {
        Vector<AdcRllLadderRung> one = new Vector<>();
        one.add(rung);
        return insertRungs(one);
    }

    /**
     * Inserts one rung at the given rung index; a main rung moves the numbers of the rungs after it
     * up by one, as removeRungs moved them down.
     */
    public boolean insertRung(AdcRllLadderRung rung, int index) throws EditFailedException {
        checkUnlocked();
        int position = Math.min(Math.max(index, 0), rungs.size());
        rungs.add(position, rung);
        if (rung.isMainRung()) {
            for (RllRung later : rungs.subList(position + 1, rungs.size())) {
                later.setRungNumber(later.getRungNumber() + 1);
            }
        }
        fireRungsChanged();
        return true;
    }

    public boolean removeRung(AdcRllLadderRung rung) throws EditFailedException {
        Vector<AdcRllLadderRung> one = new Vector<>();
        one.add(rung);
        return removeRungs(one);
    }

    /**
     * Removes the rungs, renumbering the rungs after removed main rungs.
     */
    public boolean removeRungs(Vector<AdcRllLadderRung> removed) throws EditFailedException {
        checkUnlocked();
        for (AdcRllLadderRung rung : removed) {
            int index = rungs.indexOf(rung);
            if (index >= 0) {
                rungs.remove(index);
                if (rung.isMainRung()) {
                    // Rungs removed with it keep their numbers, so they go back in place on undo.
                    for (RllRung later : rungs.subList(index, rungs.size())) {
                        if (removed.stream().noneMatch(other -> other == later)) {
                            later.setRungNumber(later.getRungNumber() - 1);
                        }
                    }
                }
            }
        }
        fireRungsChanged();
        return true;
    }

    public void removeSubrungs(Vector<AdcRllLadderRung> subrungs) {
        rungs.removeAll(subrungs);
        fireRungsChanged();
    }

    /**
     * Lowers the rung numbers of the rungs from index on by delta.
     */
    public void bumpDownRungNumber(int index, int delta) {
        for (int i = index; i < rungs.size(); i++) {
            rungs.get(i).setRungNumber(rungs.get(i).getRungNumber() - delta);
        }
    }

    /**
     * Numbers the rungs again from 0, sub rungs taking the number of their main rung.
     */
    public void resetRungNumbers() {
        int number = -1;
        for (RllRung rung : rungs) {
            if (rung.isMainRung()) {
                number++;
            }
            rung.setRungNumber(Math.max(number, 0));
        }
    }

    @Override
    public AdcRllLadderProgram clone() {
        AdcRllLadderProgram copy = new AdcRllLadderProgram();
        rungs.forEach(r -> copy.rungs.add(r.clone()));
        copy.numElementsPerRung = numElementsPerRung;
        return copy;
    }

    /**
     * Tells the listeners that the rungs changed.
     */
    public void refreshRungs() {
        fireRungsChanged();
    }
}
