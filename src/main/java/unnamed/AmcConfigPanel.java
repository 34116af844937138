/*
 * Editor of the tags of an AMC module: one operand entry per tag the module uses, checked against
 * the tag dictionary and the chosen structure, and saved back to the module.
 */
package unnamed;

import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

public class AmcConfigPanel extends JPanel {

	private final AdcAmcModule module;
	private final TagNameDictionary tagMap;
	private final StructureChooserPanel structurePanel;
	private boolean editable = true;

	public AmcConfigPanel(final AdcAmcModule module, final TagNameDictionary tagMap,
			final StructureChooserPanel structurePanel) {
		this.module = module;
		this.tagMap = tagMap;
		this.structurePanel = structurePanel;
	}

	public AdcAmcModule getModule() {
		return module;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	/**
	 * The operand entries of the panel.
	 */
	public List<ConfigItem> getEditors() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * The entries that are members of the chosen structure.
	 */
	public Collection<? extends ConfigItem> getRows() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Checks the entries and writes them to the module; false when an entry is invalid.
	 */
	public boolean save() {
		throw new UnsupportedOperationException("gap");
	}
}
