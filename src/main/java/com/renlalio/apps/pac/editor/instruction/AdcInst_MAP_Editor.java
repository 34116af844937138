/*
 * Builds a Swing dialog that edits one AdcInst_MAP instruction. It lays out the module, axis,
 * status-tag and profile controls, binds each control to a named instruction property, and keeps
 * the derived parts of the form in step with what the user picks. Choosing a module reloads both
 * axis lists. Choosing axes, toggling the encoder option or changing the profile count recomputes
 * the maximum table entries shown. The profile-type radios swap between a Calculated card and a
 * User Defined card, and the shape radios enable or disable the slave-distance inputs. initLayout
 * must run first, because every later step uses the components it creates, and verify and
 * getRequiredFields read the current radio selections to decide which inputs matter.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInst_MAP;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.amc.AdcAmcAxisSetup;
import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.CheckBoxField;
import unnamed.ConfigItem;
import unnamed.CountSpinner;
import unnamed.Dialogs;
import unnamed.InstructionEditorPanel;
import unnamed.NumberField;
import unnamed.NumericTextField;
import unnamed.ItemKind;
import unnamed.PlcManager;
import unnamed.ValueComboBox;
import unnamed.RadioValueGroup;
import unnamed.ResourceLoader;
import unnamed.StructureChooserPanel;
import unnamed.TagFilter;
import unnamed.TagSelectorField;

/**
 * Supplies the MAP form for MotionInstructionEditor and fills in the inherited hooks refreshFields,
 * verify, getRequiredFields, getTagFields and isEditable, plus the header, body and footer getters
 * that return null. It uses tagContext and htmlRenderer from the base class.
 */
public class AdcInst_MAP_Editor extends MotionInstructionEditor
{
   /**
    * Looked up from the selected module name by refreshAxes(true), and null until then. It is also
    * null whenever that name has no module, such as the placeholder entry. In that case the axis
    * lists fall back to default names and updateAxisLabels passes axis id 0.
    */
   private AdcAmcModule amcModule;        
	/**
	 * Placed on the top row. setSlaveDistanceEnabled reads isUsingStructure so the slave distance
	 * field stays disabled while a structure is in use.
	 */
	private StructureChooserPanel   structureChooser;
   /**
    * When this is checked and the master and slave axis ids are equal, the block size is computed
    * in same-axis mode, both for the Max Entries label and for verify.
    */
   private CheckBoxField           encoderAsPrimaryCheck;
	private ValueComboBox         moduleNameSelector;
	/**
	 * Items are axis names with their ids as values. getValue gives the id used in the same-axis
	 * test, and getSelectedName gives the name that updateAxisLabels matches against the module's
	 * axes.
	 */
	private ValueComboBox         masterAxisSelector;
	private ValueComboBox         slaveAxisSelector;
	private InstructionEditorPanel editorPanel;
	private TagSelectorField      inProgressField;
	private TagSelectorField      completeField;
	private TagSelectorField      slavePositionField;
	private TagSelectorField      currentProfileField;
	private TagSelectorField      masterCycleField;
	private TagSelectorField      slaveCycleField;
	private TagSelectorField      slaveDistanceField;
	private TagSelectorField      phaseShiftField;	
	private TagSelectorField      instructionStatusField; 
	/**
	 * Maps the two profile-type buttons to 0 and 1 for ProfileType. The selected button decides
	 * the visible card, the required fields and what verify checks.
	 */
	private RadioValueGroup       profileTypeGroup;
	private JRadioButton          calculatedButton;
	private JRadioButton          userDefinedButton;
	private JPanel                userDefinedPanel;
	private JPanel                calculatedPanel;
	private JPanel                profileCardPanel;
	private JPanel                profileTypePanel;
	/**
	 * Bound to EntriesPerProfile. verify compares its value against the block size for the current
	 * profile count.
	 */
	private NumberField           entriesField;
	/**
	 * Bound to NumProfiles and kept within 1 to 4 by its model. Its value is the first argument to
	 * getProfileBlockSize.
	 */
	private CountSpinner          profilesSpinner;
	private TagSelectorField      masterDataField;
	private TagSelectorField      slaveDataField;
	private JLabel                masterDataUnitsLabel;
	private JLabel                slaveDataUnitsLabel;
	/**
	 * Maps Linear and Non-Linear to 0 and 1 for CalcProfType. Non-Linear is what enables the slave
	 * distance and non-linear factor inputs and makes slave distance required.
	 */
	private RadioValueGroup       shapeGroup;
	private JRadioButton          linearButton;
	private JRadioButton          nonLinearButton;
	private NumericTextField      nonLinearFactorField;
	private JLabel                masterCycleLabel;
	private JLabel                masterCycleUnitsLabel;
	private JLabel                slaveCycleLabel;
	private JLabel                slaveCycleUnitsLabel;
	private JLabel                slaveDistanceLabel;
	private JLabel                phaseShiftLabel;	
	/**
	 * Shows the value of getProfileBlockSize. This is the same upper limit that verify enforces on
	 * the table entry count.
	 */
	private JLabel                maxEntriesLabel;
	private JLabel                nonLinearFactorLabel;
	
