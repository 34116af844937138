/*
 * Modal dialog that loads one HMI module's settings into Swing controls, lets the user edit them,
 * and writes back only the values that changed. The constructor lays out the controls, then init
 * fills them from the module and the shared HMI data manager, and pack sizes the window. The radio
 * groups and the screen saver check report to valueChanged, which enables or disables the controls
 * that depend on them. The browse, OK and Cancel buttons report to actionPerformed. OK runs
 * verify, which stops at the first failed check, then applyChanges, which gathers modified values
 * into a property map and applies them as one undoable group together with a re-sort of the PLC's
 * HMI modules.
 */
package unnamed;

import com.renlalio.common.model.StructureNode;
import com.renlalio.common.model.hmi.Editor;
import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.hmi.HmiModule;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * A dialog used to configure an HMI's properties.
 */
public class HmiConfigDialog extends BaseDialog implements ValueListener, StructureNode, ActionListener {

	/** HMI module. */
	private HmiModule hmiModule;

	/** Plc. */
	private AdcPlc plc;

	/** structure panel. */
	private StructureChooserPanel structurePanel = new StructureChooserPanel(this);

	/** Name field. */
	private TextFieldBase nameField = new TextFieldBase(15);

	/** Page group combo. */
	private ValueComboBox pageGroupCombo = new ValueComboBox();

	/** Start page combo. */
	private ValueComboBox startPageCombo = new ValueComboBox();

	/** selects the manual or automatic network address mode. */
	private RadioValueGroup addressingSelector = new RadioValueGroup();

	/** Switch position selector. */
	private ValueComboBox switchPositionSpinner = new ValueComboBox();

	/** Ip address label. */
	private JLabel ipAddressLabel = new JLabel("IP Address");

	/** Subnet mask label. */
	private JLabel subnetMaskLabel = new JLabel("Subnet Mask");

	/** Default gateway label. */
	private JLabel defaultGatewayLabel = new JLabel("Default Gateway");

	/** Ip address field. */
	private IpAddressField ipAddressField = new IpAddressField();

	/** Subnet mask field. */
	private IpAddressField subnetMaskField = new IpAddressField();

	/** Default gateway field. */
	private IpAddressField defaultGatewayField = new IpAddressField();

	/** Selects the certificate type. */
	private RadioValueGroup certificateSelector = new RadioValueGroup();

	/** Certificate label. */
	private JLabel certificateFileLabel = new JLabel("File");

	/** Certificate path field. */
	private TextFieldBase certificatePathField = new TextFieldBase();

	/** Holder for the binary certificate data, compared by the hash of the bytes. */
	private ValueHolder certificateBytes =
		new ValueHolder((first, second) -> Arrays.hashCode((byte[])first) - Arrays.hashCode((byte[])second));

	/** Opens the certificate file chooser dialog. */
	private JButton browseButton = new JButton("...");

	/** Auto verify check. */
	private CheckBoxField autoVerifyCheck = new CheckBoxField("Automatic Detection");

	/** Cpu timeout spinner. */
	private NumberField cpuTimeoutSpinner = new NumberField(false, 1, 60);

	/** Hmi timeout spinner. */
	private NumberField hmiTimeoutSpinner = new NumberField(false, 1, 60);

	/** Poll interval spinner. */
	private NumberField pollIntervalSpinner = new NumberField(false, 1, 100);

	/** Orientation selector. */
	private RadioValueGroup orientationGroup = new RadioValueGroup();
	
	/** Screen saver check. */
	private CheckBoxField screenSaverCheck = new CheckBoxField("Screen Saver");

	/** Screen saver delay label. */
	private JLabel screenSaverDelayLabel = new JLabel("<html><center>Delay After<br>Inactivity");

	/** Screen saver delay spinner. */
	private NumberField screenSaverDelaySpinner = new NumberField(false, 1, 600);

	/** Screen saver delay unit label. */
	private JLabel screenSaverUnitLabel = new JLabel("sec (1-600)");

	/** Beep check. */
	private CheckBoxField beepCheck = new CheckBoxField("Beep");

	/** Cursor check. */
	private CheckBoxField cursorCheck = new CheckBoxField("Mouse Cursor");

