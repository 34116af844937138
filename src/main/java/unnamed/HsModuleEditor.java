/*
 * Module configuration panel that wraps an HsModulePanel, with the module description shown above
 * it. Verification and change collection are handed to the inner panel; edits and tag entries are
 * always empty.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.hsio.AdcHsModule;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class HsModuleEditor extends AbstractConfigPanel {
	private AdcHsModule hsModule;
	private HsModulePanel hsPanel;

	public HsModuleEditor(AdcPlc plc, AdcModule moduleCfg,
			ModuleEditorDialog.ModuleDialogListener listener, boolean showPortsPanel)
	{
		super(showPortsPanel);
		setLayout(new BorderLayout());
		setBorder(new LineBorder(Color.WHITE));

		// The cast assumes moduleCfg is an AdcHsModule.
		this.hsModule = ((AdcHsModule) moduleCfg);
		this.hsPanel = new HsModulePanel(this.hsModule);
		add(this.hsPanel, "Center");

		JLabel infoLabel = new JLabel(moduleCfg.getDescription());
		infoLabel.setBorder(new EmptyBorder(6, 6, 0, 6));
		add(infoLabel, "North");
	}

	@Override
	public Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> getValueEditors() {
		return new HashMap();
	}

	@Override
	public List<AbstractMap.SimpleEntry<AdcTag, EditableValue>> getTagValues() {
		return new ArrayList();
	}

	@Override
	public void stopEditing() {
		this.hsPanel.stopAllEditing();
	}

	/**
	 * Editing is stopped first, as in stopEditing. The tabs are then validated, and only if that
	 * passes does a ModuleVerifier check the inner panel's editors. The root must be a Window for
	 * the cast to succeed.
	 */
	@Override
	public boolean validateModule(AdcModule module) {
		this.hsPanel.stopAllEditing();
		Window ancestor = (java.awt.Window) SwingUtilities.getRoot(this);
		return (this.hsPanel.validateTabs())
				&& (new ModuleVerifier(ancestor, this.hsPanel.collectItems(), null)
						.verify());
	}

	@Override
	public void applyConfig(ModuleEditorDialog.TagNameEdit tagNameEdit,
			HashMap<Object, HashMap<String, Object>> modifiedValues) {
		// Nothing is added for the module when no values changed, so an unchanged module leaves
		// modifiedValues untouched.
		HashMap hsChanges = this.hsPanel.collectValues();
		if (!hsChanges.isEmpty())
			modifiedValues.put(this.hsModule, hsChanges);
	}
}
