/*
 * Edits the settings of one SNTP time service: an enable check box, how the time server is
 * addressed (IP addresses or a server-name tag), a DST tag, and where the time zone offset comes
 * from (a tag or a constant, with custom hours and minutes when the constant is Other). The
 * constructor builds the widgets and registers with PlcManager. setupTags then binds the tag
 * fields and loads the service's values. Every edit re-runs canApply to enable or disable Apply,
 * and collectValues follows the same rules to gather only changed, relevant values under property
 * names. destruct must be called to drop the PlcManager registration.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.InternetService;
import com.renlalio.common.model.plc.InternetServiceSNTP;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcFloat32;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements PropertyChangeListener so that PlcManager state events can re-check whether applying
 * is allowed.
 */
public class NtpSettingsPanel extends JPanel implements ServicePanel, Destructible, PropertyChangeListener {
	/**
	 * The service whose stored values fill the controls and under which collected changes are
	 * keyed.
	 */
	private InternetServiceSNTP service;

	private CheckBoxField enableBox;
	private JPanel optionsPanel;
	private IpAddressField ipAddressField;
	/**
	 * Maps useIpRadio to 0 and useServerNameRadio to 1; updateServerAddressState treats 0 as IP
	 * addressing.
	 */
	private RadioValueGroup addressTypeGroup = new RadioValueGroup();
	/**
	 * Maps useTagRadio to 0 and useConstantRadio to 1.
	 */
	private RadioValueGroup offsetSelectionGroup = new RadioValueGroup();
	private JRadioButton useIpRadio;
	private JRadioButton useServerNameRadio;
	/**
	 * Its value is an Integer passed to TimeZone.GetTimeZone; the entry equal to TimeZone.Other's
	 * offset unlocks the custom hour and minute controls.
	 */
	private ValueComboBox standardOffsetCombo;
	private ValueComboBox otherMinOffsetCombo;
	private JLabel otherOffsetLabel;
	/**
	 * Custom whole-hour offset, limited by its constructor to -12 through 12.
	 */
	private NumberField otherHourOffsetField;
	private IpAddressField altIpAddressField;
	private JLabel altIpLabel;
	private JLabel minutesLabel;
	private TagSelectorField timeOffsetTagField;
	private TagSelectorField urlTagField;
	private JRadioButton useConstantRadio;
	private JRadioButton useTagRadio;
	private TagSelectorField applyDstTagField;
	private JButton applyButton;
	private JButton helpButton;

	public NtpSettingsPanel(InternetServiceSNTP service) {
		super();

		this.service = service;
		// Must run first, because the radio buttons and selectors used below are null until
		// buildLayout creates them.
		buildLayout();

		// Build up the radio button groups
		JRadioButton[] addressTypeItems = { useIpRadio, useServerNameRadio };
		Integer[] addressTypeValues = { 0, 1 };
		addressTypeGroup.setItems(Arrays.asList(addressTypeItems), Arrays.asList(addressTypeValues));
		JRadioButton[] selectionItems = { useTagRadio, useConstantRadio };
		Integer[] selectionValues = { 0, 1 };
		offsetSelectionGroup.setItems(Arrays.asList(selectionItems), Arrays.asList(selectionValues));

		// Build up the UTC offset list
		Vector timeZoneLists = InternetServiceSNTP.TimeZone.GetTimeZoneLists();
		// Index 1 of the time zone lists is passed as the item labels and index 0 as the values,
		// the same labels-then-values order used for the minute offsets below.
		standardOffsetCombo.setItems((List) timeZoneLists.get(1), (List) timeZoneLists.get(0));
		otherMinOffsetCombo.setItems(InternetServiceSNTP.MINUTE_OFFSET_LABELS, InternetServiceSNTP.MINUTE_OFFSET_VALUES);

		// Don't let the panel shrink below its preferred size
		setMinimumSize(getPreferredSize());

		// Listen for state changes
		PlcManager.addListener(this);
	}