	/** Error display check. */
	private CheckBoxField errorDisplayCheck = new CheckBoxField("Critical Error Display");

	/** Contains the jump to page tag. */
	private TagSelectorField jumpToPageEditor = new TagSelectorField();

	/** Contains the start screen saver tag. */
	private TagSelectorField startScreenSaverEditor = new TagSelectorField();

	/** Contains the heartbeat timeout tag. */
	private TagSelectorField heartbeatTimeoutEditor = new TagSelectorField();

	/** Contains the current page tag. */
	private TagSelectorField currentPageEditor = new TagSelectorField();

	/** Contains the keypad active tag. */
	private TagSelectorField keypadActiveEditor = new TagSelectorField();

	/** Cancel button. */
	private JButton cancelButton = new JButton("Cancel");

	/** Help button. */
	private JButton helpButton = new JButton("Help");

	/** Ok button. */
	private JButton okButton = new JButton("OK");

	/** Labels for the controls. */
	private List<String> controlLabels = Arrays
		.asList("Go To Page", "Activate Screen Saver", "Heartbeat Timeout", "Current Page", "Popup Keypad Active");

	/**
	 * Make the dialog.
	 * 
	 * @param owner the parent window
	 * @param plc the PLC
	 * @param hmiModule the HMI
	 */
	public HmiConfigDialog(Window owner, AdcPlc plc, HmiModule hmiModule) {
		// buildLayout must run before init, because init assigns values to radio groups whose
		// buttons and enum values are only registered in buildLayout. pack runs last so the window
		// is sized to the filled-in controls.
		super(owner, "HMI Display Configuration", true, false);
		this.hmiModule = hmiModule;
		this.plc = plc;
		structurePanel.setTag(getStructureTypeName());
		buildLayout();
		init();
		pack();
	}

	/**
	 * Nothing happens here when the structure selection changes; applyChanges reads the panel's
	 * state directly when OK is pressed.
	 */
	@Override
	public void onStructureChanged(StructureChooserPanel panel) {
	}

	/**
	 * The HMID constant's name serves both as the structure panel's tag in the constructor and as
	 * the type passed to the ModuleVerifier in applyChanges.
	 */
	@Override
	public String getStructureTypeName() {
		return AdcModuleDefine.StructureType.HMID.name();
	}

	@Override
	public TagNameDictionary getStructureField() {
		return AdcSystem.getTagnameDictionary();
	}

	/**
	 * Lists the same five tag editors, in the same order, that init binds to PLC tags and
	 * applyChanges maps to property names.
	 */
	@Override
	public Collection<ConfigItem> getElements() {
		return Arrays.asList(
			jumpToPageEditor, startScreenSaverEditor, heartbeatTimeoutEditor, currentPageEditor, keypadActiveEditor);
	}

	/**
	 * Like onStructureChanged, this has no effect; applyChanges compares the panel's usage flag
	 * with the module's when OK is pressed.
	 */
	@Override
	public void setUsingStructure(boolean enabled) {
	}