	/**
	 * Read once from the PLC in the constructor. An empty list makes the module selector show a
	 * single placeholder entry instead.
	 */
	List<String>                  moduleNames                 = null;
	/**
	 * Holds the same instruction passed to the constructor, typed as AdcInst_MAP so the
	 * MAP-specific getProfileBlockSize can be called.
	 */
	AdcInst_MAP                      mapInstruction              = null;
	
	/**
	 * Registered on all three selectors, so the event source decides the action.
	 */
	ActionListener selectionListener = new ActionListener()
    {
   	@Override
		public void actionPerformed(final ActionEvent e)
   	{
			// Only ValueComboBox sources are handled. Events from any other source are ignored.
			if (e.getSource() instanceof ValueComboBox)
			{
				final ValueComboBox comboBox = (ValueComboBox)e.getSource();

				if (comboBox.equals(moduleNameSelector))
				{
					// A new module means new axes, so both axis lists are rebuilt and reset to
					// their first entry.
					refreshAxes(true);
				}
				else if (comboBox.equals(masterAxisSelector) || comboBox.equals(slaveAxisSelector))
				{
					// A changed axis pair can flip the same-axis test, and with it the block size
					// shown.
					updateBlockSize();
					updateAxisLabels();
				}
			}
		}
    };		


	public AdcInst_MAP_Editor(final Frame owner, final AdcInstruction inst)
	{
		super(owner, inst);
		// Throws ClassCastException for any other instruction type. Casting once here spares later
		// methods from repeating it.
		mapInstruction = (AdcInst_MAP)inst;
		// Must run before everything below, since every field used after this line is created
		// there.
		initLayout();
		editorPanel.addValueListener(this);
		editorPanel.bindToEditor(this);
		
		// The filters limit what each tag selector offers: boolean outputs for the two status
		// bits, numeric outputs for position, current profile and status, numeric inputs for the
		// cycle, distance and phase values, and one-dimensional numeric arrays for the two table
		// data tags.
		inProgressField.bind(tagSource, new TagFilter(ItemKind.BOOLEAN_OUT));
		inProgressField.setName("In Progress");
		inProgressField.setLabel("InProgress");
		completeField.bind(tagSource, new TagFilter(ItemKind.BOOLEAN_OUT));
		completeField.setName("Complete");
		completeField.setLabel("Complete");
		
		final TagFilter outputParam = new TagFilter(ItemKind.NUMBER_OUT);
		slavePositionField.bind(tagSource, outputParam);
		slavePositionField.setName("Slave Position");
		slavePositionField.setLabel("SlavePos");
		currentProfileField.bind(tagSource, outputParam);
		currentProfileField.setName("Current Profile");
		currentProfileField.setLabel("CurrentProfile");
		instructionStatusField.bind(tagSource, outputParam); 
      instructionStatusField.setName("Instruction Status");
      instructionStatusField.setLabel("Status");
      
      final TagFilter inputParam = new TagFilter(ItemKind.NUMBER_IN);
      masterCycleField.bind(tagSource, inputParam);
      masterCycleField.setName("Master Cycle");
      masterCycleField.setLabel("MasterCycle");
      slaveCycleField.bind(tagSource, inputParam);
      slaveCycleField.setName("Slave Cycle");
      slaveCycleField.setLabel("SlaveCycle");
      slaveDistanceField.bind(tagSource, inputParam);
      slaveDistanceField.setName("Slave Distance");
      slaveDistanceField.setLabel("SlaveDist");
      phaseShiftField.bind(tagSource, inputParam);
      phaseShiftField.setName("Phase Shift");
      phaseShiftField.setLabel("PhaseShift");
      
      final TagFilter arrayParam = new TagFilter(ItemKind.NUMBER_1D);
      masterDataField.bind(tagSource, arrayParam);
      masterDataField.setName("Master Data");
      slaveDataField.bind(tagSource, arrayParam);
      slaveDataField.setName("Slave Data");

      moduleNames = PlcManager.getPlc().getAmcModuleNames();
		// With no modules configured, a single placeholder name is shown. refreshAxes then finds
		// no module for that name and fills the axis lists with the default names.
		if (moduleNames.size() == 0)
		{
			List <String> noNames = new ArrayList<String>();
			noNames.add("No AMC Modules Configured");
			moduleNameSelector.setPorts(noNames);
		}
		else
		{
			moduleNameSelector.setItems(moduleNames);
		}
      
      // Buttons and values pair by position. Calculated stores 0 and User Defined 1 in
      // ProfileType; Linear stores 0 and Non-Linear 1 in CalcProfType.
      JRadioButton[] profileTypeButtons = {calculatedButton, userDefinedButton};
      Integer[] profileTypeValues = {0,1};
      profileTypeGroup.setItems(Arrays.asList(profileTypeButtons), Arrays.asList(profileTypeValues));
      JRadioButton[] profileLineShapeButtons = {linearButton, nonLinearButton};
      Integer[] profileLineShapeValues = {0,1};
      shapeGroup.setItems(Arrays.asList(profileLineShapeButtons), Arrays.asList(profileLineShapeValues));
      
      // Fills the axis selectors before the listeners are attached, so these initial setItems and
      // selectIndex calls cannot reach selectionListener.
      refreshAxes(true);
		
      moduleNameSelector.addActionListener(selectionListener);
      masterAxisSelector.addActionListener(selectionListener);
      slaveAxisSelector.addActionListener(selectionListener);
      
		// The name row and the component row pair up by index: position 0 binds Comment to
		// editorPanel, position 9 binds ProfileType to profileTypeGroup, and so on. Adding or
		// removing a property means editing both rows at the same position, otherwise every later
		// pair shifts onto the wrong component.
		populateTable(
			new Object[][] {
				{
					"Comment",
					"ModuleName",
					"SlavePosition",
					"CurrentProfile",
					"InProgressBit",
					"CompleteBit",
					"EncoderAsPrimaryMasterOpt",
					"MasterAxisId",
					"SlaveAxisId",
					"ProfileType",
               "CalcProfType",
					"MasterCycle",
					"SlaveCycle",
					"SlaveMatchDist",
					"PhaseShift",
               "NonLinearFactor",
					"NumProfiles",
					"EntriesPerProfile",
					"MasterData",
					"SlaveData",
					"InstructionStatus"
				},
				{
					editorPanel,
					moduleNameSelector,
					slavePositionField,
					currentProfileField,
					inProgressField,
					completeField,
               encoderAsPrimaryCheck,
					masterAxisSelector,
					slaveAxisSelector,					
					profileTypeGroup,
					shapeGroup,
					masterCycleField,
					slaveCycleField,
					slaveDistanceField,
					phaseShiftField,
               nonLinearFactorField,
					profilesSpinner,
					entriesField,
					masterDataField,
					slaveDataField,					
					instructionStatusField
				}
			}
		);
		
		// These calls bring the derived state in line with the values just bound. A radio button's
		// ActionListener fires on a user click, not when a selection is set in code. Without these
		// calls, the visible card, the enabled states, the unit labels and the Max Entries label
		// could reflect the defaults instead of the loaded instruction.
		updateAxisLabels();
		updateProfileCard();
		setSlaveDistanceEnabled(nonLinearButton.isSelected());
		updateBlockSize();
		
		setOptionalComponents(Arrays.asList(new JComponent[] { phaseShiftLabel }));
		
		final HashMap<String, String> options = HtmlUtil.getHTMLTagMap();
      structure.setValues(options);

		// Sizes the dialog to the preferred size of the finished layout, so it comes after all
		// components and their initial texts are in place.
		pack();
		
	}
	
