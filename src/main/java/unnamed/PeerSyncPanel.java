/*
 * Swing panel that edits one peer sync device: its global id, enable bit, one or two data array
 * tags, and role-specific bit tags (status and data mismatch for a subscriber, duplicate publisher
 * for a publisher). The constructor only builds the widgets. configureControls must be called next
 * to bind the tag selectors to the tag dictionary, load the device's current values and attach
 * focus handling. verify rejects a global id held by another device and then runs ModuleVerifier
 * over the tag editors. save gathers only the modified fields into a property map keyed by the
 * device and applies it as undoable SettingsEdit objects inside one undo group.
 */
package unnamed;

import com.renlalio.common.model.EditableModel;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.PeerSync;
import com.renlalio.common.model.plc.PeerSyncPublisher;
import com.renlalio.common.model.plc.PeerSyncSubscriber;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class PeerSyncPanel extends JPanel {

    /**
     * Device being edited; its publisher or subscriber role decides which bit fields are shown,
     * verified and saved.
     */
    private PeerSync peerSync = null;
    /**
     * Tag dictionary taken from AppContext and used as the source for every tag selector's
     * choices.
     */
    private TagNameDictionary module = null;



    /**
     * The device must be stored before buildUi, because buildUi reads its role and current global
     * id to lay out and fill the widgets.
     */
    public PeerSyncPanel(PeerSync peerSync) {
        this.peerSync = peerSync;
        module = AppContext.getTagDictionary();

        buildUi();
    }

    /**
     * Must run after the constructor, since every field it touches is created in buildUi. Each
     * selector is bound with a type filter: enable accepts BOOLEAN_IN tags, both data fields
     * accept PRIMITIVE_1D tags, and the three status bits accept BOOLEAN_OUT tags.
     */
    public void configureControls() {

        TagFilter enable = new TagFilter(ItemKind.BOOLEAN_IN,false,false);
        enableBox.bind(module, enable );
        enableBox.setName("Enable");

        TagFilter data = new TagFilter(ItemKind.PRIMITIVE_1D,false,false);
        dataArrayBox.bind(module, data );
        dataArrayBox.setName("Data");
        dataBox2.bind(module, data );
        dataBox2.setName("Data2");
        
        TagFilter status = new TagFilter(ItemKind.BOOLEAN_OUT, false, false);
        statusBox.bind(module, status );
        statusBox.setName("Status");
        dataMismatchBox.bind(module, status );
        dataMismatchBox.setName("DataMismatch");
        duplicateBox.bind(module, status);
        duplicateBox.setName("DuplicatePublisher");

        // Loading comes before the enable toggle below, so the second data block's enabled state
        // follows the saved UseSecondData value rather than the checkbox default.
        loadFromPeerSync();
        
        setSecondDataEnabled(dataCheckBox.isSelected());
        updateDataTypeLabels();
        
        // The second data field gets the focus handler only while the second block is in use; the
        // checkbox listener in buildUi adds or removes it later.
        dataArrayBox.addFocusListener(focusHandler);
        
        if (dataCheckBox.isSelected()) {
            dataBox2.addFocusListener(focusHandler);
        }		
    }
    
    // Re-checks a data array tag when its text field loses focus and refreshes the shown data types.
    FocusListener focusHandler = new FocusListener() {

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
            // The component losing focus is the inner text field, so its DataCell parent is
            // compared with each selector's text field to decide which selector to re-check.
            Component changed = e.getComponent();
            // Temporary focus loss and focus moving to a button are skipped, so clicking a button
            // does not first trigger a silent tag check.
            if (!e.isTemporary() && !(e.getOppositeComponent() instanceof JButton)) {
                if (changed.getParent() instanceof DataCell) {
                    DataCell dc = (DataCell)changed.getParent();
                    if (dc.equals(dataArrayBox.getTextField())) {
                        checkTagAndRefresh(dataArrayBox);
                    } else if (dc.equals(dataBox2.getTextField())) {
                        checkTagAndRefresh(dataBox2);
                    }
                }
            }
            // Runs on every focus loss, including the skipped cases, so the type labels are always
            // refreshed.
            updateDataTypeLabels();
		}
	};


    /**
     * Verifies only this one selector, with no data editor list, and without a dialog. The type
     * label changes only when verification passes, so a rejected tag leaves the previous type text
     * in place.
     */
    private void checkTagAndRefresh(ConfigItem selector) {
    	if (selector != null) {
            ModuleVerifier test = new ModuleVerifier(SwingUiHelper.getMainFrame(),Arrays.asList(selector), null);
            if (test != null) {
                if (test.verify(true, false)) {
                    updateDataTypeLabel(selector);
                }
            }
        }
    }
    

    /**
     * Shared fields are checked first. Role-specific bits are consulted only while no edit has
     * been found, and only for the matching role. The second data field counts even while its
     * checkbox is off.
     */
    private boolean hasEdits() {
    	boolean hasEdits = globalIdBox.isModified() || enableBox.isChanged() || dataArrayBox.isChanged() || dataBox2.isChanged() || dataCheckBox.isModified();

		if (!hasEdits && peerSync.isSubscriber()) {
            boolean subedits = (statusBox.isChanged() || dataMismatchBox.isChanged());
            hasEdits = subedits;
        }
        if (!hasEdits && peerSync.isPublisher()) {
            hasEdits = duplicateBox.isChanged();
        }

    	return hasEdits;
    }
    
    /**
     * Enables or disables every widget of the second data block together. Disabling blanks the
     * info text; enabling refreshes the type labels, which reads the checkbox state to decide
     * whether the second label is updated.
     */
    private void setSecondDataEnabled(boolean is) {
		dataType2Label.setEnabled(is);
    	dataType2Box.setEnabled(is);
    	dataArray2InfoLabel.setEnabled(is);
    	if (!is) {
			dataArray2InfoLabel.setText("");
		} else {
			updateDataTypeLabels();
		}
    	dataArray2Label.setEnabled(is);
    	dataBox2.setEnabled(is);
    }


    /**
     * Widgets created in buildUi; they stay null until the constructor has run it.
     */
    private TagSelectorField statusBox;
    private TagSelectorField dataMismatchBox;
    private TagSelectorField duplicateBox;
    private JLabel globalIdLabel;
    private ValueComboBox globalIdBox;
    private TagSelectorField enableBox;
    private JLabel enableBoxLabel;
    private TagSelectorField dataArrayBox;
    private JLabel dataArrayLabel;
    private JLabel dataArrayInfoLabel;
    private JLabel dataTypeBox;
	private JLabel dataTypeLabel;
    private CheckBoxField dataCheckBox;
	private JLabel dataType2Label;
    private JLabel dataType2Box;
    private JLabel dataArray2InfoLabel;
    private TagSelectorField dataBox2;
    private JLabel dataArray2Label;
    
    /**
     * Compares against every other peer sync device on the PLC, skipping this device by reference.
     * Example: if another device uses id 5, an id of 5 returns false, while this device's own id
     * stays free.
     */
    private boolean isGlobalIdFree(int id) {
        return !PlcManager.getPlc().getPeerSyncDevices()
                .stream()
                .filter((device) -> device != peerSync && device.getGlobalId() == id)
                .findFirst()
                .isPresent();
    }


    /**
     * The publisher and subscriber casts happen only after the matching role check, so each
     * subtype's bit getters are called only on that subtype.
     */
    private void loadFromPeerSync() {
        enableBox.setValue(peerSync.getEnableBit());
        dataArrayBox.setValue(peerSync.getData());
        dataBox2.setValue(peerSync.getSecondData());
        globalIdBox.setValue(peerSync.getGlobalId());
		dataCheckBox.setValue(peerSync.getUseSecondData());

        if (peerSync.isPublisher()) {
            duplicateBox.setValue(((PeerSyncPublisher)peerSync).getDuplicatePublisherBit());
        }
        if (peerSync.isSubscriber()) {
            statusBox.setValue(((PeerSyncSubscriber)peerSync).getStatusBit());
            dataMismatchBox.setValue(((PeerSyncSubscriber)peerSync).getDataMismatchBit());
        }
    }
    
    /**
     * Tag selectors handed to ModuleVerifier. Enable and the first data array are always included,
     * the second data array only when the checkbox is selected, then the role's bits. The global
     * id and the checkbox are not tag editors, so they are left out.
     */
    public List<ConfigItem> getEditors() {
		ArrayList<ConfigItem> edits = new ArrayList<ConfigItem>(); 
		edits.add(enableBox);
		edits.add(dataArrayBox);
        if (dataCheckBox.isSelected()) {
			edits.add(dataBox2);
		}
		if (peerSync.isSubscriber()) {
			edits.add(statusBox);
            edits.add(dataMismatchBox);
		}
        if (peerSync.isPublisher()) {
            edits.add(duplicateBox);
        }
		
    	return edits;
    }
    
    /**
     * Enable and data selectors only; verify passes this list as ModuleVerifier's second argument
     * alongside the full editor list.
     */
    private List<ConfigItem> getDataEditors() {
		ArrayList<ConfigItem> edits = new ArrayList<ConfigItem>(); 
		edits.add(enableBox);
		edits.add(dataArrayBox);
        if (dataCheckBox.isSelected()) {
			edits.add(dataBox2);
		}
		
    	return edits;
    }
    
	/**
	 * Creates one SettingsEdit per changed model and posts it to the undo history only when
	 * performEdit reports success. Wrapping the loop in beginGroup and endGroup lets a single undo
	 * revert the whole save. The module parameter hides the field of the same name.
	 */
	private void applyEdits(AdcModule module, HashMap<EditableModel, HashMap<String, Object>> changes) {
		UndoHistory.beginGroup();
		Iterator<EditableModel> iter = changes.keySet().iterator();
		while(iter.hasNext()) {
			EditableModel target = iter.next();
			HashMap<String, Object> edits = changes.get(target);
			AsyncUndoableEdit edit = new SettingsEdit(module, target, edits);
			if (edit.performEdit()) {
				UndoHistory.postEdit(edit);
			}
		}

		UndoHistory.endGroup();
	}

    /**
     * Shows "-----" when the selector holds no value; otherwise it shows the display name of the
     * tag's data type. The value is cast to AdcDataOperand and its data to AdcAbstractTag. The
     * item is matched against the two data selectors, and any other item changes no label.
     */
    private void updateDataTypeLabel(ConfigItem item) {
		
		String type = "-----";
		AdcDataOperand data = (AdcDataOperand)item.getValue();
		if (data != null) {
			type = TagUtils.getCleanDisplayTypeName(((AdcAbstractTag)data.getData()).getDataType());
		}
		
		if (item.equals(dataArrayBox)) {
			dataTypeBox.setText(type);
		}
		else if (item.equals(dataBox2)) {
			dataType2Box.setText(type);
		}
	}
    
    /**
     * The second type label is refreshed only while the second block is selected, so a disabled
     * block keeps its current text.
     */
    private void updateDataTypeLabels() {
		updateDataTypeLabel(dataArrayBox);
		if (dataCheckBox.isSelected()) {
			updateDataTypeLabel(dataBox2);
		}
	}
    
    /**
     * The global id check comes first: an id held by another device shows an error dialog and
     * stops before any tag verification. The cast expects the selector's value to be an Integer.
     */
    public boolean verify() {
		int globalId = (Integer)globalIdBox.getValue();
        if (!isGlobalIdFree(globalId)) {
            Dialogs.showError(SwingUtilities.getWindowAncestor(this), ResourceLoader.getString("apps/uilabels/AdcExternalDeviceConfig", "USED_GLOBALID_ERROR", globalId), ResourceLoader.getString("apps/uilabels/AdcModuleView", "ERROR"));
            return false;
        }
    	ModuleVerifier test = new ModuleVerifier(SwingUtilities.getWindowAncestor(this),getEditors(), getDataEditors());
    	return test.verify();
    }

    /**
     * Only modified fields are written, under their property names, and the device is added to
     * retval only when hasEdits finds a change. With no change, retval comes back empty and save
     * returns false. Example: changing only the enable tag yields {peerSync: {"EnableBit": tag}}.
     */
    private HashMap<EditableModel, HashMap<String, Object>> collectChanges(HashMap<EditableModel, HashMap<String, Object>> retval) {
    	HashMap<String, Object> hashit = new HashMap<String, Object>();

		if (hasEdits()) {

            if (globalIdBox.isModified()) {
                hashit.put("GlobalId", globalIdBox.getValue());
            }
			if (enableBox.isChanged()) {
				hashit.put("EnableBit", enableBox.getValue());
			}
			if (dataArrayBox.isChanged()) {
				hashit.put("Data", dataArrayBox.getValue());
			}
			if (dataBox2.isChanged()) {
				hashit.put("SecondData", dataBox2.getValue());
			}
			if (dataCheckBox.isModified()) {
                hashit.put("UseSecondData", dataCheckBox.getValue());
			}
            if ((peerSync.isPublisher())
                    && duplicateBox.isChanged()) {
                hashit.put("DuplicatePublisherBit", duplicateBox.getValue());
            }
            if (peerSync.isSubscriber()) {
                if (statusBox.isChanged()) {
                    hashit.put("StatusBit", statusBox.getValue());
                }
                if (dataMismatchBox.isChanged()) {
                    hashit.put("DataMismatchBit", dataMismatchBox.getValue());
                }
            }

			retval.put(peerSync, hashit);
		}
        
        return retval;
    }
    
    /**
     * True means a change map was built and passed to applyEdits, even if an individual
     * performEdit then reports failure; false means nothing was modified.
     */
    public boolean save() {
    	HashMap<EditableModel, HashMap<String, Object>> settings = new HashMap<EditableModel, HashMap<String, Object>>();
    	settings = collectChanges(settings);
    	if (settings.size() > 0) {
			applyEdits(peerSync, settings);
            return true;
    	} else {
            return false;
        }
    }

    /**
     * Lays out a GridBagLayout. Row 1 holds the global id and the subscriber activity tag. Row 2
     * holds enable and the role bit. Rows 3 and 4 hold the first data type and array, row 5 the
     * checkbox, and rows 6 and 7 the second block. Publisher and subscriber widgets share columns
     * 3 and 4 of row 2, and only the matching role's pair is added. The status selector is always
     * added but hidden for publishers.
     */
    private void buildUi() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(5, 0, 15, 0));

        globalIdLabel = new JLabel("Global Id");
        // The label changes for a subscriber, whose global id is the one it listens for.
        if (peerSync.isSubscriber()) {
            globalIdLabel.setText("Listen For Global Id");
        }
        add(globalIdLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 00, 5, 5), 0, 0));
        // Offer ids 1 to 32 not used by other peer sync devices, plus this device's own id.
        Vector<Integer> globalIdInUse = PlcManager.getPlc().getPeerSyncDeviceNodes();
        Set<Integer> possibleGlobalId = IntStream.range(1, 33).filter((id) -> !(globalIdInUse.contains(id))).boxed().collect(Collectors.toSet());
        // Adding the device's own id keeps its current value selectable even when the in-use list
        // contains it; the set ignores a duplicate. Example: with nodes 3, 5 and 7 in use and this
        // device on 7, the choices are 1, 2, 4, 6 and 7 through 32.
        possibleGlobalId.add(peerSync.getGlobalId());
        
        globalIdBox = new ValueComboBox(new ArrayList<Integer>(possibleGlobalId));
        // The prototype value sets the combo box width instead of sizing it from the list
        // contents.
        globalIdBox.setPrototypeDisplayValue("MMM");
        add(globalIdBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        JLabel activityLabel =new JLabel("Activity");
        activityLabel.setVisible(peerSync.isSubscriber());
        add(activityLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        statusBox = new TagSelectorField();
        statusBox.setName("Status");
        statusBox.setVisible(peerSync.isSubscriber());
        add(statusBox, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        enableBoxLabel = new JLabel("Enable");
        add(enableBoxLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 15, 5), 0, 0));
        enableBox = new TagSelectorField();
        enableBox.setName("Enable");
        add(enableBox, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 5), 0, 0));
        JLabel duplicateLabel = new JLabel("Duplicate Publisher");
        duplicateLabel.setVisible(peerSync.isPublisher());
        if (peerSync.isPublisher()) add(duplicateLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 15, 5), 0, 0));
        duplicateBox = new TagSelectorField();
        duplicateBox.setName("DuplicatePublisher");
        duplicateBox.setVisible(peerSync.isPublisher());
        if (peerSync.isPublisher()) add(duplicateBox, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
        JLabel mismatchLabel = new JLabel("Datatype Mismatch");
        mismatchLabel.setVisible(peerSync.isSubscriber());
        if (peerSync.isSubscriber()) add(mismatchLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 15, 5), 0, 0));
        dataMismatchBox = new TagSelectorField();
        dataMismatchBox.setName("DataMismatch");
        dataMismatchBox.setVisible(peerSync.isSubscriber());
        if (peerSync.isSubscriber()) add(dataMismatchBox, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));

        dataTypeLabel = new JLabel("DataType:");
        add(dataTypeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        dataTypeBox = new JLabel("-----");
        add(dataTypeBox, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        dataArrayLabel = new JLabel("Data Array");
        add(dataArrayLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        dataArrayBox = new TagSelectorField();
        dataArrayBox.setName("Data Array");
        add(dataArrayBox, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        dataArrayInfoLabel = new JLabel();
        add(dataArrayInfoLabel, new GridBagConstraints(3, 4, 3, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        dataCheckBox = new CheckBoxField();
        add(dataCheckBox, new GridBagConstraints(0, 5, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));
        dataCheckBox.setText("Add a Second Data Block");
		// Attaches the focus handler to the second data field only while it is enabled and
		// detaches it when disabled, then toggles the block's widgets and labels.
		dataCheckBox.addActionListener((e) -> {
			boolean is = dataCheckBox.isSelected();
			if (is) {
				dataBox2.addFocusListener(focusHandler);
			} else {
				dataBox2.removeFocusListener(focusHandler);
			}
			setSecondDataEnabled(is);
		});

		dataType2Label = new JLabel("DataType:");
		add(dataType2Label, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        dataType2Box = new JLabel("-----");
        add(dataType2Box, new GridBagConstraints(1, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        dataArray2Label = new JLabel("Data Array");
        add(dataArray2Label, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        // Created after the checkbox listener is registered; that is fine because the listener
        // reads this field only when it fires.
        dataBox2 = new TagSelectorField();
        dataBox2.setName("Data2 Array");
        add(dataBox2, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        dataArray2InfoLabel = new JLabel();
        add(dataArray2InfoLabel, new GridBagConstraints(3, 7, 3, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    }

}