	/**
	 * Init.
	 */
	private void init() {
		pageGroupCombo.setPrototypeDisplayValue("MMMMMMMMM");
		List<HMI> hmis = HMIDataManager.getInstance().getHMIs();
		// The page group choices are the names of every HMI the data manager holds, in its list
		// order.
		pageGroupCombo.setItems(hmis.stream().map(HMI::getName).collect(Collectors.toList()));
		pageGroupCombo.setValue(hmiModule.getPageGroupName());
		startPageCombo.setPrototypeDisplayValue("MMMMMMMMM");
		// The start pages are filled once here, before the change listener is attached, so later
		// page group changes refill them through the listener only.
		refreshStartPages();
		pageGroupCombo.addValueListener((selector, value) -> refreshStartPages());
		switchPositionSpinner.setPrototypeDisplayValue("MM");
		// range(1, 10) excludes its upper bound, so the switch positions offered are 1 through 9.
		switchPositionSpinner.setItems(IntStream.range(1, 10).boxed().collect(Collectors.toList()));
		TagNameDictionary tagDictionary = AdcSystem.getTagnameDictionary();
		// The go-to-page and current-page editors accept integer-out tags, and the screen saver,
		// heartbeat timeout and keypad active editors accept boolean-in tags. The binding happens
		// before setOperand is called on the editors further down.
		TagFilter integerOut = new TagFilter(ItemKind.INTEGER_OUT, false, false);
		jumpToPageEditor.bind(tagDictionary, integerOut);
		currentPageEditor.bind(tagDictionary, integerOut);
		TagFilter booleanIn = new TagFilter(ItemKind.BOOLEAN_IN, false, false);
		startScreenSaverEditor.bind(tagDictionary, booleanIn);
		heartbeatTimeoutEditor.bind(tagDictionary, booleanIn);
		keypadActiveEditor.bind(tagDictionary, booleanIn);
		// When the pointer enters the path field, the full path becomes its tooltip only if the
		// text is wider than the field. A path that fits clears the tooltip with null.
		certificatePathField.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
				String path = (String)certificatePathField.getValue();
				certificatePathField.setToolTipText(
					path != null && getGraphics().getFontMetrics().stringWidth(path) > certificatePathField.getWidth() ? path : null);
			}
		});
		// The two lists are paired by index: uis.get(i) receives values.get(i). Adding a control
		// therefore means inserting its value at the same position in both lists. The auto-verify
		// check is shown checked when the module's option equals 0, the inverse of the 0/1 mapping
		// written in applyChanges.
		List<EditableValue> uis = Arrays.asList(structurePanel, nameField, pageGroupCombo, startPageCombo, addressingSelector,
			switchPositionSpinner, ipAddressField, subnetMaskField, defaultGatewayField, certificateSelector,
			certificatePathField, certificateBytes, cpuTimeoutSpinner, hmiTimeoutSpinner, pollIntervalSpinner, autoVerifyCheck,
			beepCheck, cursorCheck, errorDisplayCheck, orientationGroup, screenSaverCheck, screenSaverDelaySpinner);
		List<Object> values = Arrays.asList(hmiModule.getStructureTag(), hmiModule.getName(), hmiModule.getPageGroupName(),
			hmiModule.getStartPageName(), hmiModule.getAddressingType(), hmiModule.getSwitchPosition(),
			hmiModule.getIpAddress(), hmiModule.getSubnetMask(), hmiModule.getDefaultGateway(), hmiModule.getCertificateType(),
			hmiModule.getCertificatePath(), hmiModule.getCertificate(), hmiModule.getCpuTimeout(), hmiModule.getHmiTimeout(),
			hmiModule.getPollInterval(), hmiModule.getAutoVerifyOption() == 0, hmiModule.isBeepEnabled(),
			hmiModule.isCursorEnabled(), hmiModule.isErrorDisplayEnabled(), hmiModule.getOrientation(),
			hmiModule.isScreenSaverEnabled(), hmiModule.getScreenSaverDelay());
		IntStream.range(0, uis.size()).forEach((int i) -> uis.get(i).setValue(values.get(i)));
		// The structure usage flag is not among the value-list entries, so it is set on its own
		// after the tag value.
		structurePanel.setUsingStructure(hmiModule.isUsingStructure());
		// editors, controlLabels, labels and operands are all paired by index 0 to 4, so all four
		// lists must keep the same order.
		List<TagSelectorField> editors = Arrays.asList(
			jumpToPageEditor, startScreenSaverEditor, heartbeatTimeoutEditor, currentPageEditor, keypadActiveEditor);
		List<String> labels = Arrays.asList(
			"GoToPage", "SleepNow", "Timeout", "CurrentPage", "KeypadActive");
		List<AdcDataOperand> operands = Arrays.asList(
			hmiModule.getJumpToPage(), hmiModule.getStartScreenSaver(), hmiModule.getHeartbeatTimeout(),
			hmiModule.getCurrentPage(), hmiModule.getKeypadActive());
		// peek is used only for its side effects: each index first gets its display name and its
		// short label, then its operand from the module.
		IntStream.range(0, editors.size())
			.peek(i -> editors.get(i).setName(controlLabels.get(i)))
			.peek(i -> editors.get(i).setLabel(labels.get(i)))
			.forEach(i -> editors.get(i).setValue(operands.get(i)));
		// The structure panel is refreshed only after every editor has its operand.
		structurePanel.refreshStructure();
		// OK stays disabled whenever the PLC state reported by PlcManager equals 2; Cancel and
		// Help stay usable in that state.
		okButton.setEnabled(PlcManager.getPlcStateOrInit() != 2);
		// Help is wired here rather than in actionPerformed, using the HMI_PROPERTIES topic key.
		HelpBrowser.bindHelpButton(getRootPane(), helpButton, "HMI_PROPERTIES");
	}

	/**
	 * Sets the display values of the start pages combo box based on the page group selection.
	 */
	private void refreshStartPages() {
		// findFirst().get() requires the selected name to match an HMI from the data manager; with
		// no match, Optional.get throws NoSuchElementException. If several HMIs share a name, the
		// first one in the list supplies the pages.
		String name = (String)pageGroupCombo.getValue();
		List<Editor> pages = HMIDataManager.getInstance().getHMIs().stream()
			.filter(hmi -> hmi.getName().equals(name)).findFirst().get().getEditors();
		startPageCombo.setItems(pages.stream().map(Editor::getName).collect(Collectors.toList()));
		// After every refill, the selection goes back to the module's saved start page name, even
		// when a different page group has been chosen.
		startPageCombo.setValue(hmiModule.getStartPageName());
		// Both combos are reconfigured because their item lists may have just changed.
		SwingUiHelper.configureComboBox(pageGroupCombo);
		SwingUiHelper.configureComboBox(startPageCombo);
	}

	/**
	 * Populates the frame.
	 */
	private void buildLayout() {
		// The main grid places the structure panel across both columns of row 0 and the name row
		// in row 1. Row 2 holds network settings and security, row 3 display options and timing,
		// and row 4 the control and status tag panels, each with column 0 first.
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(new LineBorder(Color.WHITE, 2));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(structurePanel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(5, 0, 10, 5), 0, 0));
		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		mainPanel.add(namePanel, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		namePanel.add(new JLabel("Name"));
		namePanel.add(nameField);
		namePanel.add(Box.createHorizontalStrut(30));
		namePanel.add(new JLabel("Page Group"));
		namePanel.add(pageGroupCombo);
		namePanel.add(Box.createHorizontalStrut(30));
		namePanel.add(new JLabel("Start Page"));
		namePanel.add(startPageCombo);
		JPanel netPanel = new JPanel(new GridBagLayout());
		netPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Network Settings"));
		mainPanel.add(netPanel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		JRadioButton autoRadio = new JRadioButton("Use switch position");
		netPanel.add(autoRadio, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		netPanel.add(switchPositionSpinner, new GridBagConstraints(2, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		JRadioButton manualRadio = new JRadioButton("Use the following");
		netPanel.add(manualRadio, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		netPanel.add(ipAddressLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
		netPanel.add(ipAddressField, new GridBagConstraints(1, 2, 3, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		netPanel.add(subnetMaskLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 20, 5, 5), 0, 0));
		netPanel.add(subnetMaskField, new GridBagConstraints(1, 3, 3, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		netPanel.add(defaultGatewayLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 20, 2, 5), 0, 0));
		netPanel.add(defaultGatewayField, new GridBagConstraints(1, 4, 3, 1, 1, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
		// The buttons and the enum values are paired by position: the first radio selects
		// automatic addressing from the switch position, and the second selects manual addressing
		// from the IP fields.
		addressingSelector.setItems(Arrays.asList(autoRadio, manualRadio),
			Arrays.asList(HmiModule.AddressingType.automatic, HmiModule.AddressingType.manual));
		// Registering the dialog as listener routes addressing changes to valueChanged, which
		// toggles the switch position and IP controls.
		addressingSelector.setListener(this);
		JPanel certificatePanel = new JPanel(new GridBagLayout());
		certificatePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Security"));
		mainPanel.add(certificatePanel, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		JRadioButton deviceRadio = new JRadioButton("Device certificate");
		certificatePanel.add(deviceRadio, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		JRadioButton userRadio = new JRadioButton("User certificate");
		certificatePanel.add(userRadio, new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		certificatePanel.add(certificateFileLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
			GridBagConstraints.NONE, new Insets(0, 20, 2, 5), 0, 0));
		certificatePanel.add(certificatePathField, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), 0, 0));
		// The path field cannot be typed in; only the chooser in actionPerformed sets it, which
		// keeps the path and certificateBytes read from the same file.
		certificatePathField.setEditable(false);
		browseButton.setMargin(new Insets(2, 3, 2, 1));
		certificatePanel.add(browseButton, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		JRadioButton noTlsRadio = new JRadioButton("No TLS");
		certificatePanel.add(noTlsRadio, new GridBagConstraints(0, 3, 3, 1, 0, 1, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Paired by position: device, user and no-TLS radios select the device, user and none
		// certificate types.
		certificateSelector.setItems(Arrays.asList(deviceRadio, userRadio, noTlsRadio), Arrays.asList(
			HmiModule.CertificateType.device, HmiModule.CertificateType.user, HmiModule.CertificateType.none));
		// Certificate type changes go to valueChanged; browse clicks go to actionPerformed.
		certificateSelector.setListener(this);
		browseButton.addActionListener(this);
		JPanel settingsPanel = new JPanel(new GridBagLayout());
		mainPanel.add(settingsPanel, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		settingsPanel.add(new JLabel("CPU Heartbeat Timeout"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		settingsPanel.add(cpuTimeoutSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		settingsPanel.add(new JLabel("sec (1-60)"), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		settingsPanel.add(new JLabel("HMI Heartbeat Timeout"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		settingsPanel.add(hmiTimeoutSpinner, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		settingsPanel.add(new JLabel("sec (1-60)"), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		settingsPanel.add(new JLabel("HMI Polling Interval"), new GridBagConstraints(0, 2, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		settingsPanel.add(pollIntervalSpinner, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		settingsPanel.add(new JLabel("x10 msec (1-100)"), new GridBagConstraints(2, 2, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		JPanel controlPanel = new JPanel(new GridBagLayout());
		mainPanel.add(controlPanel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		controlPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Control"));
		// The panel labels take controlLabels indexes 0 to 4, the same list init uses for the
		// editors' names, so each label matches its editor's name.
		controlPanel.add(new JLabel(controlLabels.get(0)), new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		controlPanel.add(jumpToPageEditor, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		controlPanel.add(new JLabel(controlLabels.get(1)), new GridBagConstraints(0, 1, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		controlPanel.add(startScreenSaverEditor, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		JPanel displayPanel = new JPanel(new GridBagLayout());
		mainPanel.add(displayPanel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		displayPanel.add(autoVerifyCheck, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		displayPanel.add(beepCheck, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		displayPanel.add(cursorCheck, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		displayPanel.add(errorDisplayCheck, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		JPanel orientationPanel = new JPanel(new GridBagLayout());
		displayPanel.add(orientationPanel, new GridBagConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		orientationPanel.add(new JLabel("Orientation"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
		JRadioButton portraitRadio = new JRadioButton("Portrait");
		orientationPanel.add(portraitRadio, new GridBagConstraints(1, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		JRadioButton landscapeRadio = new JRadioButton("Landscape");
		orientationPanel.add(landscapeRadio, new GridBagConstraints(2, 0, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The orientation group gets no change listener because no other control depends on it.
		orientationGroup.setItems(Arrays.asList(portraitRadio, landscapeRadio),
			Arrays.asList(HmiModule.Orientation.portrait, HmiModule.Orientation.landscape));
		JPanel screenSaverPanel = new JPanel();
		displayPanel.add(screenSaverPanel, new GridBagConstraints(0, 2, 3, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		screenSaverPanel.setLayout(new GridBagLayout());
		screenSaverPanel.add(screenSaverCheck, new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		// The screen saver check drives the enabled state of the delay label, spinner and unit
		// label through valueChanged.
		screenSaverCheck.addValueListener(this);
		screenSaverPanel.add(screenSaverDelayLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		screenSaverPanel.add(screenSaverDelaySpinner, new GridBagConstraints(2, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		screenSaverPanel.add(screenSaverUnitLabel, new GridBagConstraints(3, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		JPanel statusPanel = new JPanel(new GridBagLayout());
		mainPanel.add(statusPanel, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		statusPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Status"));
		statusPanel.add(new JLabel(controlLabels.get(2)), new GridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		statusPanel.add(heartbeatTimeoutEditor, new GridBagConstraints(1, 0, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		statusPanel.add(new JLabel(controlLabels.get(3)), new GridBagConstraints(0, 1, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		statusPanel.add(currentPageEditor, new GridBagConstraints(1, 1, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		statusPanel.add(new JLabel(controlLabels.get(4)), new GridBagConstraints(0, 2, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
		statusPanel.add(keypadActiveEditor, new GridBagConstraints(1, 2, 1, 1, 0, 0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		// OK and Cancel are routed to actionPerformed; Help is bound separately in init.
		configureButton(okButton);
		configureButton(cancelButton);
		configureButton(helpButton);
		setDefaultButton(okButton);
		setCancelButton(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == browseButton) {
			String filePath = (String)certificatePathField.getValue();
			// The chooser starts at the current certificate path when there is one, and otherwise
			// at the system default directory.
			AppFileChooser chooser = new AppFileChooser(
				filePath != null && !filePath.isEmpty() ? filePath : AdcSystem.getDefaultDirectory(),
				ResourceLoader.getResource("apps/images/open.png"));
			if (filePath != null) {
				chooser.setSelectedFile(new File(filePath));
			}
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// The path must be stored before the bytes are read, because readCertificateFile
				// takes the file name from the path field. A failed read stores null in
				// certificateBytes, which applyChanges later rejects for a user certificate.
				certificatePathField.setCurrentValue(chooser.getSelectedFile().getPath());
				certificateBytes.setCurrentValue(readCertificateFile());
			}
			// OK button
		} else if (source == okButton) {
			// Once verification passes, the dialog closes when applyChanges applied the changes or
			// found none; setAccepted records which. A failed verification, certificate or operand
			// check leaves the dialog open for correction.
			if (verify()) {
				Boolean applied = applyChanges();
				if (applied != null) {
					setAccepted(applied);
					dispose();
				}
			}
			// cancel button
		} else if (source == cancelButton) {
			// Cancel closes without writing anything to the module.
			dispose();
		}
	}

	@Override
	public void valueChanged(EditableValue source, Object value) {
		if (source == addressingSelector) {
			// Manual addressing enables the three IP labels and fields and disables the switch
			// position; automatic does the reverse.
			boolean manual = addressingSelector.getValue() == HmiModule.AddressingType.manual;
			switchPositionSpinner.setEnabled(!manual);
			Stream.of(ipAddressLabel, ipAddressField, subnetMaskLabel, subnetMaskField, defaultGatewayLabel,
				defaultGatewayField).forEach(component -> component.setEnabled(manual));
		} else if (source == certificateSelector) {
			// Only the user certificate type enables the file label, path field and browse button;
			// the device and none types disable them.
			boolean user = certificateSelector.getValue() == HmiModule.CertificateType.user;
			Stream.of(certificateFileLabel, certificatePathField, browseButton).forEach(component -> component
				.setEnabled(user));
		} else if (source == screenSaverCheck) {
			boolean enabled = screenSaverCheck.isSelected();
			// The delay controls follow the screen saver check, enabled only while it is selected.
			Stream.of(screenSaverDelayLabel, screenSaverDelaySpinner, screenSaverUnitLabel).forEach(component -> component.setEnabled(enabled));
		}
	}

	/**
	 * Verifies the input values.
	 * 
	 * @return true, if all verifications passed
	 */
	private boolean verify() {
		// Checks run in a fixed order: structure, name, network settings, ID uniqueness, then name
		// uniqueness. The first failure returns false, so only one error is reported per click.
		if (!structurePanel.validateStructure()) {
			return false;
		}
		// The predicate returns its condition unchanged and shows an error dialog only when the
		// condition is false and a message text was given.
		BiPredicate<Boolean, String> predicate = (condition, text) -> {
			if (!condition && text != null) {
				JOptionPane.showMessageDialog(this, text, "Error", JOptionPane.ERROR_MESSAGE);
			}
			return condition;
		};
		// verify the name
		String name = (String)nameField.getValue();
		if (!predicate.test(name != null && !name.isEmpty(), "Name cannot be empty")) {
			return false;
		}
		// verify network settings
		if (!predicate.test(
			addressingSelector.getValue() == HmiModule.AddressingType.automatic ||
				IpValidator.validateAddress(this, (String)ipAddressField.getValue(),
					(String)subnetMaskField.getValue(), false)
					&& IpValidator.validateGateway(this, (String)defaultGatewayField.getValue()),
			null)) {
			// Reached when the network check fails. The condition parses as automatic || (IP
			// settings valid && gateway valid), so automatic mode skips all IP checks and the
			// gateway is checked only after the IP settings pass. The null text leaves any message
			// to the validators, which get the dialog as their first argument.
			return false;
		}
		// make sure HMI ID is unique
		int id = HmiModule.getHmiId(
			addressingSelector.getValue() == HmiModule.AddressingType.manual ? 0
				: ((Integer)switchPositionSpinner.getValue()).intValue(),
			(String)ipAddressField.getValue());
		// The ID comes from HmiModule.getHmiId with a switch position and the IP field text;
		// manual addressing passes 0 as the position. For example, automatic mode with switch 3
		// calls getHmiId(3, ip), while manual mode calls getHmiId(0, ip). The module being edited
		// is passed to existsHmiModule along with the ID.
		if (!predicate.test(!plc.existsHmiModule(id, hmiModule), "HMI ID " + id + " is already in use")) {
			return false;
		}
		// make sure name is unique
		return predicate.test(!plc.existsHmiModule(name, hmiModule), "Name '" + name + "' is already in use");
	}

	/**
	 * Apply the values to the module.
	 * 
	 * @return true if the apply was completed, false if nothing changed, null if a check failed
	 */
	private Boolean applyChanges() {
		boolean user = certificateSelector.getValue() == HmiModule.CertificateType.user;
		// A changed certificate type replaces the stored bytes: a user certificate is re-read from
		// the path field, and any other type stores an empty array. If the type is unchanged but
		// still user and no bytes were ever read, an error is shown.
		if (certificateSelector.isModified()) {
			certificateBytes.setCurrentValue(user ? readCertificateFile() : new byte[0]);
		}
		else if (user && certificateBytes.getValue() == null) {
			String label = "Certificate is invalid";
			JOptionPane.showMessageDialog(this, label, "Error",
				JOptionPane.ERROR_MESSAGE);
		}
		// When a changed type's read fails, readCertificateFile has already shown its own message,
		// so null is returned without a second one. In every case nothing is written, and no undo
		// group is open yet.
		if (user && certificateBytes.getValue() == null) {
			return null;
		}
		Map<String, Object> properties = new HashMap<>();
		// Controls and property names are paired by index, so uis.get(i) is written under
		// names.get(i). Both lists must change together.
		List<EditableValue> uis =
			Arrays.asList(nameField, pageGroupCombo, startPageCombo, ipAddressField, subnetMaskField, defaultGatewayField,
				certificateSelector, certificatePathField, certificateBytes, orientationGroup, screenSaverCheck, screenSaverDelaySpinner, beepCheck, cursorCheck, errorDisplayCheck, cpuTimeoutSpinner, hmiTimeoutSpinner,
				pollIntervalSpinner);
		List<String> names =
			Arrays.asList("Name", "PageGroupName", "StartPageName", "IpAddress", "SubnetMask", "DefaultGateway",
				"CertificateType", "CertificatePath", "Certificate", "Orientation", "ScreenSaverEnabled", "ScreenSaverDelay", "BeepEnabled", "CursorEnabled", "ErrorDisplayEnabled",
				"CpuTimeout", "HmiTimeout", "PollInterval");
		// Only controls that report a modification enter the map, so unchanged settings are not
		// written back.
		IntStream.range(0, uis.size()).filter(i -> uis.get(i).isModified())
			.forEach(i -> properties.put(names.get(i), uis.get(i).getValue()));
		boolean automatic = addressingSelector.getValue() == HmiModule.AddressingType.automatic;
		// set the switch position value
		if (addressingSelector.isModified() || automatic && switchPositionSpinner.isModified()) {
			// The switch position is written when the addressing mode changed, or when it stayed
			// automatic and the spinner changed. For example, switching from automatic to manual
			// writes 0, and staying automatic while moving the spinner from 2 to 5 writes 5.
			properties.put("SwitchPosition", automatic ? ((Integer)switchPositionSpinner.getValue()).intValue() : 0);
		}
		if (autoVerifyCheck.isModified()) {
			// A checked box is stored as 0 and an unchecked box as 1, matching the test init uses
			// to show the check.
			properties.put("AutoVerifyOption", ((Boolean)autoVerifyCheck.getValue()).booleanValue() ? 0 : 1);
		}
		boolean usingStructure = structurePanel.isUsingStructure();
		// Usage is compared directly with the module's flag, not through isModified.
		if (usingStructure != hmiModule.isUsingStructure()) {
			properties.put("UsingStructure", Boolean.valueOf(usingStructure));
		}
		// get the control operands
		Map<TagSelectorField, String> tagMap = Map.of(
			jumpToPageEditor, "JumpToPage",
			startScreenSaverEditor, "StartScreenSaver",
			heartbeatTimeoutEditor, "HeartbeatTimeout",
			currentPageEditor, "CurrentPage",
			keypadActiveEditor, "KeypadActive");
		// Map.of builds an unmodifiable map that would reject duplicate keys; the five editors are
		// distinct. The filter keeps only editors whose tag changed, so operandMap holds property
		// names for modified operands only.
		Map<TagSelectorField, String> operandMap = tagMap.entrySet().stream()
			.filter(entry -> entry.getKey().isChanged())
			.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		// Every path from here ends in endGroup or cancelGroup, so this method never leaves the
		// undo group open.
		UndoHistory.beginGroup();
		// Only the modified tag editors are handed to the verifier, together with the selected
		// structure name and the HMID type.
		ModuleVerifier verifier =
			new ModuleVerifier(this, structurePanel.getStructureName(), getStructureTypeName(), operandMap.keySet(), null);
		// verify operands
		boolean verified = verifier.verify();
		if (verified) {
			// put operands into properties map
			operandMap.entrySet().stream()
				.forEach(entry -> properties.put(entry.getValue(), entry.getKey().getValue()));
			// set the structure tag if changed
			if (structurePanel.isModified()) {
				// The structure tag is written only when the structure panel reports a change.
				properties.put("StructureTag", structurePanel.getValue());
			}
			// An empty property map means nothing changed, so the group is cancelled and false is
			// returned; the OK handler passes that to setAccepted and still closes.
			if (!properties.isEmpty()) {
				// All collected properties go into one ModuleValuesEdit on the module. Its event
				// factory announces the module as EDITED.
				UndoHistory.performAndPost(new ModuleValuesEdit(hmiModule, hmiModule, properties,
					module -> new ProjectEvents.ProgramChangeEvent(module,
						ProjectEvents.ProgramChangeEvent.ProgramChangeKind.EDITED)));
				// Sorting runs inside the same group, so a single undo reverts both the edit and
				// the re-sort.
				UndoHistory.performActions(() -> plc.sortHmiModules(), null);
				UndoHistory.endGroup();
				return true;
			}
		}
		// Reached when operand verification fails (null, the dialog stays open) or no property
		// changed (false); the group is discarded and nothing is applied.
		UndoHistory.cancelGroup();
		return verified ? Boolean.FALSE : null;
	}

	/**
	 * Attempts to read the bytes of the target certificate file.
	 * 
	 * @return the certificate file bytes, or null if the file could not be read
	 */
	private byte[] readCertificateFile() {
		// The whole file is copied into memory. A null or unreadable path raises an exception that
		// the catch handles the same way: the path is logged, a message is shown, and null is
		// returned.
		String certificatePath = (String)certificatePathField.getValue();
		try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
			Files.copy(new File(certificatePath).toPath(), stream);
			return stream.toByteArray();
		} catch (Exception e) {
			String label = "Unable to read certificate from file";
			ErrorLogger.log(ErrorLogger.ERROR, label + " '" + certificatePath + "'");
			JOptionPane.showMessageDialog(this, label, "Error", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
}