	/**
	 * Shows the card whose name matches the selected profile-type radio; these strings must match
	 * the names used when the cards were added in initLayout. When neither button is selected, the
	 * name stays empty and the card panel keeps whatever it showed. For a fresh CardLayout that is
	 * the first card added, Calculated.
	 */
	private void updateProfileCard()
	{
      String currentShape = ""; 
      if (calculatedButton.isSelected())
         currentShape = "Calculated";
      else if (userDefinedButton.isSelected())
         currentShape = "User Defined";
      
      if (!currentShape.isEmpty())
      {
         CardLayout profileCard = (CardLayout)profileCardPanel.getLayout();
         profileCard.show(profileCardPanel, currentShape);
      }
   }
	
	/**
	 * Enables the non-linear inputs for the Non-Linear shape and disables them for Linear. The
	 * slave distance field also stays disabled while the structure chooser reports a structure in
	 * use. So with enable true and a structure chosen, the label is enabled but the field is not.
	 * The non-linear factor label and field ignore the structure chooser.
	 */
	private void setSlaveDistanceEnabled(final boolean enable)
	{
	   slaveDistanceLabel.setEnabled(enable);
	   slaveDistanceField.setEnabled(enable && !structureChooser.isUsingStructure());
	   nonLinearFactorLabel.setEnabled(enable);
	   nonLinearFactorField.setEnabled(enable);
	}
	
