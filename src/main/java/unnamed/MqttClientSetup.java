/*
 * Compiler setup command that configures one MQTT client of the project (broker, timeout) on the CPU.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcMQTTClient;

public class MqttClientSetup extends CommandInstruction {

	public MqttClientSetup(ProjectCompiler compiler, AdcMQTTClient client, int defaultTimeout) {
		super(compiler, "SETMQTTCLIENT", null);
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public InitBaseInstruction getInitInstruction() {
		return null;
	}
}
