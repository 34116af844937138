/*
 * GS-series drive on the CPU's drive network. The drive type is the id of its model definition
 * (1 GS1 ... 5 GS20); the model type is the drive's rating as the drive reports it. Discovery
 * records how many further drives answered at the same node and any problem found; the ladder
 * editor marks whether read and write instructions use the drive.
 */
package com.renlalio.common.model.plc;

import com.renlalio.common.model.ConfigData;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public abstract class AdcGsDriveModule extends AdcPeripheralSlaveModule {

	private int modelType;
	private int numDuplicates;
	private boolean hasReadInstruction;
	private boolean hasWriteInstruction;
	private RouteKind route;
	private AdcDataOperand driveReady;
	private final List<String> errorMessages = new ArrayList<String>();

	public AdcGsDriveModule() {
		super();
	}

	/**
	 * A drive found on the network whose model is not known.
	 */
	public AdcGsDriveModule(final int nodeNumber) {
		super(true);
		setNodeNumber(nodeNumber);
	}

	/**
	 * The id of the drive's model definition; 0 for a drive of unknown model.
	 */
	public int getDriveType() {
		return (getModelDef() != null) ? getModelDef().getId() : 0;
	}

	/**
	 * Part number of the drive type.
	 */
	public String getDriveTypePN() {
		return (getModelDef() != null) ? getModelDef().getPartNumber() : "";
	}

	/**
	 * A drive of a known model, as opposed to one discovery could not identify.
	 */
	public boolean isNative() {
		return getModelDef() != null;
	}

	@XmlElement
	public int getModelType() {
		return modelType;
	}

	public void setModelType(final int modelType) {
		this.modelType = modelType;
	}

	public int getNumDuplicates() {
		return numDuplicates;
	}

	public void setNumDuplicates(final int numDuplicates) {
		this.numDuplicates = numDuplicates;
	}

	public boolean hasDuplicates() {
		return numDuplicates > 0;
	}

	public void addErrorMessage(final String message) {
		errorMessages.add(message);
	}

	public List<String> getErrorMessages() {
		return errorMessages;
	}

	/**
	 * The drive's block in the module configuration file: its drive type and model type, a short
	 * each (the settings go by its setup command); this layout was chosen here.
	 */
	@Override
	public ConfigData getConfigData() {
		return new ConfigData() {
			public int getSize() {
				return 4;
			}

			public byte[] getBytes() {
				return java.nio.ByteBuffer.allocate(4).putShort((short) getDriveType()).putShort((short) getModelType()).array();
			}
		};
	}

	public boolean getHasReadInstruction() {
		return hasReadInstruction;
	}

	public void setHasReadInstruction(final boolean hasReadInstruction) {
		this.hasReadInstruction = hasReadInstruction;
	}

	public boolean getHasWriteInstruction() {
		return hasWriteInstruction;
	}

	public void setHasWriteInstruction(final boolean hasWriteInstruction) {
		this.hasWriteInstruction = hasWriteInstruction;
	}

	public RouteKind getRoute() {
		return route;
	}

	public void setRoute(final RouteKind route) {
		this.route = route;
	}

	/**
	 * Drive parameters that must hold given values, keyed by start address; null when the drive
	 * type has none to check.
	 */
	public Map<Integer, List<Integer>> getValidationAddrs() {
		return null;
	}

	/**
	 * The output that shows the drive is ready; null until one is assigned.
	 */
	public AdcDataOperand getDriveReady() {
		return driveReady;
	}

	public void setDriveReady(final AdcDataOperand driveReady) {
		this.driveReady = driveReady;
	}

}
