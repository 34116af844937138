/*
 * Panel with two radio buttons that set a module's AutoVerifyOption: 0 stops the program when the
 * module disconnects, and 1 lets it keep running. initialize builds the buttons, binds them to
 * those values and loads the module's option. Depending on the module kind, it then finds either
 * the group this hub leads or the hub of the module's group. For a hub, collectChanges also writes
 * changes for the modules in the hub's group.
 */
package unnamed;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.PlcSystem;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JRadioButton;

public class HotSwapOptionPanel extends AbstractConfigPanel
{
	private AdcModule module;
	private AdcBaseGroup hubGroup;
	private JRadioButton stopOnDisconnectButton;
	private JRadioButton allowRunButton;
	private RadioValueGroup autoVerifyField;

	public HotSwapOptionPanel(AdcModule module)
	{
		this.autoVerifyField = new RadioValueGroup();

		initialize(module);
	}

	/**
	 * The custom labels replace the default button texts after initialize has built the buttons.
	 */
	public HotSwapOptionPanel(AdcModule module, String stopOnDisconnectLabel, String allowRunLabel)
	{
		this.autoVerifyField = new RadioValueGroup();

		initialize(module);
		this.stopOnDisconnectButton.setText(stopOnDisconnectLabel);
		this.allowRunButton.setText(allowRunLabel);
	}

	/**
	 * buildUi must run first because setItems needs the buttons. The panel is shown only for
	 * hot-swappable modules.
	 */
	private void initialize(AdcModule module) {
		buildUi();

		this.module = module;
		this.autoVerifyField.setItems(
				Arrays.asList(new JRadioButton[] { this.stopOnDisconnectButton,
						this.allowRunButton }),
				Arrays.asList(new Integer[] { Integer.valueOf(0),
						Integer.valueOf(1) }));
		reset();

		setVisible(module.isHotSwappable());
		PlcSystem plcSystem = AdcSystem.getCurrentProject().getPlcConfig()
				.getPlcSystem();

		// For a hub, hubGroup is set to the first group whose hub is this module; collectChanges
		// uses it when the hub's option changes.
		if ((module instanceof AdcHubModule))
		{
			// find the group whose hub is this module
			plcSystem.stream().anyMatch((group) -> {
				if (group.getHubModule() == this.module) {
					this.hubGroup = group;
					if (this.hubGroup != null) {
						return true;
					}
				}
				return false;
			});
		}
		else if ((module instanceof HotSwappable))
		{
			// One-element array, so the lambda can store the hub it finds.
			AdcHubModule[] hubModules = { null };

			// find the hub of the group that holds this module in one of its slots
			plcSystem
					.stream()
					.anyMatch(
							group -> group
									.getChassis()
									.stream()
									.anyMatch(
											chassis -> chassis
													.getSlots()
													.stream()
													.anyMatch((slot) -> {
														// anyMatch stops at the first slot once a hub has
														// been recorded.
														if (slot
																.getAdminModule() == this.module)
														{
															hubModules[0] = group
																	.getHubModule();
														}

														return hubModules[0] != null;
													})));

			// Without a hub the buttons stay enabled; otherwise only while the hub's own option is 0;
			// for example, a hub set to 1 disables both buttons for its slot modules.
			boolean enableFields = hubModules[0] == null || hubModules[0]
					.getAutoVerifyOption() == 0;
			Stream.of(
					new JRadioButton[] { this.stopOnDisconnectButton,
							this.allowRunButton }).forEach(
					button -> button.setEnabled(enableFields));
		}
	}

	public void reset() {
		this.autoVerifyField.setValue(Integer.valueOf(this.module
				.getAutoVerifyOption()));
	}

	public boolean isModified() {
		return this.autoVerifyField.isModified();
	}

	@Override
	public void applyConfig(ModuleEditorDialog.TagNameEdit tagNameEdit,
			HashMap<Object, HashMap<String, Object>> modifiedValues) {
		// Nothing is written unless the selection changed.
		if (this.autoVerifyField.isModified()) {
			Object value = this.autoVerifyField.getValue();
			putChange(modifiedValues, this.module, "AutoVerifyOption",
					value);
			// Each admin module in a slot numbered above 0 gets the value the hub received, as the
			// hot swap action on a remote hub sets its whole group. Slot 0 is skipped.
			if ((this.module instanceof AdcHubModule)) {
				// slot modules of the hub's group get the hub's option
				this.hubGroup
						.getChassis()
						.stream()
						.forEach(
								chassis -> chassis
										.getSlots()
										.stream()
										.map(slot -> slot
												.getSlotNumber() > 0 ? slot
												.getAdminModule() : null)
										.filter(module -> module != null)
										.forEach(module -> putChange(
												modifiedValues,
												module,
												"AutoVerifyOption",
												value)));
			}
		}
	}

	private void buildUi()
	{
		// The buttons stack vertically.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		this.stopOnDisconnectButton = new JRadioButton(
				"Stop program when this module is disconnected");
		this.stopOnDisconnectButton.setMargin(new Insets(0, 0, 0, 0));
		add(this.stopOnDisconnectButton);

		this.allowRunButton = new JRadioButton(
				new AbstractAction(
						"Allow program to run with this module disconnected") {
					@Override
					public void actionPerformed(ActionEvent e) {
						// If the user declines the hot swap confirmation, the stop button is
						// selected again. The scope is remote for a hub and module otherwise.
						if (!HotSwapAction
								.confirm(
										HotSwapOptionPanel.this.allowRunButton,
										"Enable Hot Swap", true,
										HotSwapOptionPanel.this.module instanceof AdcHubModule ? HotSwapAction.UnitScope.remote
												: HotSwapAction.UnitScope.module)) {
							HotSwapOptionPanel.this.stopOnDisconnectButton
									.setSelected(true);
						}
					}
				});

		this.allowRunButton.setMargin(new Insets(0, 0, 0, 0));
		add(this.allowRunButton);
	}
}
