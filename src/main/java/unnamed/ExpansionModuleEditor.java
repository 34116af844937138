/*
 * Configuration tab of expansion modules in the module configuration dialog.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcExpansionModule;

public class ExpansionModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final AdcExpansionModule module;

	public ExpansionModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (AdcExpansionModule) module;
		final AbstractConfigPanel general = new AbstractConfigPanel(readOnly) {};
		general.setLayout(new BorderLayout());
		general.add(new JLabel(module.getDescription()), BorderLayout.NORTH);
		general.add(general.addPart(new HotSwapOptionPanel(module)), BorderLayout.CENTER);
		general.add(general.addPart(new ModuleStatusBitsPanel(module, listener, readOnly)), BorderLayout.SOUTH);
		addTab(listener, "Expansion", general);
		listener.setEditor(this);
	}
}