	/**
	 * The root pane exists only once the panel is inside a window hierarchy, so the help binding
	 * is done here rather than in the constructor.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		// Bind the help button to our help topic
		HelpBrowser.bindHelpButton(getRootPane(), helpButton, "NTS");
	}

	/**
	 * Pairs with the registration in the constructor. Without this call the panel stays registered
	 * and keeps receiving state events.
	 */
	@Override
	public void destruct() {
		// Remove the state listener
		PlcManager.removeListener(this);
	}

	@Override
	public InternetService getService() {
		return service;
	}

	/**
	 * Binds each tag field to the project tag dictionary with a filter on the data type it may
	 * hold, then copies every stored service value into its control.
	 */
	@Override
	public void loadSettings() {
		// Bind the number tag field and set its properties
		TagFilter timeOffsetFilter = new TagFilter(ItemKind.FLOAT_OUT);
		timeOffsetTagField.bind(ProjectManager.getTagnameDictionary(), timeOffsetFilter);
		timeOffsetTagField.setName("Time Zone Offset Tag");

		// Bind the string tag fields
		TagFilter urlFilter = new TagFilter(ItemKind.STRING_IN);
		urlTagField.bind(ProjectManager.getTagnameDictionary(), urlFilter);
		urlTagField.setName("URL");

		TagFilter dstFilter = new TagFilter(ItemKind.BOOLEAN_OUT);
		applyDstTagField.bind(ProjectManager.getTagnameDictionary(), dstFilter);
		applyDstTagField.setName("Apply DST");

		// Apply the service's values to the ui elements
		ipAddressField.setValue(service.getIpAddress());
		altIpAddressField.setValue(service.getAltIpAddress());
		urlTagField.setValue(service.getURLTag());
		applyDstTagField.setValue(service.getApplyDSTTag());
		addressTypeGroup.setValue(service.getAddressType());
		offsetSelectionGroup.setValue(service.getOffsetSelection());
		standardOffsetCombo.setValue(service.getStandardTimeZoneOffset());
		otherMinOffsetCombo.setValue(service.getOtherTzMinOffset());
		otherHourOffsetField.setValue(service.getOtherTzHourOffset());
		timeOffsetTagField.setValue(service.getTimeOffsetTag());

		boolean enabled = service.getEnabled();
		enableBox.setValue(enabled);

		// If the UI value matches our new value, force the update to enable
		// the appropriate sub-elements of the dialog
		if (enableBox.isSelected() == enabled)
			if (enabled) {
				// Refreshing both sub-states turns off the controls of the unselected address type
				// and offset source.
				updateTagOffsetState();
				updateServerAddressState();
			} else {
				// Disables every component inside the options panel; because enable is false, the
				// recursive flag triggers no sub-state refresh.
				setPanelEnabled(optionsPanel, true, false);
			}

		// Disable apply since everything was just applied
		applyButton.setEnabled(false);
	}

	/**
	 * The custom Other controls are enabled only when the constant source is chosen and the
	 * selector's value maps to the time zone reported as Other. Example: with Use Constant and
	 * Other selected, the hour field and minute selector are enabled; switching to Use Tag
	 * disables them even though the selector still holds Other.
	 */
	private void updateTagOffsetState() {
		// Get the new selection state and enable or disable components
		boolean usingTag = useTagRadio.isSelected();

		// If using a tag, just enable the tag's fields
		minutesLabel.setEnabled(usingTag);
		timeOffsetTagField.setEnabled(usingTag);

		// If using a constant, enable the constants
		boolean usingConstant = useConstantRadio.isSelected();
		standardOffsetCombo.setEnabled(usingConstant);

		// Determine whether our standard time zone combo is set to the
		// other selection and then enable or disable the other components
		// accordingly
		updateOtherOffsetState(usingConstant && InternetServiceSNTP.TimeZone.GetTimeZone(((Integer) standardOffsetCombo.getValue()).intValue()).isOther());

		// Determine if the apply button should be enabled
		applyButton.setEnabled(canApply());
	}

	/**
	 * Address type 0 (IP) enables both IP fields and the alternate label; any other value enables
	 * only the server-name tag field.
	 */
	private void updateServerAddressState() {
		// Get the new IP address state and enable or disable components
		boolean usingIp = ((Integer) addressTypeGroup.getValue()).intValue() == 0;
		ipAddressField.setEnabled(usingIp);
		altIpLabel.setEnabled(usingIp);
		altIpAddressField.setEnabled(usingIp);

		// Otherwise only the server name tag is used
		urlTagField.setEnabled(!usingIp);

		// Determine if the apply button should be enabled
		applyButton.setEnabled(canApply());
	}