	/**
	 * Recomputes the Max Entries label from the profile count and the same-axis test. Example:
	 * with the encoder option checked, master and slave both on axis id 2 and the spinner at 3,
	 * this calls getProfileBlockSize(3, true). Unchecking the option gives getProfileBlockSize(3,
	 * false) even though the axes still match. With both selectors on Select axis (id 0) and the
	 * option checked, the axes count as the same.
	 */
	private void updateBlockSize()
	{
	   // The int casts unbox the selector values, so the ids compare by value rather than by
	   // Integer identity.
	   final boolean sameAxis = encoderAsPrimaryCheck.isSelected() && 
	                      (int)masterAxisSelector.getValue() == (int)slaveAxisSelector.getValue();
	   maxEntriesLabel.setText(mapInstruction.getProfileBlockSize((int)profilesSpinner.getValue(), sameAxis).toString());
	}
	
	/**
	 * Lists the inputs that must be filled for the current profile mode. User Defined needs both
	 * table data tags. Calculated needs master and slave cycle, plus slave distance only when
	 * Non-Linear is chosen. Example: Calculated with Linear yields two fields, Calculated with
	 * Non-Linear three. If neither profile type is selected, the list is empty.
	 */
	@Override
   protected Collection<ConfigItem> getSecondaryElements()
   {
      final ArrayList<ConfigItem> reqdFields = new ArrayList<ConfigItem>();
      
      if (userDefinedButton.isSelected())
      {
         reqdFields.add(masterDataField);
         reqdFields.add(slaveDataField);
      }
      else if (calculatedButton.isSelected())
      {
         reqdFields.add(masterCycleField);
         reqdFields.add(slaveCycleField);
         if (nonLinearButton.isSelected())
            reqdFields.add(slaveDistanceField);
      }
      
      return reqdFields;
   }

   /**
    * Returns all eleven tag selectors regardless of mode, including those on the card that is not
    * shown, unlike getRequiredFields, which depends on the selections.
    */
   @Override
   public Collection<ConfigItem> getElements()
   {
      final ArrayList<ConfigItem> fields = new ArrayList<ConfigItem>();
      fields.add(slavePositionField);
      fields.add(completeField);
      fields.add(inProgressField);
      fields.add(masterCycleField);
      fields.add(slaveCycleField);
      fields.add(currentProfileField );
      fields.add(instructionStatusField);
      fields.add(slaveDistanceField );
      fields.add(phaseShiftField );
      fields.add(masterDataField);
      fields.add(slaveDataField);
      return fields;
   }
   
   /**
    * Returns false when the User Defined entry count is out of range, after showing one error
    * dialog. The Calculated mode passes without any check here. The count must be at least 1 and
    * no larger than the block size for the current profile count and same-axis test. Example: if
    * getProfileBlockSize returns 256, an entry count of 0 gives the first message, 300 gives the
    * second, and 256 passes.
    */
   @Override
   protected boolean verify()
   {
      boolean isValid = true;
      // Same test as in updateBlockSize, so the limit checked here is the one shown in the Max
      // Entries label.
      final boolean sameAxis = encoderAsPrimaryCheck.isSelected() && 
                               (int)masterAxisSelector.getValue() == (int)slaveAxisSelector.getValue();
      
      if (userDefinedButton.isSelected())
      {
         if ((int)entriesField.getValue() <= 0)
         {
            Dialogs.showError(AdcInst_MAP_Editor.this, "The Number of Table Entries MUST be greater than 0",
                  ResourceLoader.getString("apps/uilabels/AdcInstructionErrors", "ERROR"));
            isValid = false;
         }
         else if ((int)entriesField.getValue() > mapInstruction.getProfileBlockSize((int)profilesSpinner.getValue(), sameAxis))
         {
            // The limit is computed again for the message text, with the same arguments as the
            // comparison above.
            Dialogs.showError(AdcInst_MAP_Editor.this, "The Number of Table Entries CAN NOT be greater than "+
                           mapInstruction.getProfileBlockSize((int)profilesSpinner.getValue(), sameAxis),
                        ResourceLoader.getString("apps/uilabels/AdcInstructionErrors", "ERROR"));
            isValid = false;
         }
      }
      else if (calculatedButton.isSelected())
      {
         
      }
         
      return isValid;
   }

   /**
    * Always true, so this editor never reports itself as read-only.
    */
   @Override
   protected boolean isEditable()
   {
      return true;
   }

   /**
    * The header, body and footer getters return null. This editor places all its components
    * directly on the content pane in initLayout.
    */
   @Override
   protected Component getHeaderComponent()
   {
      return null;
   }

   @Override
   protected Component getBodyComponent()
   {
      return null;
   }

   @Override
   protected Component getFooterComponent()
   {
      return null;
   }
  
