/*
 * Edits a hub module's LCD display name and page scroll period when the module supports an LCD,
 * and hides itself otherwise. The constructor loads both values as baselines; applyConfig later
 * records only fields modified since then as changes on the module, and getDisplayOptions reports
 * the current name for display. Visibility is the switch: a hidden panel contributes no changes
 * and no display options.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcHubModule;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * LCD options for hub modules
 */
public class HubLcdPanel extends AbstractConfigPanel {

	private AdcHubModule hubModule;
	private NameField displayNameField;
	private NumberField scrollPeriodField;

	/** Creates new form HubLcdPanel */
	public HubLcdPanel(AdcHubModule module) {
		initComponents();

		hubModule = module;
		if (hubModule.supportsLcd()) {
			// The cast relies on supportsLcd meaning the module implements LcdInterface.
			AdcHubModule.LcdInterface iface = (AdcHubModule.LcdInterface) module;
			String name = iface.getLcdName();
			// The limit is 32 characters, raised to the current name's length so a longer existing
			// name still fits; a 40 character name allows 40.
			displayNameField.setMaxLength(Math.max(name.length(), 32));
			displayNameField.setValue(name);

			// The range matches the 1-10 seconds label beside the field.
			scrollPeriodField.setRange(1, 10);
			scrollPeriodField.setValue(iface.getLcdScrollPeriod());
		} else {
			setVisible(false);
		}
	}

	@Override
	public Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> getValueEditors() {
		Map<EditValue, AbstractMap.SimpleEntry<String, List<String>>> displayMap = new HashMap<>();
		// Modules without an LCD get an empty map.
		if (isVisible()) {
			String name = (String) displayNameField.getValue();
			// The entry pairs the label LCD with a one-element list holding the current name,
			// keyed by the project's display edit value.
			AbstractMap.SimpleEntry<String, List<String>> entry = new AbstractMap.SimpleEntry<>("LCD",
					Arrays.asList(name));
			displayMap.put(ProjectManager.getDisplayEditValue(), entry);
		}
		return displayMap;
	}

	@Override
	public void applyConfig(ModuleEditorDialog.TagNameEdit edit, HashMap<Object, HashMap<String, Object>> changes) {
		if (isVisible()) {
			// Each property is put only if its field differs from the baseline set in the
			// constructor.
			if (displayNameField.isModified()) {
				putChange(changes, hubModule, "LcdName", displayNameField.getValue());
			}
			if (scrollPeriodField.isModified()) {
				putChange(changes, hubModule, "LcdScrollPeriod", scrollPeriodField.getValue());
			}
		}
	}

	/** This method is called from within the constructor to initialize the form. */
	private void initComponents() {
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 4;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 5, 0);
		// The separator spans all four grid columns at the top.
		add(new JSeparator(), constraints);

		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		// Labels carry weighty 0.5 so spare height is shared by the two rows instead of collecting
		// below them.
		constraints.weighty = 0.5;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 0, 5, 5);
		add(new JLabel("Display Name"), constraints);

		displayNameField = new NameField(12);
		constraints.gridx = 1;
		// The name field spans columns 1 to 3 beside its label.
		constraints.gridwidth = 3;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 5, 5);
		add(displayNameField, constraints);

		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		constraints.weightx = 0.0;
		constraints.weighty = 0.5;
		constraints.insets = new Insets(0, 0, 0, 5);
		add(new JLabel("Scroll among display pages every"), constraints);

		scrollPeriodField = new NumberField();
		constraints.gridx = 2;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 0, 3);
		add(scrollPeriodField, constraints);

		constraints.gridx = 3;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(new JLabel("seconds (1-10)"), constraints);
	}

}
