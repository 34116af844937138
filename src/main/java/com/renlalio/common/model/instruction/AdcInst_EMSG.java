/*
 * EtherNet/IP explicit message: sends a service request (class, instance, optional attribute) to
 * a device connection, with input and output data arrays and status bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_EMSG extends AdcStatusFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int attributeId = 0;
	private String deviceName = "";
	private String connectionName = "";
	private String serviceName = "";
	private int serviceId = 0;
	private int classId = 0;
	private int instanceId = 0;
	private int inputElements = 0;
	private int outputElements = 0;
	private boolean useAttributeId = false;
	private AdcDataOperand inputDataArray = null;
	private AdcDataOperand outputDataArray = null;
	private boolean inputEnable = false;
	private boolean outputEnable = false;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_EMSG() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_EMSG(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_EMSG DefaultInstance() {
		return new AdcInst_EMSG("EtherNet/IP Explicit Message");
	}

	@Override
	public String getInstructionName() {
		return "EMSG";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public int getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
	}

	@XmlElement
	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@XmlElement
	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	@XmlElement
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@XmlElement
	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	@XmlElement
	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	@XmlElement
	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	@XmlElement
	public int getInputElements() {
		return inputElements;
	}

	public void setInputElements(int inputElements) {
		this.inputElements = inputElements;
	}

	@XmlElement
	public int getOutputElements() {
		return outputElements;
	}

	public void setOutputElements(int outputElements) {
		this.outputElements = outputElements;
	}

	@XmlElement
	public boolean getUseAttributeId() {
		return useAttributeId;
	}

	public void setUseAttributeId(boolean useAttributeId) {
		this.useAttributeId = useAttributeId;
	}

	@XmlElement
	public AdcDataOperand getInputDataArray() {
		return resolveOperand(this.inputDataArray);
	}

	public void setInputDataArray(AdcDataOperand inputDataArray) {
		this.inputDataArray = inputDataArray;
	}

	@XmlElement
	public AdcDataOperand getOutputDataArray() {
		return resolveOperand(this.outputDataArray);
	}

	public void setOutputDataArray(AdcDataOperand outputDataArray) {
		this.outputDataArray = outputDataArray;
	}

	@XmlElement
	public boolean getInputEnable() {
		return inputEnable;
	}

	public void setInputEnable(boolean inputEnable) {
		this.inputEnable = inputEnable;
	}

	@XmlElement
	public boolean getOutputEnable() {
		return outputEnable;
	}

	public void setOutputEnable(boolean outputEnable) {
		this.outputEnable = outputEnable;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getInputDataArray());
		retval.add(getOutputDataArray());
		return retval;
	}

	/** Whether the message goes without a connection: no connection name is set. */
	public boolean isUnConnectedSelected() {
		return connectionName == null || connectionName.isEmpty();
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_EMSG) {
			AdcInst_EMSG dest = (AdcInst_EMSG) oDestination;
			dest.attributeId = this.attributeId;
			dest.deviceName = this.deviceName;
			dest.connectionName = this.connectionName;
			dest.serviceName = this.serviceName;
			dest.serviceId = this.serviceId;
			dest.classId = this.classId;
			dest.instanceId = this.instanceId;
			dest.inputElements = this.inputElements;
			dest.outputElements = this.outputElements;
			dest.useAttributeId = this.useAttributeId;
			dest.inputDataArray = cloneOperand(this.inputDataArray);
			dest.outputDataArray = cloneOperand(this.outputDataArray);
			dest.inputEnable = this.inputEnable;
			dest.outputEnable = this.outputEnable;
		}
		return super.copy(oDestination);
	}
}
