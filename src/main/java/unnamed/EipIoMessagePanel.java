/*
 * Extends the message editor for an I/O message with three ParameterPanels that hold the message's
 * target-to-originator, originator-to-target and configuration data. Each overridden operation
 * calls the base version first and then applies the same step to the three panels: enabling,
 * verifying, change detection, value collection and editor lists. The panels are created in
 * setupTags, so anything that touches them needs setupTags to have run.
 */
package unnamed;

import com.renlalio.common.model.ModelObject;
import com.renlalio.common.model.plc.AdcEthernetIPIOMessage;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.EthernetIPMessageData;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.ButtonGroup;

public class EipIoMessagePanel extends EthernetIpMessageEditor {
	// =================== Fields =======================
	AdcEthernetIPIOMessage ioMessage = null;
	/**
	 * Holds the message's TO data, typed TARG_TO_ORIG; its RPI time is used when the application
	 * type is applied.
	 */
	ParameterPanel toTargetData = null;
	/**
	 * Holds the message's OT data, typed ORIG_TO_TARG.
	 */
	ParameterPanel toOriginatorData = null;
	ParameterPanel configData = null;

	// =============== Constructors ==========================================

	public EipIoMessagePanel(AdcEthernetIPIOMessage msg) {
		super(msg);
		ioMessage = msg;

		// setupTags creates the three panels, so it has to follow the ioMessage assignment and
		// come before the RPI listener is registered on toTargetData.
		setupTags();
		toTargetData.addRpiListener(this);
	}

	// ================ Methods ===========================

	@Override
	protected ParameterPanel[] createTabPanels() {
		// Slots are placed by the inherited tab indices. Each slot holds whatever its field
		// references at call time, which is null before setupTags.
		ParameterPanel[] panels = new ParameterPanel[3];

		panels[inputTabIndex] = toTargetData;
		panels[outputTabIndex] = toOriginatorData;
		panels[configTabIndex] = configData;

		return panels;
	}

	@Override
	protected boolean hasRpiField() {
		return false;
	}

	/**
	 * Override setupTags method in order to include setup of the new parameter panels
	 */
	@Override
	public void setupTags() {
		// Each call builds fresh panels from the message's current data before the base setup
		// runs.
		toTargetData = new ParameterPanel(this, ioMessage.getTOData(), EthernetIPMessageData.MessageDataType.TARG_TO_ORIG);
		toOriginatorData = new ParameterPanel(this, ioMessage.getOTData(), EthernetIPMessageData.MessageDataType.ORIG_TO_TARG);
		configData = new ParameterPanel(this, ioMessage.getConfigurationData(), EthernetIPMessageData.MessageDataType.CONFIG);

		super.setupTags(); // Call super.setupTags
	}

	/**
	 * Override of enableParameterEditors method. 
	 * Calls the superclass enableParameterEditors, and then enables or disables all parameter editors in the toTarget, toOriginator, and configData panels.
	 */
	@Override
	public void enableParameterEditors() {
		super.enableParameterEditors();

		Stream.of(toTargetData, toOriginatorData, configData).forEach(pp -> pp.updateEnabledState());
	}

	/**
	 * Override of verify method. Adds verification calls for each of the three new ParameterPanels. All four must pass for this method to return true.
	 */
	@Override
	public boolean verify() {
		boolean isValid = super.verify(); // Call super.verify()

		// Short-circuit evaluation means that once one check fails, the remaining panels are not
		// verified.
		isValid = isValid && toTargetData.verify();
		isValid = isValid && toOriginatorData.verify();
		isValid = isValid && configData.verify();

		return isValid;
	}

	/**
	 * Override of hasChanges method. Adds collection of changes from the newly-added ParameterPanels.
	 */
	@Override
	public boolean hasChanges() {
		return (super.hasChanges() || toTargetData.isModified() || toOriginatorData.isModified() || configData.isModified());
	}

	/**
	 * Override of collectValues method. Adds collection of the newly-added ParameterPanels.
	 */
	@Override
	public HashMap<ModelObject, HashMap<String, Object>> collectValues(HashMap<ModelObject, HashMap<String, Object>> paramHash) {
		HashMap<ModelObject, HashMap<String, Object>> newHash = super.collectValues(paramHash);

		newHash = toTargetData.collectValues(newHash);
		newHash = toOriginatorData.collectValues(newHash);
		newHash = configData.collectValues(newHash);

		return newHash;
	}

	/** Override of getEditors method. Adds the editors of the parameter panels to the list of configItems. */
	@Override
	public List<ConfigItem> getEditors() {
		// The panel editors are appended to the list returned by the base class, so that list
		// itself is modified.
		List<ConfigItem> configItems = super.getEditors();

		// Add parameter panel items into one list
		configItems.addAll(toTargetData.getEditors());
		configItems.addAll(toOriginatorData.getEditors());
		configItems.addAll(configData.getEditors());

		return configItems;
	}

	/**
	 * Re-applies the current application type to the ORIG_TO_TARG data, using the TARG_TO_ORIG
	 * panel's RPI time, when a ButtonGroup raised the event or the type is INPUT_LISTEN_ONLY. Any
	 * other value change is ignored here.
	 */
	@Override
	public void valueChanged(EditableValue src, Object value) {
		AdcEthernetIPMessage.ApplicationType lastAppType = getApplicationType();

		// If the event was generated by a button group or the last app type
		// requires some data sizes be cleared
		if (src instanceof ButtonGroup || lastAppType == AdcEthernetIPMessage.ApplicationType.INPUT_LISTEN_ONLY)
			// Apply the application type to the data sizes
			toOriginatorData.applyApplicationType(lastAppType, toTargetData.getRpiTimeValue());
	}
}
