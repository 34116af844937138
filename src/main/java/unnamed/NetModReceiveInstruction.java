/*
 * Sets up the shared base with a new SetNetModInstruction under the NETMOD name, selecting the
 * read op code. The port option picks the port variant.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_RX;
import com.renlalio.common.model.instruction.AdcInstruction;

/**
 * NetMod Receive instruction (RX)
 */
public class NetModReceiveInstruction extends ModbusBaseInstruction
{
	//
	// constructor
	//

	public NetModReceiveInstruction(ProjectCompiler plcProj, AdcInstruction inst, EnableInput preInstruction)
	{
		super(plcProj, "NETMOD", inst, preInstruction, new SetNetModInstruction(plcProj, inst));

		// choose op code
		getSetInstruction().selectReadOpCode();
		// choose option
		AdcInst_RX rx = (AdcInst_RX) getInstruction();
		// Only a port option of exactly 0 selects the zero variant, and every other value selects
		// the non-zero one.
		if(rx.getPortOpt() == 0)
			getSetInstruction().usePortOptionZero();
		else
			getSetInstruction().usePortOptionNonZero();
	}

}
