/*
 * Network tab of the PLC overview: one row per Ethernet port of the CPU with its name, IP
 * address, subnet mask and default gateway.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkTab extends HierarchicalTablePanel {

	public NetworkTab() {
		super("NetworkTab", "Network");
	}

	@Override
	List<String> getHeaders() {
		return Arrays.asList("Port", "IP Address", "Subnet Mask", "Default Gateway");
	}

	@Override
	Runnable createRefreshTask() {
		return () -> {
			final List<List<String>> rows = new ArrayList<List<String>>();
			final AdcPlc plc = PlcManager.getPlc();
			final AdcCpuModule cpu = plc != null ? plc.getCpuModule() : null;
			if (cpu != null && cpu.getEthernetPorts() != null) {
				for (final AdcEthernetPort port : cpu.getEthernetPorts()) {
					if (port != null) {
						rows.add(Arrays.asList(valueOrBlank(port.getName()), valueOrBlank(port.getIpAddress()),
								valueOrBlank(port.getSubnetMask()), valueOrBlank(port.getDefaultGateway())));
					}
				}
			}
			setData(rows);
		};
	}

	private static String valueOrBlank(String value) {
		return value != null ? value : "";
	}
}
