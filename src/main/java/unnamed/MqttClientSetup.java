/*
 * Compiler setup command that configures one MQTT client of the project (broker, timeout) on the CPU.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcMQTTClient;

public class MqttClientSetup extends CommandInstruction {

	public MqttClientSetup(ProjectCompiler compiler, AdcMQTTClient client, int defaultTimeout) {
		super(compiler, "SETMQTTCLIENT", null);
		// Slot 1 holds the size in bytes of the slots, as in the other setup commands.
		int i = 2;
		putInt(i++, client.getIpSelection());
		addString(i++, client.getBrokerName());
		putInt(i++, client.getTcpPort());
		putInt(i++, client.getKeepAlive());
		putInt(i++, client.getQos());
		putInt(i++, client.getAuthenUsed() ? 1 : 0);
		addString(i++, client.getUsername());
		addString(i++, client.getPassword());
		putInt(i++, defaultTimeout);
		addOperand(i++, client.getConnectedBit(), OperandCategory.CAT_BOOLEAN_OUT);
		addOperand(i++, client.getErrorBit(), OperandCategory.CAT_BOOLEAN_OUT);
		putInt(1, (i - 1) * 4);
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
