/*
 * Sets up the shared Modbus base with a new SetModbusInstruction in read mode. The port option of
 * the read instruction picks the port variant.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_MRX;
import com.renlalio.common.model.instruction.AdcInstruction;

/**
 * Modbus Read instruction (MRX)
 */
public class ModbusReadInstruction extends ModbusBaseInstruction
{
	//
	// constructor
	//

	public ModbusReadInstruction(ProjectCompiler plcProj, AdcInstruction inst, EnableInput preInstruction)
	{
		super(plcProj, "MODBUS", inst, preInstruction, new SetModbusInstruction(plcProj, inst));

		// choose op code
		getSetInstruction().selectReadOpCode();

		// choose option
		AdcInst_MRX mrx = (AdcInst_MRX) getInstruction();
		// Only a port option of exactly 0 selects the zero variant, and every other value selects
		// the non-zero one.
		if(mrx.getPortOpt() == 0)
			getSetInstruction().usePortOptionZero();
		else
			getSetInstruction().usePortOptionNonZero();
	}

}
