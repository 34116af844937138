/*
 * Verification contract for editors: implementors supply their config items, and the default
 * verify runs structure validation and then a ModuleVerifier over those items.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract interface VerifiableEditor<T extends com.renlalio.common.model.EditableModel> {
	public abstract boolean isVerifiable();

	public abstract List<ConfigItem> getEditors();

	public default StructureChooserPanel getStructure() {
		return null;
	}

	public default List<ConfigItem> getExtraEditors() {
		return null;
	}

	/**
	 * Returns true when there is no structure panel. Otherwise the checks short-circuit in order:
	 * structure, then isVerifiable, then the verifier. The cast requires the implementor to be a
	 * Component.
	 */
	public default boolean verify() {
		StructureChooserPanel structurePanel = getStructure();
		return (structurePanel == null) || ((structurePanel.validateStructure()) && (isVerifiable()) && new ModuleVerifier(
		    SwingUtilities.getWindowAncestor((Component) this), structurePanel
		        .getStructureName(), structurePanel.getTag(), getEditors(), getExtraEditors()).verify());
	}
}
