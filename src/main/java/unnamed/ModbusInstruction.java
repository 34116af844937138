/*
 * Builds the "MODBUS" instruction around a SetModbusInstruction setup, reserving setup slot 1
 * before finishSetup closes the setup.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public class ModbusInstruction extends ModbusBaseInstruction {
    public ModbusInstruction(ProjectCompiler r,
                             AdcInstruction lei,
                             EnableInput rung) {
        super(r, "MODBUS", lei, rung, new SetModbusInstruction(r, lei));
        getSetInstruction().reserveOperand(1);
        getSetInstruction().finish();
    }
}
