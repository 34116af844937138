/*
 * EtherNet/IP tab of the PLC overview: one row per EtherNet/IP device with its id, name, IP
 * address and numbers of I/O and explicit messages.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EipTab extends HierarchicalTablePanel {

	public EipTab() {
		super("EipTab", "EtherNet/IP");
	}

	@Override
	List<String> getHeaders() {
		return Arrays.asList("ID", "Device Name", "IP Address", "I/O Messages", "Explicit Messages");
	}

	@Override
	Runnable createRefreshTask() {
		return () -> {
			final List<List<String>> rows = new ArrayList<List<String>>();
			final AdcPlc plc = PlcManager.getPlc();
			if (plc != null) {
				for (final AdcEthernetIPDevice device : plc.getEipDevices()) {
					rows.add(Arrays.asList(String.valueOf(device.getIdNumber()), device.getDeviceName(),
							device.getSlaveIpAddress() != null ? device.getSlaveIpAddress() : "",
							String.valueOf(device.getNumberOfDefinedIOMessages()),
							String.valueOf(device.getNumberOfDefinedExpMessages())));
				}
			}
			setData(rows);
		};
	}
}
