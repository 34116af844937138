/*
 * EtherNet/IP tab of the PLC overview: one row per EtherNet/IP device with its id, name, IP
 * address and numbers of I/O and explicit messages.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.Arrays;
import java.util.List;

public class EipTab extends PlcListTab<AdcEthernetIPDevice> {

	public EipTab() {
		super("EipTab", "EtherNet/IP");
	}

	@Override
	List<String> getHeaders() {
		return Arrays.asList("ID", "Device Name", "IP Address", "I/O Messages", "Explicit Messages");
	}

	@Override
	List<AdcEthernetIPDevice> getItems(AdcPlc plc) {
		return plc.getEipDevices();
	}

	@Override
	List<String> getRow(AdcEthernetIPDevice device) {
		return Arrays.asList(String.valueOf(device.getIdNumber()), device.getDeviceName(),
				device.getSlaveIpAddress() != null ? device.getSlaveIpAddress() : "",
				String.valueOf(device.getNumberOfDefinedIOMessages()),
				String.valueOf(device.getNumberOfDefinedExpMessages()));
	}
}
