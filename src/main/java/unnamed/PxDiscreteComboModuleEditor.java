/*
 * Configuration tab of Protos X discrete combo terminals in the module configuration dialog.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.px.PxDiscreteComboModule;

public class PxDiscreteComboModuleEditor extends AbstractConfigPanel {

	private final AdcPlc plc;
	private final PxDiscreteComboModule module;

	public PxDiscreteComboModuleEditor(final AdcPlc plc, final AdcModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.plc = plc;
		this.module = (PxDiscreteComboModule) module;
		// Its page is that of the data terminals, with its inputs and outputs counted.
		setLayout(new BorderLayout());
		add(addPart(new PxDataModuleEditor(plc, module, listener, readOnly)), BorderLayout.NORTH);
		add(new JLabel(this.module.getNumInputs() + " inputs, " + this.module.getNumOutputs() + " outputs"),
				BorderLayout.CENTER);
		listener.setEditor(this);
	}
}
