/*
 * Compiles a UDF instruction from eight fault entries. Slot 3 holds the count 8. Entry i puts its
 * fault operand, condition number and value operand on slots 4+i, 12+i and 20+i. Slot 28 holds the
 * fault selection, and slots 29 and 30 hold the output bit and error record.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_UDF;
import com.renlalio.common.model.instruction.AdcInstruction;

public class UdfInstruction
    extends ElementInstruction
{
    private static final int[] faultOrder = {
        0, 2, 1
    };

    public UdfInstruction(ProjectCompiler compiler, AdcInstruction inst, EnableInput enable)
    {
        super(compiler, "UDF", inst, enable);
        addOperand(1, enable, OperandCategory.CAT_BOOLEAN_IN);
        
        AdcInst_UDF udfInst = (AdcInst_UDF)inst;
        putInt(3, 8);
        AdcDataOperand dataFault = null;
        int offset = 0;
        // Entries past the end of the fault or value list are resolved from null. The value
        // operand reuses isValid, so its flag depends on whether the fault operand resolved.
        // getConditionData must supply an entry at every index from 0 to 7.
        for(int i = 0; i < 8; i++) {
            dataFault = udfInst.resolveOperand((i < udfInst.getFaultData().size())? udfInst.getFaultData().get(i)
                    : null);
            boolean isValid = (dataFault != null);
            addOperand(4 + i, dataFault, OperandCategory.CAT_BASE_IN, isValid);
            putInt(12 + i, (Number) udfInst.getConditionData()
                    .get(i));
            addOperand(20 + i, udfInst
                    .resolveOperand((i < udfInst.getValueData().size())? udfInst.getValueData()
                            .get(i) : null),
                OperandCategory.CAT_BASE_IN, isValid);
        }
        putInt(28, udfInst.getUDFaultSelection());
        
        // The final flag on both outputs is true only when the fault selection is 0.
        addTagOperand(29, udfInst.getOutputBit(),
            OperandCategory.CAT_BOOLEAN_OUT, udfInst.getUDFaultSelection() == 0);
        addTagOperand(30, udfInst.getErrRecord(),
            OperandCategory.CAT_NUMBER_OUT, udfInst.getUDFaultSelection() == 0);
    }
}
