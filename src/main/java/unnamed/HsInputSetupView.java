/*
 * Setup tab of one channel of a high-speed input module.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.hsio.AdcHsModule;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

public class HsInputSetupView extends JPanel implements ModuleTestView {

	private final HsModulePanel owner;
	private final AdcHsModule module;
	private final int channel;

	public HsInputSetupView(final HsModulePanel owner, final AdcHsModule module, final int channel) {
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

	@Override
	public List<? extends JTable> getTables() {
		throw new UnsupportedOperationException("gap");
	}
}
