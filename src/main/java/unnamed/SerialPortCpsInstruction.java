/*
 * Builds the "CPS" serial-port configuration instruction by filling numbered operand slots from an
 * AdcInst_CPS. Slot 1 is reserved, slot 2 takes the rung enable, slot 3 the port name, slots 4 to
 * 7 the status bits, slots 8 and 9 fixed zeros, and slots 10 to 22 the port settings in a fixed
 * order. The slot numbers are the layout, so moving one setting changes what that position
 * carries.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_CPS;
import com.renlalio.common.model.instruction.AdcInstruction;

public class SerialPortCpsInstruction extends ElementInstruction {
    public SerialPortCpsInstruction(ProjectCompiler r,
                                    AdcInstruction lei,
                                    EnableInput rung) {
        super(r, "CPS", lei, rung);
        // The cast assumes this class was paired with a CPS instruction; any other AdcInstruction
        // type throws ClassCastException here.
        AdcInst_CPS cps = (AdcInst_CPS) lei;
        String datapackName = cps.getPortName();
        reserveOperand(1);
        addEnableInput(2, rung, OperandCategory.CAT_BOOLEAN_IN);
        addStringOperand(3, datapackName, 0);
        // Each tag goes to the slot at the same position in the index array, so the complete bit
        // lands in 4 and the error bit in 7.
        addOperands(new AdcDataOperand[]{
                        cps.getCompleteBit(),
                        cps.getSuccessBit(),
                        cps.getBusyBit(),
                        cps.getErrorBit(),
                },
                new int[]{4, 5, 6, 7});

        putInt(8, 0);
        putInt(9, 0);

        // settings
        addOperand(10, cps.getNodeId(), OperandCategory.CAT_NUMBER_IN, false);     // Node ID
        addOperand(11, cps.getDuplexMode(), OperandCategory.CAT_NUMBER_IN, false); // Duplex
        addOperand(12, cps.getBaudrate(), OperandCategory.CAT_NUMBER_IN, false);   // Baudrate
        addOperand(13, cps.getParity(), OperandCategory.CAT_NUMBER_IN, false); //Parity
        addOperand(14, cps.getDataBits(), OperandCategory.CAT_NUMBER_IN, false);   // Data bits
        addOperand(15, cps.getStopBits(), OperandCategory.CAT_NUMBER_IN, false);   // Stop bits
        addOperand(16, cps.getRTSMode(), OperandCategory.CAT_NUMBER_IN, false);    // RTS mode
        addOperand(17, cps.getRTSDelayOn(), OperandCategory.CAT_NUMBER_IN, false);// RTS delay on
        addOperand(18, cps.getRTSDelayOff(), OperandCategory.CAT_NUMBER_IN, false);// RTS delay off
        addOperand(19, cps.getCTSMode(), OperandCategory.CAT_NUMBER_IN, false);    // CTS mode
        addOperand(20, cps.getCTSTimeout(), OperandCategory.CAT_NUMBER_IN, false); // CTS timeout
        addOperand(21, cps.getReqRespDelay(), OperandCategory.CAT_NUMBER_IN, false);// Response delay
        addOperand(22, cps.getCommHeartbeat(), OperandCategory.CAT_NUMBER_IN, false);// Comm Heartbeat
    }
}
