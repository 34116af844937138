/*
 * Compiler setup command that configures one custom-protocol (CPE) client of the project on the
 * CPU. The command's encoding is not known here.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCustomProtocolClient;

public class CpeClientSetup extends CommandInstruction {

	public CpeClientSetup(ProjectCompiler compiler, AdcCustomProtocolClient client) {
		super(compiler, "SETCPECLIENT", null);
		// Slot 1 holds the size in bytes of the slots, as in the other setup commands.
		int i = 2;
		putInt(i++, client.getIdNumber());
		addString(i++, client.getDeviceName());
		addString(i++, client.getSlaveIpAddress());
		putInt(i++, client.getTransportType());
		putInt(i++, client.getTcpPort());
		putInt(i++, client.getUdpPort());
		putInt(i++, client.getCpuPort());
		putInt(i++, client.getCpuPortSlave());
		addOperand(i++, client.getEnableBitMaster(), OperandCategory.CAT_BOOLEAN_OUT);
		putInt(1, (i - 1) * 4);
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
