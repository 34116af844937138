/*
 * Configuration tab of hybrid analog output modules in the module configuration dialog.
 */
package unnamed;

import java.awt.BorderLayout;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.HybridAnalogOutputModule;

public class HybridAnalogOutputModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final HybridAnalogOutputModule module;

	public HybridAnalogOutputModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (HybridAnalogOutputModule) module;
		// Its points are those of an analog output module.
		setLayout(new BorderLayout());
		add(addPart(new AnalogOutputModuleEditor(plc, module, listener, readOnly)), BorderLayout.CENTER);
		listener.setEditor(this);
	}
}
