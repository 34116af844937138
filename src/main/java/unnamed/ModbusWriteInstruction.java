/*
 * Sets up the shared Modbus base with a new SetModbusInstruction in write mode. The port option of
 * the write instruction picks the port variant.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_MWX;
import com.renlalio.common.model.instruction.AdcInstruction;

/**
 * Modbus Write instruction (MWX)
 */
public class ModbusWriteInstruction extends ModbusBaseInstruction
{
	//
	// constructor
	//

	public ModbusWriteInstruction(ProjectCompiler plcProj, AdcInstruction inst, EnableInput preInstruction)
	{
		super(plcProj, "MODBUS", inst, preInstruction, new SetModbusInstruction(plcProj, inst));

		// choose op code
		getSetInstruction().selectWriteOpCode();

		// choose option
		AdcInst_MWX mwx = (AdcInst_MWX) getInstruction();
		// Only a port option of exactly 0 selects the zero variant, and every other value selects
		// the non-zero one.
		if(mwx.getPortOpt() == 0)
			getSetInstruction().usePortOptionZero();
		else
			getSetInstruction().usePortOptionNonZero();
	}

}