	/**
	 * Called with the result of the Other test, both by updateTagOffsetState and by the standard
	 * selector's action listener.
	 */
	private void updateOtherOffsetState(boolean enable) {
		otherOffsetLabel.setEnabled(enable);
		otherHourOffsetField.setEnabled(enable);
		otherMinOffsetCombo.setEnabled(enable);

		applyButton.setEnabled(canApply());
	}

	/**
	 * Sets the state on cmp and, depth-first, on every JComponent beneath it; other children are
	 * skipped. Children are visited with recursive false, so the sub-state refresh below runs
	 * once, at the top, after everything is enabled. It then turns back off the controls not in
	 * use. Without it, checking the box would leave both address types and both offset sources
	 * enabled.
	 */
	private void setPanelEnabled(JComponent cmp, boolean recursive, boolean enable) {
		cmp.setEnabled(enable);

		// Get all of our sub-components - cast them
		Stream.of(cmp.getComponents())
			.filter(c -> c instanceof JComponent)
			.forEach(c -> setPanelEnabled((JComponent) c, false, enable));

		// If recursively enabling, apply the current state of things
		if (recursive && enable) {
			updateTagOffsetState();
			updateServerAddressState();
		}

		// Determine if the apply button should be enabled
		applyButton.setEnabled(canApply());
	}

	/**
	 * True when at least one change exists that collectValues would send. The checks run in order:
	 * never in PLC state 2, always when the enable box itself changed (including switching the
	 * service off), never while the service stays disabled, and after that only fields of the
	 * current selections count. Example: with Use IP selected, an edited server-name tag is
	 * ignored; with Use Constant and a non-Other offset, edits to the custom hour field are
	 * ignored.
	 */
	public boolean canApply() {
		// Nothing can be applied in debug mode
		if (PlcManager.getPlcStateOrInit() == 2)
			return false;

		// If modifying "Enable Network"
		if (enableBox.isModified())
			// Say we can always apply this
			return true;

		if (!enableBox.isSelected())
			return false;

		// Check the address tab's fields
		if (addressTypeGroup.isModified() ||
				(useIpRadio.isSelected() ? (ipAddressField.isModified() || altIpAddressField.isModified()) : urlTagField.isChanged()) ||
				applyDstTagField.isChanged())
			return true;

		// A changed offset source is enough on its own, even if the newly selected source's field
		// is unchanged.
		if (offsetSelectionGroup.isModified())
			return true;

		if (useTagRadio.isSelected()) {
			if (timeOffsetTagField.isChanged())
				return true;
		} else {
			if (standardOffsetCombo.isModified())
				return true;

			// The custom fields count only while the selector's value equals TimeZone.Other's
			// offset.
			if (standardOffsetCombo.getValue().equals(InternetServiceSNTP.TimeZone.Other.getOffset())) {
				if (otherHourOffsetField.isModified() || otherMinOffsetCombo.isModified())
					return true;
			}
		}

		// If here, there's nothing to do
		return false;
	}

	/**
	 * Checks only the server address inputs of the selected address type and stops at the first
	 * failure. A null from getValidatedText counts as invalid. The alternate IP is checked only
	 * when its text is not blank. In server-name mode the field must hold an operand that resolves
	 * to a tag, or the SERVICE_URI_REQUIRED error is shown.
	 */
	@Override
	public boolean isVerifiable() {
		AdcDataOperand valOp;

		if (useIpRadio.isSelected()) {
			// Verify that our primary server address is valid
			if (ipAddressField.getValidatedText(this) == null)
				return false;

			// If the alt IP field is not empty, validate it
			if (!altIpAddressField.getText().trim().isEmpty() && altIpAddressField.getValidatedText(this) == null)
				return false;
		} else {
			// Verify that our server name tag is a valid tag
			if ((valOp = (AdcDataOperand) urlTagField.getValue()) == null || valOp.getTag() == null) {
				showError("SERVICE_URI_REQUIRED");
				return false;
			}
		}

		return true;
	}

