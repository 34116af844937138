/*
 * Base of a fixed group of GS drive parameters: the drive type, one operand per row (row 0 up to
 * the row count) and one array of flags per row. Subclasses name the rows (parameter codes and
 * labels), install the flags and list the operands in row order.
 */
package com.renlalio.common.model.instruction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class AdcAbstractGSParameterGroup implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private int driveType;
    private final List<AdcDataOperand> operands;
    private Map<Integer, boolean[]> parameterFlags = new HashMap<>();

    protected AdcAbstractGSParameterGroup(int driveType, int rowCount) {
        this.driveType = driveType;
        this.operands = new ArrayList<>(rowCount);
        for (int i = 0; i < rowCount; i++) {
            operands.add(null);
        }
    }

    public int getDriveType() {
        return driveType;
    }

    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    /** The operand of a row; null when none is set. */
    public AdcDataOperand getOperand(int row) {
        return operands.get(row);
    }

    public void setOperand(int row, AdcDataOperand operand) {
        operands.set(row, operand);
    }

    /** The flags of a row, or null when the row has none. */
    public boolean[] getParameterFlags(int row) {
        return parameterFlags.get(row);
    }

    protected void setParameterFlags(Map<Integer, boolean[]> flags) {
        this.parameterFlags = flags;
    }

    /** The number of rows of the group. */
    protected abstract int getMaxRows();

    /** Installs the flags of every row. */
    protected abstract void initParameterFlags();

    /** The parameter codes of the rows, in row order. */
    public abstract Vector<String> getParamValues();

    /** The labels of the rows, in row order. */
    public abstract Vector<String> getItemValues();

    /** The operands of the rows, in row order. */
    public abstract List<AdcDataOperand> getDataOperands();

    /** Copies this group's operands (cloned) and flags into the target and returns it. */
    protected AdcAbstractGSParameterGroup copy(AdcAbstractGSParameterGroup target) {
        for (int row = 0; row < operands.size() && row < target.operands.size(); row++) {
            AdcDataOperand operand = operands.get(row);
            target.operands.set(row, operand == null ? null : (AdcDataOperand) operand.clone());
        }
        Map<Integer, boolean[]> flags = new HashMap<>();
        for (Map.Entry<Integer, boolean[]> entry : parameterFlags.entrySet()) {
            flags.put(entry.getKey(), entry.getValue().clone());
        }
        target.parameterFlags = flags;
        return target;
    }

    @Override
    public abstract Object clone();
}
