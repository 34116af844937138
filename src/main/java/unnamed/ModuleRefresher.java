/*
 * Dictionary of the named ports and high-speed/motion modules of a project, as palette items.
 * Instructions name ports and modules; this finds the item, the port (with its location) or the
 * module behind a name, and keeps the items in step when a port is renamed.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcCommPort;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcPortKey;
import com.renlalio.common.model.plc.HsNamedModuleDictionaryIfc;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.hsio.AdcHsInputModule;
import com.renlalio.common.model.plc.hsio.AdcHsModule;
import com.renlalio.common.model.project.AdcProject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModuleRefresher extends TagRefresher {

	private final AdcProject project;

	private ModuleRefresher(final AdcProject project) {
		this.project = project;
	}

	public static ModuleRefresher of(final AdcProject project) {
		return new ModuleRefresher(project);
	}

	/**
	 * The tag dictionary a port of the project offers: the project's own tags.
	 */
	public static TagNameDictionary createDictionary(final AdcProject store) {
		return new TagNameDictionary(store);
	}

	public AdcProject getProject() {
		return project;
	}

	/**
	 * The palette item of the port or module of the given name; null when there is none.
	 */
	public PaletteItem findItem(final String name) {
		final Map.Entry<AdcPortKey, AdcCommPort> port = findPort(name);
		if (port != null) {
			return new PaletteItem(name, port.getValue());
		}
		final HsNamedModuleDictionaryIfc module = findModule(name);
		return (module != null) ? new PaletteItem(name, module) : null;
	}

	/**
	 * The CPU port of the given name with its key (the CPU's location and the port); null when no
	 * port has that name.
	 */
	public Map.Entry<AdcPortKey, AdcCommPort> findPort(final String name) {
		final AdcPlc plc = (project != null) ? project.getPlcConfig() : null;
		final AdcCpuModule cpu = (plc != null) ? plc.getCpuModule() : null;
		if (cpu == null || name == null || cpu.getCommPorts() == null) {
			return null;
		}
		for (final AdcCommPort port : cpu.getCommPorts()) {
			if (port != null && name.equals(port.getName())) {
				final AdcPortKey key = new AdcPortKey(AdcModuleKey.CpuModuleKey().getLocation(), port);
				return new AbstractMap.SimpleEntry<AdcPortKey, AdcCommPort>(key, port);
			}
		}
		return null;
	}

	/**
	 * The high-speed or motion module of the given name, or the module one of whose channels (or
	 * axes) has that name; null when there is none.
	 */
	public HsNamedModuleDictionaryIfc findModule(final String name) {
		final AdcPlc plc = (project != null) ? project.getPlcConfig() : null;
		if (plc == null || name == null) {
			return null;
		}
		if (plc.getHsModule(name) != null) {
			return plc.getHsModule(name);
		}
		if (plc.getAmcModule(name) != null) {
			return plc.getAmcModule(name);
		}
		final List<HsNamedModuleDictionaryIfc> found = new ArrayList<HsNamedModuleDictionaryIfc>();
		plc.applyOnModules(AdcHsModule.class, module -> {
			if (module.getChannelDisplayNumber(name) != 0) {
				found.add(module);
			}
		});
		plc.getAmcModules().stream().filter(module -> module.getChannelDisplayNumber(name) != 0).forEach(found::add);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * The names of the CPU's Ethernet ports.
	 */
	public List<String> getEthernetPorts() {
		final AdcCpuModule cpu = getCpuModule();
		return (cpu != null) ? portNames(cpu.getEthernetPorts()) : new ArrayList<String>();
	}

	/**
	 * The names of the CPU's serial ports.
	 */
	public List<String> getSerialPorts() {
		final AdcCpuModule cpu = getCpuModule();
		return (cpu != null) ? portNames(cpu.getSerialPorts()) : new ArrayList<String>();
	}

	/**
	 * The names of the high-speed modules of the PLC.
	 */
	public List<String> getHsModuleNames() {
		final List<String> names = new ArrayList<String>();
		final AdcPlc plc = (project != null) ? project.getPlcConfig() : null;
		if (plc != null) {
			plc.applyOnModules(AdcHsModule.class, module -> names.add(module.getModuleName()));
		}
		return names;
	}

	/**
	 * The name of the motion or high-speed module that has a channel (axis) of the given name; an
	 * empty string when there is none.
	 */
	public String getModuleNameForChannel(final String channelName) {
		final AdcPlc plc = (project != null) ? project.getPlcConfig() : null;
		if (plc == null || channelName == null) {
			return "";
		}
		for (final AdcAmcModule module : plc.getAmcModules()) {
			if (module.getChannelDisplayNumber(channelName) != 0) {
				return module.getModuleName();
			}
		}
		final List<String> found = new ArrayList<String>();
		plc.applyOnModules(AdcHsModule.class, module -> {
			if (module.getChannelDisplayNumber(channelName) != 0) {
				found.add(module.getModuleName());
			}
		});
		return found.isEmpty() ? "" : found.get(0);
	}

	private AdcCpuModule getCpuModule() {
		final AdcPlc plc = (project != null) ? project.getPlcConfig() : null;
		return (plc != null) ? plc.getCpuModule() : null;
	}

	private static List<String> portNames(final AdcCommPort[] ports) {
		final List<String> names = new ArrayList<String>();
		if (ports != null) {
			for (final AdcCommPort port : ports) {
				if (port != null && port.getName() != null && !port.getName().isEmpty()) {
					names.add(port.getName());
				}
			}
		}
		return names;
	}
}
