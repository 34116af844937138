/*
 * Configuration tab of remote slave modules in the module configuration dialog.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;

public class RemoteSlaveModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final AdcRemoteSlaveModule module;

	public RemoteSlaveModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleConfigDialog2.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (AdcRemoteSlaveModule) module;
		throw new UnsupportedOperationException("gap");
	}
}