   /**
    * Updates unit labels next to instruction fields based on selected master axis
    */
   private void updateAxisLabels()
	{
		// Axis id 0 is kept when there is no module, or when no axis name matches the selected
		// name, for example while Select axis is chosen. getAxisUnits then receives 0.
		int masterAxis = 0;
		
		if (amcModule != null)
		{
		   final HashMap<Integer, AdcAmcAxisSetup> axesByIdMap = amcModule.getAxesSetup();
	
		   // Matches on the display name rather than the selector value and stops at the first
		   // axis with that name. If two axes shared a name, the first one reached in the map's
		   // iteration order would be used.
		   for (Integer axisId : axesByIdMap.keySet())
		   {
			   final AdcAmcAxisSetup axisSetup = axesByIdMap.get(axisId);
	
			   if (java.util.Objects.equals(axisSetup.getAxisName(), masterAxisSelector.getSelectedName()))
			   {
				   masterAxis = axisId;
				   break;
			   }
		   }
		}
		
      // Only index 2 of the returned vector is used, and the same text goes to all four unit
      // labels, so the slave labels also show the master axis units. invalidate marks each label
      // for re-layout because the new text can have a different width.
      final Vector units = getAxisUnits(amcModule,masterAxis);
      masterCycleUnitsLabel.setText((String)units.get(2));
      masterCycleUnitsLabel.invalidate();
      slaveCycleUnitsLabel.setText((String)units.get(2));
      slaveCycleUnitsLabel.invalidate();
      masterDataUnitsLabel.setText((String)units.get(2));
      masterDataUnitsLabel.invalidate();
      slaveDataUnitsLabel.setText((String)units.get(2));
      slaveDataUnitsLabel.invalidate();
	}
	
	/**
	 * Refreshes without rebuilding the axis lists, so the current axis selections survive. Only
	 * the inherited refresh and the unit labels run.
	 */
	@Override
   protected void refreshFields()
	{
		refreshAxes(false);	
	}
	
	/**
	 * Sets master and slave axis selectors with known axes
	 */
	protected void refreshAxes(boolean refreshFromModule)
	{
      // The inherited refresh always runs first, whether or not the axis lists are rebuilt.
      super.refreshFields();
		if (refreshFromModule)
		{
			// Receives whatever the module selector shows, including the placeholder name when no
			// modules exist. A null result selects the default-name branch below.
			amcModule = PlcManager.getPlc().getAmcModule(moduleNameSelector.getSelectedName());
			
			final List<String> axesNamesList = new ArrayList<String>();
			final List<Integer> axesIdsList = new ArrayList<Integer>();
			
			if (amcModule != null)
			{
				// With a real module, the lists start with a Select axis entry whose id 0 marks no
				// choice, followed by the module's axes. Names and ids are appended together, so
				// they stay aligned index by index.
				axesNamesList.add("Select axis");
				axesIdsList.add(0);
				
				final Collection<AdcAmcAxisSetup> axesList = amcModule.getAxesSetup().values();
				
				for (AdcAmcAxisSetup axisSetup : axesList)
				{
					axesNamesList.add(axisSetup.getAxisName());
					axesIdsList.add(axisSetup.getAxisId());
				}			
			}
			else
			{
		      // Without a module, the lists come from the default axis map and have no Select axis
		      // entry. Names and ids are taken from values() and keySet() of one map, relying on
		      // the two views iterating in the same order to keep each name with its id.
		      final Map<Integer, String> axesMap = AdcAmcModule.AMC_INFO.GetDefaultAxisNamesMap();
		      
		      axesNamesList.addAll(axesMap.values());
		      axesIdsList.addAll(axesMap.keySet());
			}
			
			// Both selectors get identical lists and are reset to index 0, so switching module
			// discards any previous master and slave choice. With a real module, index 0 is Select
			// axis.
			masterAxisSelector.setItems(axesNamesList, axesIdsList);
			slaveAxisSelector.setItems(axesNamesList, axesIdsList);
			
			masterAxisSelector.setSelectedIndex(0);
			slaveAxisSelector.setSelectedIndex(0);
		}
		
		// Runs in both modes so the unit labels follow the current master axis.
		updateAxisLabels();
   }

	/**
	 * Creates every component and places it on a GridBagLayout content pane. Row 0 holds the
	 * structure chooser and row 1 the module name. Rows 1 to 5, columns 2 and 3, hold the status
	 * tags, and rows 2 to 5, columns 0 and 1, hold the Drivetrain box. Rows 7 to 9 hold the
	 * Profile Type box, row 10 the phase shift and row 11 the editor panel. Only the top part uses
	 * the currentRow counter; the boxes below are placed at fixed rows.
	 */
	private void initLayout()
	{
      Container container = this.getContentPane();
		container.setLayout(new GridBagLayout());
		
		int currentRow = 0;
		
		// Structure Chooser Start -------------------------------------------------------
		
		structureChooser = new StructureChooserPanel(this);
		container.add(      structureChooser,
   		                  new GridBagConstraints(0,
   		                                         currentRow,
   		                                         4, 1,
   		                                         0, 0,
   		                                         GridBagConstraints.EAST,
   		                                         GridBagConstraints.NONE,
   		                                         new Insets(0, 0, 15, 0),
   		                                         0, 0));
		currentRow++;
		
		// Created before the radio buttons, which are added to these groups as they are built.
		profileTypeGroup = new RadioValueGroup();
		shapeGroup = new RadioValueGroup();
		
		// Module Name
      container.add(      new JLabel("Module Name:"), 
                          new GridBagConstraints(0,
                                                 currentRow,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,5),
                                                 0,0));		   		         
		