	/**
	 * A disabled service passes without any field being examined; otherwise the result comes from
	 * verifyEditors.
	 */
	@Override
	public boolean verify() {
		if (!enableBox.isSelected())
			return true;

		return verifyEditors();
	}

	/**
	 * The server-name tag is listed only in server-name mode, the DST tag always, and the offset
	 * tag only when the offset comes from a tag. The list is empty while the service is disabled.
	 */
	@Override
	public List<ConfigItem> getEditors() {
		ArrayList<ConfigItem> editors = new ArrayList<>();

		if (enableBox.isSelected()) {
			// Based on the selected address type, verify the tag
			if (useServerNameRadio.isSelected())
				editors.add(urlTagField);

			editors.add(applyDstTagField);

			// Based on whether using a tag for the time offset or not, verify either the time offset or the tag
			if (useTagRadio.isSelected())
				editors.add(timeOffsetTagField);
		}

		return editors;
	}

	/**
	 * Same selection as getEditors, except that the DST tag field is never included.
	 */
	@Override
	public List<ConfigItem> getOptionalEditors() {
		ArrayList<ConfigItem> editors = new ArrayList<>();

		if (enableBox.isSelected()) {
			// Based on the selected address type, verify the tag
			if (useServerNameRadio.isSelected())
				editors.add(urlTagField);

			// Based on whether using a tag for the time offset or not, verify either the time offset or the tag
			if (useTagRadio.isSelected())
				editors.add(timeOffsetTagField);
		}

		return editors;
	}

	@Override
	public boolean usesServerName() {
		return useServerNameRadio.isSelected();
	}

	/**
	 * This method collects tags and values from all components belonging to this panel
	 * @param values The HashMap of values to add collected values to
	 * @return The HashMap with modifications added
	 */
	@Override
	public HashMap<InternetService, HashMap<String, Object>> collectValues(HashMap<InternetService, HashMap<String, Object>> values) {
		// Create a new changed-tags HashMap for this service
		HashMap<String, Object> serviceTags = new HashMap<>();

		// If states are OK
		if (canApply()) {
			// Grab and map the enable box, if it is modified
			if (enableBox.isModified())
				serviceTags.put("Enabled", enableBox.getValue());

			// Grab and map all other items if the panel is enabled
			boolean panelEnabled = enableBox.isSelected();

			// The enable flag and the DST tag are added whenever they changed. Every other value
			// also needs the service enabled and must belong to the current selection, mirroring
			// canApply.
			if (panelEnabled && addressTypeGroup.isModified())
				serviceTags.put("AddressType", addressTypeGroup.getValue());

			// Grab the frequently-used radio button states
			boolean usingIpAddress = useIpRadio.isSelected();

			// Grab and map the IP address fields, if valid
			if (panelEnabled && usingIpAddress)
				if (ipAddressField.isModified())
					serviceTags.put("IpAddress", ipAddressField.getValue());

			if (panelEnabled && usingIpAddress)
				if (altIpAddressField.isModified())
					serviceTags.put("AltIpAddress", altIpAddressField.getValue());

			if (panelEnabled && !usingIpAddress)
				if (urlTagField.isChanged())
					serviceTags.put("URLTag", urlTagField.getValue());

			// Grab and map the DST tag value
			if (applyDstTagField.isChanged())
				serviceTags.put("ApplyDSTTag", applyDstTagField.getValue());

			// Grab the time zone offset source and value
			if (panelEnabled && offsetSelectionGroup.isModified())
				serviceTags.put("OffsetSelection", offsetSelectionGroup.getValue());

			// The selector's value is read even when the tag source is in use, because the tag
			// seeding below also depends on it.
			boolean usingConstant = useConstantRadio.isSelected();
			Object standardOffsetValue = standardOffsetCombo.getValue();

			if (panelEnabled && usingConstant)
				if (standardOffsetCombo.isModified())
					serviceTags.put("StandardTimeZoneOffset", standardOffsetValue);

			// Determine if other is selected
			boolean otherSelected = standardOffsetValue.equals(InternetServiceSNTP.TimeZone.Other.getOffset());

			// Custom hour and minute values are sent only while the constant selector holds Other.
			if (panelEnabled && usingConstant && otherSelected)
				if (otherHourOffsetField.isModified())
					serviceTags.put("OtherTzHourOffset", otherHourOffsetField.getValue());

			if (panelEnabled && usingConstant && otherSelected)
				if (otherMinOffsetCombo.isModified())
					serviceTags.put("OtherTzMinOffset", otherMinOffsetCombo.getValue());

			if (panelEnabled && !usingConstant)
				if (timeOffsetTagField.isChanged()) {
					// Have the data operand take in the new tag, if it is applying
					serviceTags.put("TimeOffsetTag", timeOffsetTagField.getValue());

					AdcDataOperand dataOp = (AdcDataOperand) timeOffsetTagField.getValue();

					// Grab the operand's tag, if it exists
					AdcAbstractTag tag = (dataOp != null) ? dataOp.getTag() : null;

					// A newly chosen offset tag that resolves to an AdcTag gets a Float32 initial
					// value taken from the constant controls. A standard selection gives its
					// Integer value, in minutes like the standard offsets. With Other, the hours
					// and minutes give minutes too, the minutes taking the sign of the hours: 5
					// hours and 45 minutes give 345, -3 hours and 30 minutes give -210.
					if (tag instanceof AdcTag) {
						// Determine the bias value of what we will be applying
						float value;

						if (standardOffsetCombo.getValue().equals(InternetServiceSNTP.TimeZone.Other.getOffset())) {
							int hrs = ((Integer) otherHourOffsetField.getValue()).intValue();
							// The sign of the minute value is dropped before it is added.
							int mins = Math.abs(((Integer) otherMinOffsetCombo.getValue()).intValue());

							// Get the new value
							value = hrs * 60 + (hrs < 0 ? -mins : mins);
						} else {
							value = ((Integer) standardOffsetCombo.getValue()).intValue();
						}

						// Apply the new value to the tag
						((AdcTag) tag).setInitValue(new AdcFloat32(value));
					}
				}

			// Store the changed-tags for this service
			values.put(service, serviceTags);
		}

		// When canApply is false the map comes back unchanged, with no entry for this service.
		return values;
	}

