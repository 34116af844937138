/*
 * Configuration tab of CPU modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcCpuModule;

public class CpuModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final AdcCpuModule module;

	public CpuModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (AdcCpuModule) module;
		throw new UnsupportedOperationException("gap");
	}
}
