/*
 * Tab of a high-speed input module: module settings and channel names.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.hsio.AdcHsModule;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JTable;

public class HsInputModuleView extends JPanel implements ModuleTestView {

	private final HsModulePanel owner;
	private final AdcHsModule module;
	private final int channel;

	public HsInputModuleView(final HsModulePanel owner, final AdcHsModule module, final int channel) {
		this.owner = owner;
		this.module = module;
		this.channel = channel;
	}

	HsModulePanel getOwnerPanel() {
		return owner;
	}

	/**
	 * The channel the view edits (1 or 2); 0 for the module tab.
	 */
	public int getChannel() {
		return channel;
	}

	@Override
	public AdcModule getModule() {
		return module;
	}

	/**
	 * The names of the module's channels by channel number.
	 */
	public Map<Integer, String> getChannelNames() {
		final Map<Integer, String> names = new TreeMap<Integer, String>();
		names.put(1, module.getCh1Setup().getChannelName());
		names.put(2, module.getCh2Setup().getChannelName());
		return names;
	}

	@Override
	public List<? extends JTable> getTables() {
		throw new UnsupportedOperationException("gap");
	}
}
