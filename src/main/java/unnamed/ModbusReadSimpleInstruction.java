/*
 * A Modbus read on a fresh SetModbusInstruction. It always uses the read op code and the non-zero
 * port option, with no port option field consulted.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public class ModbusReadSimpleInstruction extends ModbusBaseInstruction
{

    public ModbusReadSimpleInstruction(ProjectCompiler plcProj, AdcInstruction inst, EnableInput premisive)
    {
        super(plcProj, "MODBUS", inst, premisive, new SetModbusInstruction(plcProj, inst));

        // choose op code
        getSetInstruction().selectReadOpCode();

        // choose option
        getSetInstruction().usePortOptionNonZero();
    }
}
