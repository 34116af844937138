/*
 * Point editor of an I/O module in the module configuration dialog: the module's point page. The
 * editors of the analog and discrete I/O module kinds are this editor for their kind of module.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcIoModule;

public abstract class IoModuleEditor extends AbstractModulePanel {

	private final AdcIoModule module;

	protected IoModuleEditor(final AdcIoModule module, final ModuleEditorDialog.ModuleDialogListener listener,
			final boolean readOnly) {
		super(readOnly);
		this.module = module;
		buildPointPage(module, listener, readOnly);
	}

	@Override
	protected AdcIoModule getIoModule() {
		return module;
	}
}
