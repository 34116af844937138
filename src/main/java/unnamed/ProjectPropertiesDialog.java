/*
 * A modal dialog that shows and edits a project's properties on three tabs: file location, memory
 * usage and the bit-of-word and structures switches on General, author and description on
 * Settings, and Modbus server options and 32-bit register mapping on the third tab. The
 * constructor builds the widgets through initComponents and then loads the project's current
 * values into them. Field wrappers report whether the user changed them. Turning on bit of word or
 * structures may open a RenameTagsDialog listing the tags that contain the token, and its confirmed
 * result is kept until OK. onOk applies that result to a TagNode, then turns only the changed
 * values into a ProjectPropertiesEdit and a ModbusOptionEdit, posted inside one UndoHistory group.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.structures.UDSDefinitions;
import com.renlalio.common.model.tag.AdcModbusAddress;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ProjectPropertiesDialog extends BaseDialog {
   private AdcProject project;
   private AdcModbusAddress modbusAddress;
   /**
    * Both stay null until a checkbox toggle finds tags that contain the token. A confirmed dialog
    * is consumed by onOk, which applies it and then clears the field.
    */
   private RenameTagsDialog bitOfWordDialog = null;
   private RenameTagsDialog structuresDialog = null;
   private final String singleRegisterText = "Map value to a single 16 bit Modbus register";
   private final String doubleRegisterText = "Map value to two consecutive 16 bit Modbus registers";
   private JTextField bitOfWordTokenField;
   private JLabel bitOfWordTokenLabel;
   private JButton cancelButton;
   private JCheckBox bitOfWordCheckBox;
   private JCheckBox structuresCheckBox;
   private JButton helpButton;
   private JPanel modbusPanel;
   private JTabbedPane tabbedPane;
   private JProgressBar memoryBar;
   private JRadioButton analogInputDoubleRadio;
   private RadioValueGroup analogInputGroup;
   private JRadioButton analogInputSingleRadio;
   private JRadioButton analogOutputDoubleRadio;
   private RadioValueGroup analogOutputGroup;
   private JRadioButton analogOutputSingleRadio;
   private CheckBoxField noExceptionOption;
   private JRadioButton int32ArrayDoubleRadio;
   private RadioValueGroup int32ArrayGroup;
   private JRadioButton int32ArraySingleRadio;
   private JRadioButton int32DoubleRadio;
   private RadioValueGroup int32Group;
   private JRadioButton int32SingleRadio;
   private CheckBoxField wordSwapOption;
   private JButton okButton;
   private TextFieldBase authorField;
   private TextFieldBase descriptionField;
   private JTextField pathField;
   private JTextField structuresTokenField;
   private JLabel structuresTokenLabel;

   public ProjectPropertiesDialog(Window window, AdcProject project) {
      super(window, "Project Properties", true);
      this.setResizable(false);
      this.project = project;
      // initComponents must run first, because every line below writes into widgets it creates.
      this.initComponents();
      // A PLC state of 2 is treated as debug mode: OK is disabled so nothing can be applied, while
      // Cancel and Help still work.
      boolean debugMode = PlcManager.getPlcStateOrInit() == 2;
      this.okButton.setEnabled(!debugMode);
      this.okButton.setToolTipText(debugMode ? "Disabled in debug mode" : null);
      this.setDefaultButton(this.okButton);
      this.setCancelButton(this.cancelButton);
      HelpBrowser.bindHelpButton(this.getRootPane(), this.helpButton, "PROJECT_PROPS");
      // modbusAddress is the project's Modbus option object; its getters seed the third tab, and
      // onOk compares against these starting values through the fields' modified flags.
      this.modbusAddress = this.project.getModbusAddrOption();
      // The path field is filled only for a savable project; otherwise it stays empty.
      if (this.project.isSavable()) {
         this.pathField.setText(this.project.getPathName());
      }

      this.descriptionField.setValue(this.project.getProjectName());
      this.authorField.setValue(this.project.getAuthor());
      // The checkbox is worded negatively, so it holds the inverse of the exception option: an
      // option of true shows unchecked. onOk inverts it back.
      this.noExceptionOption.setValue(!this.modbusAddress.getExceptionOption());
      this.wordSwapOption.setValue(this.modbusAddress.getWordSwap());
      // Each group pairs its two radios with the values true for the single-register radio and
      // false for the two-register radio, so setValue(true) selects the single radio. The same
      // pairing is used for all four groups.
      this.analogInputGroup.setItems(Arrays.asList(this.analogInputSingleRadio, this.analogInputDoubleRadio), Arrays.asList(true, false));
      this.analogInputGroup.setValue(this.modbusAddress.getAnalogInputMapSingleOption());
      this.analogOutputGroup.setItems(Arrays.asList(this.analogOutputSingleRadio, this.analogOutputDoubleRadio), Arrays.asList(true, false));
      this.analogOutputGroup.setValue(this.modbusAddress.getAnalogOutputMapSingleOption());
      this.int32Group.setItems(Arrays.asList(this.int32SingleRadio, this.int32DoubleRadio), Arrays.asList(true, false));
      this.int32Group.setValue(this.modbusAddress.getInt32MapSingleOption());
      this.int32ArrayGroup.setItems(Arrays.asList(this.int32ArraySingleRadio, this.int32ArrayDoubleRadio), Arrays.asList(true, false));
      this.int32ArrayGroup.setValue(this.modbusAddress.getInt32ArrayMapSingleOption());
      // setSelected fires no action event, so loading the value here does not run
      // onStructuresToggled.
      this.structuresCheckBox.setSelected(this.project.isStructuresEnabled());
      // pack sizes the non-resizable dialog to its contents once all values are loaded.
      this.pack();
   }

   /**
    * Only creates and lays out widgets. The field values are loaded afterwards by the constructor,
    * except the two feature flags read here, which decide which token widgets start enabled.
    */
   private void initComponents() {
      this.analogInputGroup = new RadioValueGroup();
      this.analogOutputGroup = new RadioValueGroup();
      this.int32Group = new RadioValueGroup();
      this.int32ArrayGroup = new RadioValueGroup();
      this.tabbedPane = new JTabbedPane();
      JPanel generalPanel = new JPanel(new GridBagLayout());
      generalPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      JPanel settingsPanel = new JPanel(new GridBagLayout());
      settingsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      this.modbusPanel = new JPanel();
      this.modbusPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
      JPanel optionsPanel = new JPanel();
      optionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      this.noExceptionOption = new CheckBoxField("No exception response for non-existing Modbus address requests");
      this.wordSwapOption = new CheckBoxField("Word swap 32 bit tags");
      boolean bitOfWordEnabled = this.project.isBitOfWordEnabled();
      boolean structuresEnabled = this.project.isStructuresEnabled();
      this.tabbedPane.addTab("General", generalPanel);
      // Once bit of word is enabled, the checkbox is created disabled, so this dialog can never
      // turn the feature off. Darkening its foreground at the next step greys the label further.
      this.bitOfWordCheckBox = new JCheckBox("<html>Enable Bit of Word Tags<br>(Cannot be disabled once<br>enabled)</html>");
      this.bitOfWordCheckBox.setSelected(bitOfWordEnabled);
      this.bitOfWordCheckBox.setEnabled(!bitOfWordEnabled);
      this.bitOfWordCheckBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ProjectPropertiesDialog.this.onBitOfWordToggled(event);
         }
      });
      if (bitOfWordEnabled) {
         this.bitOfWordCheckBox.setForeground(this.getBackground().darker());
      }

      // The bar gets all the extra width (weightx 1.0, fill HORIZONTAL), while the Calculate
      // button keeps its natural size at the west end.
      JPanel memoryPanel = new JPanel(new GridBagLayout());
      this.memoryBar = new JProgressBar();
      memoryPanel.add(this.memoryBar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      // Shows the percentage text on the bar; the bar keeps its default 0 to 100 range.
      this.memoryBar.setStringPainted(true);
      JButton calculateButton = new JButton("Calculate");
      memoryPanel.add(calculateButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      calculateButton.setMargin(new Insets(2, 4, 2, 4));
      calculateButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ProjectPropertiesDialog.this.onCalculateMemory(event);
         }
      });
      // General tab rows: 0 location label, 1 path, 2 memory label, 3 memory panel, 4 bit of word,
      // 5 structures, 6 glue.
      generalPanel.add(new JLabel("Project File Location (if project has been saved)"), new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      this.pathField = new JTextField();
      this.pathField.setColumns(34);
      this.pathField.setEditable(false);
      generalPanel.add(this.pathField, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
      generalPanel.add(new JLabel("Memory Usage (Click Calculate to get usage)"), new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
      generalPanel.add(memoryPanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 10, 0), 0, 0));
      generalPanel.add(this.bitOfWordCheckBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      this.bitOfWordTokenLabel = new JLabel("Bit of Word Token");
      // The token label and field are enabled only while the feature is still off, so they appear
      // greyed once it is on.
      this.bitOfWordTokenLabel.setEnabled(!bitOfWordEnabled);
      this.bitOfWordTokenLabel.setHorizontalAlignment(SwingConstants.CENTER);
      generalPanel.add(this.bitOfWordTokenLabel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      this.structuresCheckBox = new JCheckBox("<html>Enable Structures<br></html>");
      this.structuresCheckBox.setSelected(structuresEnabled);

      // Unlike the bit-of-word box, this one stays enabled. onStructuresToggled refuses to uncheck
      // it while structure data exists.
      this.structuresCheckBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ProjectPropertiesDialog.this.onStructuresToggled(event);
         }
      });
      // Shows the project's current token; the field is never editable here, and only its enabled
      // state changes.
      this.bitOfWordTokenField = new JTextField(this.project.getBitOfWordToken());
      this.bitOfWordTokenField.setEnabled(!bitOfWordEnabled);
      this.bitOfWordTokenField.setColumns(1);
      this.bitOfWordTokenField.setEditable(false);
      this.bitOfWordTokenField.setHorizontalAlignment(SwingConstants.LEADING);
      generalPanel.add(this.bitOfWordTokenField, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      //adds structure tokens to the UI
      generalPanel.add(this.structuresCheckBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      this.structuresTokenLabel = new JLabel("Structures Token");
      this.structuresTokenLabel.setEnabled(!structuresEnabled);
      this.structuresTokenLabel.setHorizontalAlignment(SwingConstants.CENTER);
      generalPanel.add(this.structuresTokenLabel, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      // The structures token field displays fixed text and, like the bit-of-word field, is
      // read-only.
      this.structuresTokenField = new JTextField(".");
      this.structuresTokenField.setEnabled(!structuresEnabled);
      this.structuresTokenField.setColumns(1);
      this.structuresTokenField.setEditable(false);
      this.structuresTokenField.setHorizontalAlignment(SwingConstants.LEADING);
      generalPanel.add(this.structuresTokenField, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

      // The glue in row 6 has weighty 1.0 and takes all extra height, so the rows above stay
      // packed at the top.
      generalPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

      this.tabbedPane.addTab("Settings", settingsPanel);
      settingsPanel.add(new JLabel("Project Author"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      this.authorField = new TextFieldBase(true);
      this.authorField.setColumns(14);
      settingsPanel.add(this.authorField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
      settingsPanel.add(new JLabel("Project Description"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
      this.descriptionField = new TextFieldBase(true);
      this.descriptionField.setColumns(34);
      // Weights of 1.0 and a NORTHWEST anchor keep the description field in the top-left corner
      // while its cell absorbs spare space.
      settingsPanel.add(this.descriptionField, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
      optionsPanel.setBorder(BorderFactory.createEtchedBorder());
      // The two Modbus checkboxes stack vertically.
      optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
      optionsPanel.add(this.noExceptionOption);
      optionsPanel.add(this.wordSwapOption);
      this.tabbedPane.addTab("Modbus Server Settings", this.modbusPanel);
      this.modbusPanel.setLayout(new BoxLayout(this.modbusPanel, BoxLayout.Y_AXIS));
      this.modbusPanel.add(optionsPanel);
      this.modbusPanel.add(Box.createVerticalStrut(5));
      JPanel mappingPanel = new JPanel(new GridBagLayout());
      // Left alignment matches optionsPanel; in a vertical BoxLayout, differing X alignments
      // would offset the two panels from each other.
      mappingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      // A lowered etched border outside a 5-pixel inner padding, with no top padding so the first
      // label sits close to the edge.
      mappingPanel.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED, (Color)null, (Color)null), new EmptyBorder(0, 5, 5, 5)));
      // Four sections, each a label with two radios. Every pair belongs to its own
      // RadioValueGroup, so the choice is exclusive within a section only.
      mappingPanel.add(new JLabel("Analog Input, Integer, 32 Bit"), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      this.analogInputSingleRadio = new JRadioButton("Map value to a single 16 bit Modbus register");
      this.analogInputGroup.add(this.analogInputSingleRadio);
      mappingPanel.add(this.analogInputSingleRadio, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.analogInputDoubleRadio = new JRadioButton("Map value to two consecutive 16 bit Modbus registers");
      this.analogInputGroup.add(this.analogInputDoubleRadio);
      mappingPanel.add(this.analogInputDoubleRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // A separator with fill HORIZONTAL spans the full width between sections.
      mappingPanel.add(new JSeparator(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
      mappingPanel.add(new JLabel("Analog Output, Integer, 32 Bit"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      this.analogOutputSingleRadio = new JRadioButton("Map value to a single 16 bit Modbus register");
      this.analogOutputGroup.add(this.analogOutputSingleRadio);
      mappingPanel.add(this.analogOutputSingleRadio, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.analogOutputDoubleRadio = new JRadioButton("Map value to two consecutive 16 bit Modbus registers");
      this.analogOutputGroup.add(this.analogOutputDoubleRadio);
      mappingPanel.add(this.analogOutputDoubleRadio, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      mappingPanel.add(new JSeparator(), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
      mappingPanel.add(new JLabel("Integer, 32 Bit"), new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      this.int32SingleRadio = new JRadioButton("Map value to a single 16 bit Modbus register");
      this.int32Group.add(this.int32SingleRadio);
      mappingPanel.add(this.int32SingleRadio, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.int32DoubleRadio = new JRadioButton("Map value to two consecutive 16 bit Modbus registers");
      this.int32Group.add(this.int32DoubleRadio);
      mappingPanel.add(this.int32DoubleRadio, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      mappingPanel.add(new JSeparator(), new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
      mappingPanel.add(new JLabel("Integer, 32 Bit, 1D/2D Array"), new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
      this.int32ArraySingleRadio = new JRadioButton("Map value to a single 16 bit Modbus register");
      this.int32ArrayGroup.add(this.int32ArraySingleRadio);
      mappingPanel.add(this.int32ArraySingleRadio, new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.int32ArrayDoubleRadio = new JRadioButton("Map value to two consecutive 16 bit Modbus registers");
      this.int32ArrayGroup.add(this.int32ArrayDoubleRadio);
      mappingPanel.add(this.int32ArrayDoubleRadio, new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      this.modbusPanel.add(mappingPanel);
      // A right-aligned FlowLayout holding a one-row GridLayout gives OK, Cancel and Help equal
      // widths with 5-pixel gaps at the lower right.
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      JPanel buttonGrid = new JPanel(new GridLayout(1, 0, 5, 0));
      buttonPanel.add(buttonGrid);
      this.okButton = new JButton("OK");
      buttonGrid.add(this.okButton);
      this.cancelButton = new JButton("Cancel");
      buttonGrid.add(this.cancelButton);
      this.helpButton = new JButton("Help");
      buttonGrid.add(this.helpButton);
      this.cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ProjectPropertiesDialog.this.onCancel(event);
         }
      });
      this.okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            ProjectPropertiesDialog.this.onOk(event);
         }
      });
      // Adding without a constraint puts the tabs in BorderLayout's center; the buttons sit south,
      // with a 10-pixel vertical gap.
      this.getContentPane().setLayout(new BorderLayout(0, 10));
      this.getContentPane().add(buttonPanel, "South");
      this.getContentPane().add(this.tabbedPane);
   }

   /**
    * Checking the box collects the user tags whose names contain the structure token and shows a
    * confirmation dialog for them. Unchecking it is refused while UDS definitions or structure
    * tags exist.
    */
   private void onStructuresToggled(ActionEvent event) {
      if (this.structuresCheckBox.isSelected()) {
         List tags = new ArrayList();
         String token = this.project.getStructureToken();
         Iterator iterator = this.project.getTags().iterator();

         while(iterator.hasNext()) {
            AdcTag tag = (AdcTag)iterator.next();
            if (tag.getTagName().contains(token)) {
               // Only user tags are collected here, whereas the bit-of-word handler takes every
               // matching tag.
               if (tag.isUserTag()){
                  tags.add(tag);
               }
            }
         }

         // With no matching tags and no earlier dialog, nothing is shown and the box stays
         // checked.
         if (!tags.isEmpty()) {
            this.structuresDialog = new RenameTagsDialog(this, this.project, tags, token);
         }

        if (this.structuresDialog != null) {
            this.structuresDialog.setVisible(true);
        }

        // Declining the dialog reverts the box, so onOk sees no structures change.
        if (this.structuresDialog != null && !this.structuresDialog.isAccepted()){
           this.structuresCheckBox.setSelected(false);
        }

      }else{
        // Either condition blocks disabling. For example, one defined UDS with zero structure tags
        // still re-checks the box and shows the error.
        if (!UDSDefinitions.getInstance().getDefinitions().isEmpty() || StructureTagIndex.getInstance().getStructureTagCount() > 0){
          this.structuresCheckBox.setSelected(true); //disabling is refused while definitions or structure tags exist

          JOptionPane.showMessageDialog(
            this,
            "UDS definitions and structure tags must be removed before structure support can be disabled.",
            "Error",
            JOptionPane.ERROR_MESSAGE
          );
        }
     }
   }

   /**
    * Resets the bar and shows the wait cursor. The compile then runs on a
    * new thread so the dialog does not freeze.
    */
   private void onCalculateMemory(ActionEvent event) {
      this.memoryBar.setValue(0);
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      (new Thread() {
         public void run() {
            // Compiles the project that ProjectManager reports as current, together with its
            // communication link, not the project field of this dialog.
            AdcProject project = ProjectManager.getProject();
            AdcProjectLink commLink = ProjectManager.getProject().getCommLink();
            CompileContext result = (new ProjectArchiveManager()).buildProject(project, commLink);
            ProjectPropertiesDialog.this.setCursor(Cursor.getDefaultCursor());
            // A status of 1 is reported as a compilation error. The bar is still set from the
            // result afterwards.
            if (result.getStatus() == 1) {
               JOptionPane.showMessageDialog(ProjectPropertiesDialog.this, "Cannot calculate memory usage due to compilation error", "Error", JOptionPane.ERROR_MESSAGE);
            }

            ProjectPropertiesDialog.this.memoryBar.setValue(result.getMemoryUsage());
         }
      }).start();
   }

   /**
    * Closes without applying anything; a pending bit-of-word dialog result is discarded.
    */
   private void onCancel(ActionEvent event) {
      this.dispose();
      this.bitOfWordDialog = null;
   }

   /**
    * Acts only when the box becomes checked. Once the change is accepted, the box is disabled, so
    * the user cannot uncheck it afterwards.
    */
   private void onBitOfWordToggled(ActionEvent event) {
      if (this.bitOfWordCheckBox.isSelected()) {
         List tags = new ArrayList();
         String token = this.project.getBitOfWordToken();
         Iterator iterator = this.project.getTags().iterator();

         while(iterator.hasNext()) {
            AdcTag tag = (AdcTag)iterator.next();
            // Every tag whose name contains the token is collected, including non-user tags.
            if (tag.getTagName().contains(token)) {
               tags.add(tag);
            }
         }

         if (!tags.isEmpty()) {
            this.bitOfWordDialog = new RenameTagsDialog(this, this.project, tags, token);
         }

        if (this.bitOfWordDialog != null) {
            this.bitOfWordDialog.setVisible(true);
        }

        // Declining reverts the box. If the dialog was confirmed, or none was needed, the box and
        // token widgets are locked. The project itself changes only on OK.
        if (this.bitOfWordDialog != null && !this.bitOfWordDialog.isAccepted()){
           this.bitOfWordCheckBox.setSelected(false);
        }else{
           this.bitOfWordCheckBox.setEnabled(false);
           this.bitOfWordTokenLabel.setEnabled(false);
           this.bitOfWordTokenField.setEnabled(false);
        }
      }
   }

   /**
    * Opens an undo group so that the property edit and the Modbus edit are undone together;
    * endGroup closes it before the dialog is disposed.
    */
   private void onOk(ActionEvent event) {
      UndoHistory.beginGroup();
      // A single TagNode receives whichever dialog results were confirmed.
      TagNode tagNode = new TagNode();
      if (this.bitOfWordDialog != null && this.bitOfWordDialog.isAccepted()) {
         this.bitOfWordDialog.applyTo(tagNode);
         tagNode.markChassis();
         // A chassis node that is not enabled is treated as a name clash. The bit-of-word widgets
         // are unlocked and unchecked, the error is shown, and the early return keeps the dialog
         // open with nothing applied.
         if (tagNode.isChassis() && !tagNode.isEnabled()) {
            this.bitOfWordCheckBox.setEnabled(true);
            this.bitOfWordTokenLabel.setEnabled(true);
            this.bitOfWordTokenField.setEnabled(true);
            this.bitOfWordCheckBox.setSelected(false);
            JOptionPane.showMessageDialog(this, "Tag name \"" + tagNode.getTagName() + "\" already exists.  Change the token or delete the tag.", "Error", JOptionPane.ERROR_MESSAGE);
            UndoHistory.endGroup();
            return;
         }

         // Cleared so that a second press of OK does not apply the same result again.
         this.bitOfWordDialog = null;
      }

      if (this.structuresDialog != null && this.structuresDialog.isAccepted()) {
         this.structuresDialog.applyTo(tagNode);
         tagNode.markStructure();
         // Same clash check for structures: the widgets are reset and the dialog stays open.
         if (tagNode.isStructure() && !tagNode.isEnabled()) {
            this.structuresCheckBox.setEnabled(true);
            this.structuresTokenLabel.setEnabled(true);
            this.structuresTokenField.setEnabled(true);
            this.structuresCheckBox.setSelected(false);
            JOptionPane.showMessageDialog(this, "Tag name \"" + tagNode.getTagName() + "\" already exists.  Change the token or delete the tag.", "Error", JOptionPane.ERROR_MESSAGE);
            UndoHistory.endGroup();
            return;
         }

         this.structuresDialog = null;
      }

      // The map receives only values that differ from the project. For example, if bit of word was
      // off in the project and its box is now checked, both the flag and the token are recorded;
      // if the box matches the project, neither is recorded.
      HashMap changes = new HashMap();
      boolean bitOfWordSelected = this.bitOfWordCheckBox.isSelected();
      if (bitOfWordSelected != this.project.isBitOfWordEnabled()) {
         changes.put(ProjectPropertiesEdit.BIT_OF_WORD_ENABLED_KEY, bitOfWordSelected);
         changes.put(ProjectPropertiesEdit.BIT_OF_WORD_TOKEN_KEY, this.bitOfWordTokenField.getText());
      }

      boolean structuresSelected = this.structuresCheckBox.isSelected();
      if (structuresSelected != this.project.isStructuresEnabled()) {
         changes.put(ProjectPropertiesEdit.STRUCTURES_ENABLED_KEY, structuresSelected);
      }

      // Text fields add an entry only when they report a modification, even if the new text equals
      // the old.
      if (this.authorField.isModified()) {
         changes.put(ProjectPropertiesEdit.AUTHOR_KEY, this.authorField.getValue());
      }

      if (this.descriptionField.isModified()) {
         changes.put(ProjectPropertiesEdit.PROJECT_NAME_KEY, this.descriptionField.getValue());
      }

      // No edit is created when nothing changed, and an edit goes into undo history only when
      // performEdit returns true.
      if (!changes.isEmpty()) {
         ProjectPropertiesEdit propertiesEdit = new ProjectPropertiesEdit(this.project, changes);
         if (propertiesEdit.performEdit()) {
            UndoHistory.postEdit(propertiesEdit);
         }
      }

      // Only the settings the user changed are set on the Modbus edit. The negated checkbox is
      // inverted back: checking "No exception response" gives true, which sets the exception
      // option to false.
      ModbusOptionEdit modbusEdit = new ModbusOptionEdit();
      if (this.noExceptionOption.isModified()) {
         modbusEdit.setExceptionOption(!(Boolean)this.noExceptionOption.getValue());
      }

      if (this.wordSwapOption.isModified()) {
         modbusEdit.setWordSwap((Boolean)this.wordSwapOption.getValue());
      }

      if (this.analogInputGroup.isModified()) {
         modbusEdit.setAnalogInputMapSingle((Boolean)this.analogInputGroup.getValue());
      }

      if (this.analogOutputGroup.isModified()) {
         modbusEdit.setAnalogOutputMapSingle((Boolean)this.analogOutputGroup.getValue());
      }

      if (this.int32Group.isModified()) {
         modbusEdit.setInt32MapSingle((Boolean)this.int32Group.getValue());
      }

      if (this.int32ArrayGroup.isModified()) {
         modbusEdit.setInt32ArrayMapSingle((Boolean)this.int32ArrayGroup.getValue());
      }

      // isSignificant is checked first, so performEdit runs only when at least one setting was
      // set.
      if (modbusEdit.isSignificant() && modbusEdit.performEdit()) {
         UndoHistory.postEdit(modbusEdit);
      }

      UndoHistory.endGroup();
      this.bitOfWordDialog = null;
      this.dispose();
   }
}
