/*
 * Swing panel that edits the EtherNet/IP server held by a PLC, using an enable checkbox, a data
 * block count spinner, a device name field and one DataBlockPanel tab per data block. The
 * constructor builds the controls, fills them from the server model, and only then attaches
 * listeners and syncs the enabled state with the ConfigOwner. After that, every edit calls
 * owner.notifyChanged. Edits stay in the controls until saveState, which applies each change
 * through UndoHistory as a do/undo pair and releases and re-resolves tag attributions around the
 * data block swap. verify and hasUnsavedChanges check the panel's own controls first and then ask
 * each tab.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetIPServer;
import com.renlalio.common.model.plc.AdcEthernetIPServerDataBlock;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.tag.AdcTag;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.ProjectEvents.GroupChangeEvent;
import unnamed.ProjectEvents.GroupChangeEvent.GroupChangeKind;

@SuppressWarnings("serial")
public class EipServerPanel extends AbstractPlcConfigPanel
{
	/**
	 * Model this panel edits, taken from the PLC in the constructor; saveState writes to it and
	 * collectOperands reads its saved data blocks.
	 */
	private AdcEthernetIPServer server = null;
	/**
	 * Receives change notifications and the adapter enabled state, and supplies the parent
	 * component for error dialogs.
	 */
	private ConfigOwner owner = null;
	
	// @formatter:off
	// Variables declaration
	private CheckBoxField   enableCheckBox;
	private JLabel          deviceNameLabel;
	private JLabel          blockCountLabel;
	private JPanel          centerPanel;
	private JPanel          topPanel;
	private JideTabbedPane  dataBlockTabs = null;
	private CountSpinner    blockCountSpinner;
	private NameField       deviceNameField;
	// @formatter:on
	
	public EipServerPanel(ConfigOwner g, AdcPlc plc)
	{
		super(plc);

		server = plc.getInternalServer(AdcEthernetIPServer.class);
		owner = g;

		buildUi();
		loadFromModel();
		// Listeners are attached after loadFromModel, so filling the controls from the model sends
		// no notifyChanged to the owner.
		addListeners();
		setControlsEnabled(enableCheckBox.isSelected());
		owner.setAdapterEnabled(enableCheckBox.isSelected());
		setMinimumSize(getPreferredSize());
	}
	
	@Override
	public void applyCpuModule(AdcCpuModule module)
	{
		// The checkbox stays usable when the module lacks EtherNet/IP but the server is already
		// enabled, which lets such a configuration be switched off; otherwise the checkbox is
		// cleared and the other controls are disabled.
		boolean supportsEnip = module.supportsEip() || server.getEnable(); 
		enableCheckBox.setEnabled(supportsEnip);
		boolean enable = false;
		if(supportsEnip)
		{
			enable = enableCheckBox.isSelected();
		}
		else
		{
			enableCheckBox.setSelected(false);
		}
		setControlsEnabled(enable);
		owner.setAdapterEnabled(enable);
		owner.notifyChanged();
	}
	/**
	 * Enables or disables everything except the checkbox itself: the top-row controls, each tab
	 * header and each DataBlockPanel component.
	 */
	private void setControlsEnabled(boolean enabled)
	{
		blockCountSpinner.setEnabled(enabled);
		blockCountLabel.setEnabled(enabled);
		deviceNameField.setEnabled(enabled);
		deviceNameLabel.setEnabled(enabled);
		
		int numTabs = dataBlockTabs.getTabCount();
		for(int x = 0; x < numTabs; x++)
			dataBlockTabs.setEnabledAt(x, enabled);
		
		for(Component c : dataBlockTabs.getComponents())
			if(c instanceof DataBlockPanel)
				((DataBlockPanel) c).setEnabled(enabled);
	}
	
	private void addListeners()
	{
		blockCountSpinner.setMin(new Integer(AdcEthernetIPServer.MIN_DATA_BLOCKS));
		blockCountSpinner.setMax(new Integer(AdcEthernetIPServer.MAX_DATA_BLOCKS));
		blockCountSpinner.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent ce)
			{
				// Grows or shrinks the tab set to match the spinner; only the tabs change here,
				// and the server keeps its blocks until saveState.
				int curCount = dataBlockTabs.getTabCount();
				int newCount = (Integer) blockCountSpinner.getValue();
	
				if(newCount < curCount)
				{
					// Removes tabs from the end, so with 4 tabs and a new count of 2, the tabs at
					// index 3 and then 2 are dropped along with their unsaved edits.
					for(int x = curCount - 1; x >= newCount; x--)
						dataBlockTabs.removeTabAt(x);
				}
				else if(newCount > curCount)
				{
					// New blocks are numbered from curCount + 1, so going from 2 to 4 adds Data
					// Block 3 and Data Block 4 and then selects the last one.
					for(int x = curCount + 1; x <= newCount; x++)
					{
						AdcEthernetIPServerDataBlock b = new AdcEthernetIPServerDataBlock(x, "Data Block " + x);
						dataBlockTabs.addTab(b.getName(), new DataBlockPanel(owner, b));
					}
					dataBlockTabs.setSelectedIndex(newCount - 1);
				}
				
				owner.notifyChanged();
			}
		});
		
		enableCheckBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				setControlsEnabled(enableCheckBox.isSelected());
				owner.setAdapterEnabled(enableCheckBox.isSelected());
				owner.notifyChanged();
			}
		});
		
		deviceNameField.setMaxLength(AdcEthernetIPServer.MAX_DEVICE_NAME_LENGTH);
		// Every insert, removal or attribute change in the name text notifies the owner.
		deviceNameField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				owner.notifyChanged();
			}
	
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				owner.notifyChanged();
			}
	
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				owner.notifyChanged();
			}
		});
	}
	
	@Override
	protected List<AdcDataOperand> collectOperands()
	{
		// Gathers the tags of the blocks stored in the server model, not those shown in the tabs,
		// so saveState gets the old operands before setDataBlocks and the new ones after it; the
		// result is empty when the server has no blocks.
		List<AdcDataOperand> opList = new ArrayList<>();
		
		ArrayList<AdcEthernetIPServerDataBlock> blocks = server.getDataBlocks();
		if(blocks != null && !blocks.isEmpty())
			for(AdcEthernetIPServerDataBlock b : blocks)
				opList.addAll(b.getTags());
		return opList;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void loadFromModel()
	{
		if(server != null)
		{
			enableCheckBox.setValue(server.getEnable());
			
			int numDataBlocks = server.getNumberDataBlocks();
			blockCountSpinner.setValue(numDataBlocks);
			
			deviceNameField.setValue(server.getDeviceName());
	
			ArrayList<AdcEthernetIPServerDataBlock> blocks = server.getDataBlocks();
			
			// After the rebuild the earlier selection is restored only if that index still exists
			// in the new tab set.
			int idx = dataBlockTabs.getSelectedIndex();
			dataBlockTabs.removeAll();
			if(blocks != null && !blocks.isEmpty())
			{
				for(AdcEthernetIPServerDataBlock b : blocks)
				{
					dataBlockTabs.addTab(b.getName(), new DataBlockPanel(owner, b));
				}
				if(idx >= 0 && idx < dataBlockTabs.getTabCount())
					dataBlockTabs.setSelectedIndex(idx);
			}
		}
	}
	@Override
	protected void commitValues()
	{
		// Writes each control's current value back through setValue and then asks every block
		// panel to do the same.
		enableCheckBox.setValue(enableCheckBox.getValue());
		blockCountSpinner.setValue(blockCountSpinner.getValue());
		deviceNameField.setValue(deviceNameField.getText());
		for(Component c : dataBlockTabs.getComponents())
		{
			if(c instanceof DataBlockPanel)
			{
				((DataBlockPanel) c).commitValues();
			}
		}
	}
	
	@Override
	protected void saveState()
	{
		// Each step below runs only while every earlier UndoHistory action has returned true; the
		// first false skips the rest and ends in an IllegalArgumentException.
		boolean result = true;
		
		// Push an edit whose undo posts an EDITED event for the PLC before undoing
		UndoHistory.performAndPost(new SyncCheckedEdit(true) {
			@Override
			public void undo() {
				EventBus.post(new GroupChangeEvent(EipServerPanel.this.plc, GroupChangeKind.EDITED));
				super.undo();
			}				
		});
		
		boolean numDataBlockChange   = blockCountSpinner.isModified();
		if(result && numDataBlockChange)
		{
			int oldCount = server.getNumberDataBlocks();
			int newCount = (Integer) blockCountSpinner.getValue();
			// Each performActions call takes a do action and an undo action; the undo restores the
			// value captured just before the change.
			result &= UndoHistory.performActions(() -> server.setNumberDataBlocks(newCount),
								 				() -> server.setNumberDataBlocks(oldCount));
			blockCountSpinner.setValue(newCount);
		}
		if(result && deviceNameField.isModified())
		{
			String oldName = server.getDeviceName();
			String newName = deviceNameField.getText();
			result &= UndoHistory.performActions(() -> server.setDeviceName(newName),
								 				() -> server.setDeviceName(oldName));
			deviceNameField.setValue(newName);
		}
		
		// Resolve durable tag attributions
		TagNameDictionary context = ProjectManager.getTagnameDictionary();
		// Holds the enable state saved in the model before this save, and is reused as the undo
		// value for setEnable.
		boolean        undo = server.getEnable();
		// While the server was enabled, attributions for its currently saved operands are released
		// (false) before the blocks are replaced; undo resolves them again.
		if(result && undo)
		{
			List<AdcDataOperand> ops = collectOperands();
			result &= UndoHistory.performActions(() -> TagUtils.resolveOperandTags(false, ops, context, null), 
												() -> TagUtils.resolveOperandTags(true,  ops, context, null));
		}
		
		// Read before the enable change is applied; it decides whether the new operands are
		// resolved at the end.
		boolean enableState = (Boolean) enableCheckBox.getValue();
		if(result && enableCheckBox.isModified())
		{			
			result &= UndoHistory.performActions(() -> server.setEnable(enableState),
							  					() -> server.setEnable(undo));
		}
		
		// Those panels with a data model commit their changes to their data models
		ArrayList<AdcEthernetIPServerDataBlock> blocks0 = server.getDataBlocks();
		// Calls saveState on each tab in tab order and collects its data block; the resulting list
		// replaces the server's list only when equals finds a difference.
		ArrayList<AdcEthernetIPServerDataBlock> blocks1 = IntStream.range(0, dataBlockTabs.getTabCount())
				.mapToObj(x -> (DataBlockPanel) dataBlockTabs.getComponentAt(x))
				.peek(d -> d.saveState())
				.map(d -> d.getData())
				.collect(Collectors.toCollection(ArrayList::new));
		if(result && !blocks1.equals(blocks0))
		{
			result &= UndoHistory.performActions(() -> server.setDataBlocks(blocks1),
								 				() -> server.setDataBlocks(blocks0));
		}
		
		// The new blocks' operands are resolved (true) only when the adapter ends up enabled; undo
		// releases them.
		if(result && enableState)
		{
			List<AdcDataOperand> ops = collectOperands();
			result &= UndoHistory.performActions(() -> TagUtils.resolveOperandTags(true,  ops, context, null), 
												() -> TagUtils.resolveOperandTags(false, ops, context, null));
		}
		
		// The first run commits the control values; later runs post an EDITED event
		if(result)
		{
			// A one-element array lets the lambda flip its flag between runs; null is passed as
			// the undo action.
			final boolean[] allowSkip = { true };
			UndoHistory.performActions(() -> 
			{
				if(allowSkip[0])
				{
					commitValues();
					allowSkip[0] = false;
				}
				else
				{
					EventBus.post(new GroupChangeEvent(plc, GroupChangeKind.EDITED));
				}
			},
			null);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Reports pending edits only while the adapter is enabled, returning true at the first block
	 * panel that has any.
	 */
	public boolean hasPendingEdits()
	{
		if(enableCheckBox.isSelected()) 
		{
			for (Component c : dataBlockTabs.getComponents()) 
			{
				if (c instanceof DataBlockPanel) 
				{
					if (((DataBlockPanel) c).hasPendingEdits())
						return true;
				}
			}
		}
		return false;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean validateDataBlockTags()
	{
		// Check that tag array sizes are large enough to not overflow
		// Where a tag is used in several places, the highest requested element count is kept.
		final HashMap<String, Map.Entry<Integer, Map.Entry<String, String>>> tagSizes = new HashMap<>();
		// Maps each tag name to the largest element count any row requests, plus the tab title and
		// group name of that row; a tag used for 4 elements in Data Block 1 and 10 in Data Block 2
		// keeps 10 with Data Block 2 as its source.
		for(int x = 0, n = dataBlockTabs.getTabCount(); x < n; x++)
		{
			final int index = x;
			((DataBlockPanel)dataBlockTabs.getComponentAt(x)).getOperandRows().forEach(r -> 
			{
				AdcDataOperand op = (AdcDataOperand) r.getEditor().getValue();
				if(op != null)
				{
					String tagName = op.getTagNameData();
					Map.Entry<Integer, Map.Entry<String, String>> prev = tagSizes.get(tagName);
					
					int curElemCount = r.getNumElements();
					// Only a strictly larger count replaces the entry, so on a tie the first row
					// found in tab order stays the reported source.
					if(prev == null || prev.getKey() < curElemCount)
						tagSizes.put(tagName, new AbstractMap.SimpleEntry<Integer, Map.Entry<String, String>>(curElemCount, 
								new AbstractMap.SimpleEntry<>(dataBlockTabs.getTitleAt(index), r.getGroupName())));
				}
			});
		}
		
		List tags = IntStream.range(0, dataBlockTabs.getTabCount())
				.mapToObj(x -> (DataBlockPanel)dataBlockTabs.getComponentAt(x))
				.flatMap(DataBlockPanel::getOperandRows)
				.map(DataOperandEditor::getEditor)
				.collect(Collectors.toList());
		ModuleVerifier<AdcTag> verifier = new ModuleVerifier<AdcTag>(SwingUiHelper.windowOf(this), tags, tags);
		// Fails on the first tag whose declared element count is below the required maximum, after
		// showing which block and section asked for more.
		verifier.addCheck(l -> IntStream.range(0, l.size()).allMatch(x -> 
		{
			AdcTag t = l.get(x);
			String dataName = t.getTagName();
			Map.Entry<Integer, Map.Entry<String, String>> entry = tagSizes.get(dataName);
			
			int sizeReq = entry.getKey();
			if(t.getElementCount() < sizeReq)
			{
				Map.Entry<String, String> source = entry.getValue();
				
				JOptionPane.showMessageDialog(this, "Tag '" + dataName + "' in " + source.getValue() 
							+ " section of " + source.getKey() + " should have at least " + sizeReq + " elements.", 
							"Invalid Array Size", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}));
		
		// Rows are refreshed only after the check passes.
		if(verifier.verify())
		{
			// Refresh all OperandEditors contained in the DataBlockPanel
			IntStream.range(0, dataBlockTabs.getTabCount())
					.mapToObj(x -> (DataBlockPanel)dataBlockTabs.getComponentAt(x))
					.flatMap(DataBlockPanel::getOperandRows)
					.forEach(DataOperandEditor::refresh);
			return true;
		}
		
		return false;
	}
	
	@Override
	protected boolean verify() 
	{
		// With the adapter disabled nothing is checked and the save may go ahead.
		if(enableCheckBox.isSelected())
		{
			// EtherNet/IP device name
			if(deviceNameField.getText().isEmpty())
			{
				Dialogs.showError(owner.getOwnerComponent(), ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "NAME_LEN_ERROR"),
						ResourceLoader.getString("apps/uilabels/AdcEthernetIPConfig", "ERROR"));
				return false;
			}
			
			// The order is name first, then tag sizes across all blocks, then each block's own
			// checks; the first failure stops the run.
			if(!validateDataBlockTags())
				return false;
			
			for(Component c : dataBlockTabs.getComponents())
				if(c instanceof DataBlockPanel)
					if(!((DataBlockPanel) c).verify())
						return false;
		}
		
		return true;
	}
	
	@Override
	protected boolean hasUnsavedChanges()
	{
		// Any modified top-row control is enough; the block panels are asked only when none is
		// modified.
		if (!enableCheckBox.isModified() && !blockCountSpinner.isModified() && !deviceNameField.isModified())
		{
			for (Component c : dataBlockTabs.getComponents())
			{
				if (c instanceof DataBlockPanel)
					if (((DataBlockPanel) c).hasUnsavedChanges())
						return true;
			}
			return false;
		}
		return true;
	}
	
	private void buildUi()
	{
        
        setLayout(new BorderLayout(0, 10));
        
        // Top and center panels
        topPanel = new JPanel(new GridBagLayout());
        centerPanel = new JPanel(new GridBagLayout());
        add(topPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        
        // Top panel

        {
	        enableCheckBox = new CheckBoxField("Enable EtherNet/IP Adapter");
	        // Row 0 holds the checkbox across all four columns; row 1 holds the count label,
	        // spinner, device name label and name field.
	        topPanel.add(enableCheckBox,
	                        new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
	                        GridBagConstraints.WEST,
	                        GridBagConstraints.NONE,
	                        new Insets(0, 0, 5, 5),
	                        0, 0));
        }
        
        {
	        blockCountLabel = new JLabel("Number of Data Blocks (1 - 4)");
	        blockCountLabel.setFont(null);
	        topPanel.add(blockCountLabel,
	                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.WEST,
	                        GridBagConstraints.NONE,
	                        new Insets(0, 25, 0, 5),
	                        0, 0));
	        
	        blockCountSpinner = new CountSpinner();
	        // The minimum is cleared here; addListeners later sets the real bounds from
	        // AdcEthernetIPServer.
	        blockCountSpinner.setMin(null);
	        topPanel.add(blockCountSpinner,
	                        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.WEST,
	                        GridBagConstraints.NONE,
	                        new Insets(0, 0, 0, 5),
	                        0, 0));
        }
        
        {
	        deviceNameLabel = new JLabel("Device Name");
	        // weightx 1.0 gives this column the spare width, and EAST anchoring keeps the label
	        // beside the field at the right edge.
	        topPanel.add(deviceNameLabel,
	                        new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
	                        GridBagConstraints.EAST,
	                        GridBagConstraints.NONE,
	                        new Insets(0, 0, 0, 5),
	                        0, 0));
	        
	        deviceNameField = new NameField();
	        // Shown until loadFromModel replaces it with the server's name.
	        deviceNameField.setText(AdcEthernetIPServer.DEFAULT_DEVICE_NAME);
	        deviceNameField.setColumns(12);
	        topPanel.add(deviceNameField,
	                        new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.EAST,
	                        GridBagConstraints.NONE,
	                        new Insets(0, 0, 0, 0),
	                        0, 0));
        }
        
        dataBlockTabs = new JideTabbedPane(SwingConstants.TOP);
        centerPanel.add(dataBlockTabs,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.FIRST_LINE_START,
                        GridBagConstraints.BOTH,
                        new Insets(2, 2, 2, 2),
                        0, 0));
        // Tab titles cannot be edited and tabs cannot be closed, so the tab set changes only
        // through the spinner and loadFromModel.
        dataBlockTabs.setTabEditingAllowed(false);
        dataBlockTabs.setShowCloseButton(false);
        dataBlockTabs.setShowCloseButtonOnTab(false);
        dataBlockTabs.setRightClickSelect(false);
	}
}