	/**
	 * Only "State" events are handled: Apply is re-checked, and a tooltip explains the disabled
	 * button in PLC state 2; any other state clears the tooltip.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// If this is a state change
		if (pce.getPropertyName().equals("State")) {
			// Update enable state of apply button
			applyButton.setEnabled(canApply());
			applyButton.setToolTipText(PlcManager.getPlcStateOrInit() != 2 ? null : "Disabled in debug mode");
		}
	}

	/**
	 * This method initializes this
	 * @return void
	 */
	private void buildLayout() {
		// Puts the enable box at the top, the options grid in the centre and the Apply and Help
		// buttons at the bottom. Each input gets a listener that re-evaluates canApply, so Apply
		// tracks every edit.
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Toggling this box enables or disables the whole options panel through setPanelEnabled,
		// which also refreshes the sub-states when enabling.
		enableBox = new CheckBoxField("Enable Network Time Service");
		JPanel enableBoxWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		enableBoxWrapper.add(enableBox);
		add(enableBoxWrapper, BorderLayout.NORTH);

		// Add action listener
		enableBox.addItemListener(ie -> setPanelEnabled(optionsPanel, true, ie.getStateChange() == ItemEvent.SELECTED));

		optionsPanel = new JPanel(new GridBagLayout());
		add(optionsPanel, BorderLayout.CENTER);
		optionsPanel.setBorder(BorderFactory.createEtchedBorder());

		// Add the radio selections for server address type
		useIpRadio = new JRadioButton("Use IP Address");
		optionsPanel.add(useIpRadio, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		optionsPanel.add(new JLabel("IP Address"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		useIpRadio.addActionListener(ae -> updateServerAddressState());

		// Shared by both IP fields and the custom hour field, so any insert, removal or attribute
		// change in their text re-evaluates Apply.
		DocumentListener addressListener = new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent de) {
				applyButton.setEnabled(canApply());
			}

			@Override
			public void removeUpdate(DocumentEvent de) {
				applyButton.setEnabled(canApply());
			}

			@Override
			public void changedUpdate(DocumentEvent de) {
				applyButton.setEnabled(canApply());
			}
		};

		ipAddressField = new IpAddressField();
		ipAddressField.setColumns(16);
		optionsPanel.add(ipAddressField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		ipAddressField.getDocument().addDocumentListener(addressListener);

		altIpLabel = new JLabel("Alt. IP Address");
		optionsPanel.add(altIpLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));

		altIpAddressField = new IpAddressField();
		altIpAddressField.setColumns(16);
		optionsPanel.add(altIpAddressField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		altIpAddressField.getDocument().addDocumentListener(addressListener);

		// useServerNameRadio
		useServerNameRadio = new JRadioButton("Use Server Name");
		optionsPanel.add(useServerNameRadio, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		useServerNameRadio.addActionListener(ae -> updateServerAddressState());

		urlTagField = new TagSelectorField();
		optionsPanel.add(urlTagField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		urlTagField.addValueListener((source, value) -> applyButton.setEnabled(canApply()));

		optionsPanel.add(new JSeparator(), new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));

		// Add the "apply DST" section
		optionsPanel.add(new JLabel("Apply DST"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		applyDstTagField = new TagSelectorField();
		optionsPanel.add(applyDstTagField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		applyDstTagField.addValueListener((source, value) -> applyButton.setEnabled(canApply()));

		// Add the time offset section
		JPanel offsetPanel = new JPanel(new GridBagLayout());
		offsetPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Time Zone Offset"));
		// Spans both columns and takes spare width (weightx 1.0), so the titled border stretches
		// with the panel.
		optionsPanel.add(offsetPanel, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

		useTagRadio = new JRadioButton("Use Tag");
		offsetPanel.add(useTagRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		useTagRadio.addActionListener(ae -> updateTagOffsetState());

		timeOffsetTagField = new TagSelectorField();
		offsetPanel.add(timeOffsetTagField, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		timeOffsetTagField.addValueListener((source, value) -> applyButton.setEnabled(canApply()));

		minutesLabel = new JLabel("(minutes)");
		offsetPanel.add(minutesLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		useConstantRadio = new JRadioButton("Use Constant");
		offsetPanel.add(useConstantRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		useConstantRadio.addActionListener(ae -> updateTagOffsetState());

		standardOffsetCombo = new ValueComboBox();
		offsetPanel.add(standardOffsetCombo, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		// Picking an entry enables the custom controls exactly when the chosen value maps to the
		// time zone reported as Other.
		standardOffsetCombo.addActionListener(ae -> updateOtherOffsetState(InternetServiceSNTP.TimeZone.GetTimeZone(((Integer) standardOffsetCombo
				.getValue()).intValue()).isOther()));

		otherOffsetLabel = new JLabel("Other");
		offsetPanel.add(otherOffsetLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		otherHourOffsetField = new NumberField(false, -12, 12);
		offsetPanel.add(otherHourOffsetField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		otherHourOffsetField.getDocument().addDocumentListener(addressListener);

		otherMinOffsetCombo = new ValueComboBox();
		offsetPanel.add(otherMinOffsetCombo, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		otherMinOffsetCombo.addValueListener((source, value) -> applyButton.setEnabled(canApply()));

		// Add a glue to the bottom of this panel so it all gets crunched
		// together when maximized
		offsetPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Add a glue to the bottom of this panel so it all gets crunched
		// together when maximized
		optionsPanel.add(Box.createGlue(), new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// jButtonPanel
		JPanel jButtonPanel = new JPanel(new GridLayout(1, 0, 10, 5));
		applyButton = new JButton("Apply");
		// applyChanges runs only if verify passes. The button is disabled only when both succeed,
		// so a failed apply leaves it available for another try.
		applyButton.addActionListener(ae -> {
			if (verify() && applyChanges())
				applyButton.setEnabled(false);
		});
		jButtonPanel.add(applyButton);

		helpButton = new JButton("Help");
		jButtonPanel.add(helpButton);

		JPanel buttonPanelWrapper = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanelWrapper.add(jButtonPanel);
		add(buttonPanelWrapper, BorderLayout.SOUTH);
	}
}
