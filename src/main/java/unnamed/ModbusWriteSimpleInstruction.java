/*
 * A Modbus write on a fresh SetModbusInstruction. It always uses the write op code and the
 * non-zero port option, with no port option field consulted.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public class ModbusWriteSimpleInstruction extends ModbusBaseInstruction
{

    public ModbusWriteSimpleInstruction(ProjectCompiler plcProj, AdcInstruction inst, EnableInput premisive)
    {
        super(plcProj, "MODBUS", inst, premisive, new SetModbusInstruction(plcProj, inst));

        // choose op code
        getSetInstruction().selectWriteOpCode();

        // choose option
        getSetInstruction().usePortOptionNonZero();
    }
}