      moduleNameSelector = new ValueComboBox();
      moduleNameSelector.setName("cbModuleName");
      container.add(      moduleNameSelector,
                          new GridBagConstraints(1,
                                                 currentRow,
                                                 1, 1,
                                                 0, 0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 5, 5),
                                                 0, 0));
      
      
      // In Progress
      container.add(      new JLabel("In Progress"),
                          new GridBagConstraints(2,
                                                 currentRow,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,5),
                                                 0,0));
		
		inProgressField = new TagSelectorField();
		// The post-increment places the field on the current row and then advances the counter, so
		// the next label and field pair lands one row lower. In Progress is on row 1, Complete on
		// 2, Slave Position on 3, Current Profile on 4 and Instruction Status on 5.
		container.add(      inProgressField,
                          new GridBagConstraints(3,
                                                 currentRow++,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,0),
                                                 0,0));
		
		// Complete
      container.add(      new JLabel("Complete"),
                          new GridBagConstraints(2,
                                                 currentRow,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,5),
                                                 0,0));
		
		completeField = new TagSelectorField();
		container.add(      completeField,
                          new GridBagConstraints(3,
                                                 currentRow++,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,0),
                                                 0,0));
		
		// Slave Position
      container.add(      new JLabel("Slave Position"),
                          new GridBagConstraints(2,
                                                 currentRow,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,5),
                                                 0,0));
		
		slavePositionField = new TagSelectorField();
		container.add(      slavePositionField,
                          new GridBagConstraints(3,
                                                 currentRow++,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,0),
                                                 0,0));
		
		
		// Current Profile
      container.add(      new JLabel("Current Profile"),
                          new GridBagConstraints(2,
                                                 currentRow,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,5),
                                                 0,0));
		
		currentProfileField = new TagSelectorField();
		container.add(      currentProfileField,
                          new GridBagConstraints(3,
                                                 currentRow++,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,0),
                                                 0,0));
		
		
		// Instruction Status		
		container.add(      new JLabel("Instruction Status"), 
		                    new GridBagConstraints( 2, currentRow, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,10,5,5), 0, 0));
		
		instructionStatusField = new TagSelectorField();
		container.add(      instructionStatusField, 
		                    new GridBagConstraints( 3, currentRow++, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0));
		
		//DriveTrain GroupBox ----------------------------------------------------------
		final JPanel driveTrainPanel = new JPanel();
		driveTrainPanel.setBorder(new TitledBorder(null, "Drivetrain", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		driveTrainPanel.setLayout(new GridBagLayout());
		{
         // Encoder as Primary Master 
         encoderAsPrimaryCheck = new CheckBoxField();
         encoderAsPrimaryCheck.setText("Use Encoder as Primary Master Axis");
         encoderAsPrimaryCheck.setName("encoderAsPrimaryMasterChkbx");
         // Toggling the encoder option can flip the same-axis test, so the Max Entries label is
         // recomputed.
         encoderAsPrimaryCheck.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent e)
            {  
               updateBlockSize();
            }
         });
         driveTrainPanel.add(encoderAsPrimaryCheck, 
                             new GridBagConstraints(0,
                                                    0,
                                                    2,1,
                                                    0,0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(5, 0, 0, 5),
                                                    0,0));
         
   		// Master Axis Name
   		driveTrainPanel.add(new JLabel("Master Axis"), 
   		                       new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
   		
   		masterAxisSelector = new ValueComboBox();
   		driveTrainPanel.add(masterAxisSelector, 
   		                    new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
   		
   		// Slave Axis Name
   		driveTrainPanel.add(new JLabel("Slave Axis"), 
   		                       new GridBagConstraints( 0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
   		
   		slaveAxisSelector = new ValueComboBox();

   		driveTrainPanel.add(slaveAxisSelector, 
   		                    new GridBagConstraints( 1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));

   		// Fixed at row 2 with a height of 4, so the box fills columns 0 and 1 beside status rows 2
   		// to 5 on the right. Its weightx of 1 with horizontal fill lets it take the spare width.
   		container.add(driveTrainPanel, 
   		              new GridBagConstraints( 0, 2, 2, 4, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0, 0));
		}
		
		//Profile Panel
		{
		   profileTypePanel = new JPanel(new GridBagLayout());
		   profileTypePanel.setBorder(new TitledBorder(null, "Profile Type", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		   {
   		   calculatedButton = new JRadioButton("Calculated");
   		   // Both profile-type buttons only switch the visible card. getRequiredFields and verify
   		   // read the selection when they run, so nothing else needs updating here.
   		   calculatedButton.addActionListener(new ActionListener()
            {
   		      public void actionPerformed(ActionEvent ae)
   		      {
   		         updateProfileCard();
   		      }
            });
   		   profileTypeGroup.add(calculatedButton);
   		   profileTypePanel.add(calculatedButton, 
   		                        new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,5,5), 0, 0));
   		   userDefinedButton = new JRadioButton("User Defined");
   		   userDefinedButton.addActionListener(new ActionListener()
            {
   		      public void actionPerformed(ActionEvent ae)
   		      {
   		         updateProfileCard();
   		      }
            });
   		   profileTypeGroup.add(userDefinedButton);
   		   profileTypePanel.add(userDefinedButton,
   		                        new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,5,5), 0, 0));
   		   
   		   // Cards are looked up by the names given when they are added, Calculated and User
   		   // Defined, and updateProfileCard uses the same strings.
   		   profileCardPanel = new JPanel(new CardLayout());
   		   
   		   // Calculated Panel
   		   calculatedPanel = new JPanel();
   		   calculatedPanel.setLayout(new GridBagLayout());
   		   masterCycleLabel = new JLabel("Master Cycle");
   		   calculatedPanel.add(masterCycleLabel,
   		                       new GridBagConstraints(0,
                                                  0,
                                                  1, 1, 
                                                  0, 0, 
                                                  GridBagConstraints.EAST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(0, 0, 5, 5), 
                                                  0, 0));
   		   masterCycleField = new TagSelectorField();
   		   calculatedPanel.add(masterCycleField,
   		                       new GridBagConstraints(1,
                                                  0,
                                                  1, 1, 
                                                  0, 0, 
                                                  GridBagConstraints.WEST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(0, 0, 5, 5), 
                                                  0, 0));
   		   masterCycleUnitsLabel = new JLabel("<units>");
   		   slaveCycleLabel = new JLabel("Slave Cycle");
   		   calculatedPanel.add(slaveCycleLabel,
   		                       new GridBagConstraints(0,
                                                  1,
                                                  1, 1, 
                                                  0, 0, 
                                                  GridBagConstraints.EAST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(0, 0, 5, 5), 
                                                  0, 0));
   		   slaveCycleField = new TagSelectorField();
   		   calculatedPanel.add(slaveCycleField,
   		                       new GridBagConstraints(1,
                                                  1,
                                                  1, 1, 
                                                  0, 0, 
                                                  GridBagConstraints.WEST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(0, 0, 5, 5), 
                                                  0, 0));
   		   slaveCycleUnitsLabel = new JLabel("<units>");
   		   linearButton = new JRadioButton("Linear");
   		   // Linear disables the slave distance and non-linear factor inputs; Non-Linear, below,
   		   // enables them.
   		   linearButton.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent ae)
               {
                  setSlaveDistanceEnabled(false);
               }
            });
   		   shapeGroup.add(linearButton);
   		   calculatedPanel.add(linearButton,
   		                       new GridBagConstraints(0,
                                                  2,
                                                  1, 1,
                                                  0, 0, 
                                                  GridBagConstraints.WEST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(0, 5, 5, 5), 
                                                  0, 0));
   		   nonLinearButton = new JRadioButton("Non-Linear");
   		   nonLinearButton.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent ae)
               {
                  setSlaveDistanceEnabled(true);
               }
            });
   		   shapeGroup.add(nonLinearButton);
   		   calculatedPanel.add(nonLinearButton,
   		                       new GridBagConstraints(1,
                                                  2,
                                                  1, 1,
                                                  0, 0, 
                                                  GridBagConstraints.WEST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(0, 5, 5, 5), 
                                                  0, 0));
   		   slaveDistanceLabel = new JLabel("Slave Distance");
   		   calculatedPanel.add(slaveDistanceLabel,
   		                       new GridBagConstraints(0,
                                                  3,
                                                  1, 1, 
                                                  0, 0, 
                                                  GridBagConstraints.EAST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(0, 0, 5, 5), 
                                                  0, 0));
   		   slaveDistanceField = new TagSelectorField();
   		   calculatedPanel.add(slaveDistanceField,
   		                       new GridBagConstraints(1,
                                                  3,
                                                  1, 1, 
                                                  0, 0, 
                                                  GridBagConstraints.WEST, 
                                                  GridBagConstraints.NONE, 
                                                  new Insets(0, 0, 5, 5), 
                                                  0, 0));
   		   // An empty label with weightx 1 in column 2 takes up the spare width, so the label and
   		   // field columns stay packed to the left.
   		   calculatedPanel.add(new JLabel(" "),
                            new GridBagConstraints(2,
                                                   3,
                                                   1, 1, 
                                                   1, 0, 
                                                   GridBagConstraints.WEST, 
                                                   GridBagConstraints.HORIZONTAL, 
                                                   new Insets(0, 0, 5, 5), 
                                                   0, 0));  
   		   nonLinearFactorLabel = new JLabel("Non-Linear Factor");
   		   calculatedPanel.add(nonLinearFactorLabel,
                            new GridBagConstraints(0,
                                                   4,
                                                   1, 1, 
                                                   0, 0, 
                                                   GridBagConstraints.WEST, 
                                                   GridBagConstraints.NONE, 
                                                   new Insets(0, 0, 5, 5), 
                                                   0, 0));
   		   nonLinearFactorField = new NumericTextField(true, -1.0, 1.0);
   		   nonLinearFactorField.setStrictParse(true);
   		   calculatedPanel.add(nonLinearFactorField, 
   		                       new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0,0));
   		   profileCardPanel.add(calculatedPanel, "Calculated");
   		   
   		   // User Defined Panel
   		   userDefinedPanel = new JPanel();
   		   userDefinedPanel.setLayout(new GridBagLayout());
   		   userDefinedPanel.add(new JLabel("Max Number of Profiles"), 
   		                      new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
   		   profilesSpinner = new CountSpinner();
   		   // Starts at 1 with minimum 1, maximum 4 and step 1, so the profile count passed to
   		   // getProfileBlockSize stays within 1 to 4.
   		   profilesSpinner.setModel(new SpinnerNumberModel(1, 1, 4, 1));
   		   // Every change of the profile count updates the Max Entries label.
   		   profilesSpinner.addChangeListener(new ChangeListener()
            {
   		      public void stateChanged(ChangeEvent ce)
   		      {
   		         updateBlockSize();
   		      }
            });
   		   userDefinedPanel.add(profilesSpinner, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
   		   
   		   userDefinedPanel.add(new JLabel("Table Entries / Profile"), 
                                  new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
   		   entriesField = new NumberField(false, true, true, 1, 1024);
            entriesField.setColumns(6);
            userDefinedPanel.add(entriesField, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            userDefinedPanel.add(new JLabel("Max Entries Allowed:"), 
                                 new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 5), 0, 0));
            // Placeholder text, replaced by the updateBlockSize call at the end of the
            // constructor.
            maxEntriesLabel = new JLabel("<max entries>");
            userDefinedPanel.add(maxEntriesLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            
            userDefinedPanel.add(new JLabel("Master Table Data"), 
                                 new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            masterDataField = new TagSelectorField();
            userDefinedPanel.add(masterDataField, new GridBagConstraints( 1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            masterDataUnitsLabel = new JLabel("<units>");
            userDefinedPanel.add(masterDataUnitsLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            userDefinedPanel.add(new JLabel("Slave Table Data"), 
                                 new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            slaveDataField = new TagSelectorField();
            userDefinedPanel.add(slaveDataField, new GridBagConstraints( 1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
            profileCardPanel.add(userDefinedPanel, "User Defined");
            slaveDataUnitsLabel = new JLabel("<units>");
            // weightx 1 with horizontal fill lets this last column absorb the spare width of the
            // card.
            userDefinedPanel.add(slaveDataUnitsLabel, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            
   		   profileTypePanel.add(profileCardPanel,
   		                        new GridBagConstraints(0,
   		                                               1,
   		                                               2, 2, 
   		                                               1, 0, 
   		                                               GridBagConstraints.EAST, 
   		                                               GridBagConstraints.HORIZONTAL, 
   		                                               new Insets(0,0,5,0), 
   		                                               0, 
   		                                               0));
   		   // Fixed at row 7, spanning all four columns and three rows. Nothing is placed on row 6,
   		   // so it takes no height between the two boxes.
   		   container.add(profileTypePanel,
   		                 new GridBagConstraints(0, 
   		                                        7, 
   		                                        4, 3, 
   		                                        0, 0, 
   		                                        GridBagConstraints.EAST, 
   		                                        GridBagConstraints.HORIZONTAL, 
   		                                        new Insets(0,0,5,5), 
   		                                        0, 
   		                                        0));
		   }
		}
		
		// Phase Shift
      phaseShiftLabel = new JLabel("Phase Shift");
		// The phase shift label sits on row 10, below the profile box. It is the only component
		// the constructor passes to setOptionalComponents.
		container.add(      phaseShiftLabel,
                          new GridBagConstraints(0, 10,1,1,0,0,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,5),0,0));
		
		phaseShiftField = new TagSelectorField();
		container.add(      phaseShiftField,
                          new GridBagConstraints(1,
                                                 10,
                                                 1,1,
                                                 0,0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0,0,5,5),
                                                 0,0));
		
		// Editor panel at the bottom -----------------------------------------------
		editorPanel = new InstructionEditorPanel();
		// The editor panel on row 11 spans all four columns and is bound to the Comment property.
		// The constructor also registers this dialog as its value listener.
		container.add(      editorPanel, 
                       new GridBagConstraints( 0, 11, 4, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));

	}
	
}
