/*
 * Editable ladder program made of AdcRllLadderRung rungs.
 */
package com.renlalio.common.model.rll;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog.Instruction;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.w3c.dom.Document;
import unnamed.RungListPanel;

public class AdcRllLadderProgram extends AdcRllProgram {
    private Object dataModel;

    public AdcRllLadderProgram() {
    }

    public AdcRllLadderProgram(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public Object addPropertyChangeListener(String stringValue, RungListPanel rungListPanel) {
        throw new UnsupportedOperationException("gap");
    }

    public void addRung(RllRung rllRung) {
        throw new UnsupportedOperationException("gap");
    }

    public void addSubrung(RllSubRung rllSubRung) {
        throw new UnsupportedOperationException("gap");
    }

    public void bumpDownRungNumber(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public static AdcRllLadderProgram createEmpty() {
        throw new UnsupportedOperationException("gap");
    }

    public static Object createEmptyProgram() {
        throw new UnsupportedOperationException("gap");
    }

    public List getDataModel() {
        return dataModel;
    }

    public Document getDocument() {
        throw new UnsupportedOperationException("gap");
    }

    public int getFirstEndRungIndex() {
        throw new UnsupportedOperationException("gap");
    }

    public Instruction getInstruction(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public AdcInstruction getInstructionAt(int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getInstructions() {
        throw new UnsupportedOperationException("gap");
    }

    public Map<RllRung, List<AdcInstruction>> getInstructions(boolean flag, Class<?>[] classs) {
        throw new UnsupportedOperationException("gap");
    }

    public RllRung getLastRung() {
        throw new UnsupportedOperationException("gap");
    }

    public int getLastRungIndex() {
        throw new UnsupportedOperationException("gap");
    }

    public int getNumElementsPerRung() {
        throw new UnsupportedOperationException("gap");
    }

    public List<Object> getPidInstructions() {
        throw new UnsupportedOperationException("gap");
    }

    public Vector<AdcRllLadderRung> getRungBlock(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int getRungBlockByRungNumber(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public List getRungBlockIndices(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public Vector getRungThreadIndices(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public int indexOfRung(RllRung rllRung) {
        throw new UnsupportedOperationException("gap");
    }

    public Object insertRungs(Vector<AdcRung> vector) {
        throw new UnsupportedOperationException("gap");
    }

    public Object lock(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public void refreshRungs() {
        throw new UnsupportedOperationException("gap");
    }

    public Object removePropertyChangeListener(String stringValue, RungListPanel rungListPanel) {
        throw new UnsupportedOperationException("gap");
    }

    public void removeRungs(Vector<AdcRung> vector) {
        throw new UnsupportedOperationException("gap");
    }

    public void removeSubrungs(Vector<RllSubRung> vector) {
        throw new UnsupportedOperationException("gap");
    }

    public void resetRungNumbers() {
        throw new UnsupportedOperationException("gap");
    }

    public void setDataModel(Object dataModel) {
        this.dataModel = dataModel;
    }

    public void setRungs(Vector<RllSubRung> rungs) {
        throw new UnsupportedOperationException("gap");
    }
}
