/*
 * EtherNet/IP explicit message: sends a service request (class, instance, optional attribute) to
 * a device connection, with input and output data arrays and status bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_EMSG extends AdcFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private int attributeId = 0;
	private String deviceName = "";
	private AdcDataOperand busyBit = null;
	private AdcDataOperand completeBit = null;
	private AdcDataOperand successBit = null;
	private AdcDataOperand errorBit = null;
	private AdcDataOperand timeoutBit = null;
	private AdcDataOperand errorString = null;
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
	public AdcDataOperand getBusyBit() {
		return resolveOperand(this.busyBit);
	}

	public void setBusyBit(AdcDataOperand busyBit) {
		this.busyBit = busyBit;
	}

	@XmlElement
	public AdcDataOperand getCompleteBit() {
		return resolveOperand(this.completeBit);
	}

	public void setCompleteBit(AdcDataOperand completeBit) {
		this.completeBit = completeBit;
	}

	@XmlElement
	public AdcDataOperand getSuccessBit() {
		return resolveOperand(this.successBit);
	}

	public void setSuccessBit(AdcDataOperand successBit) {
		this.successBit = successBit;
	}

	@XmlElement
	public AdcDataOperand getErrorBit() {
		return resolveOperand(this.errorBit);
	}

	public void setErrorBit(AdcDataOperand errorBit) {
		this.errorBit = errorBit;
	}

	@XmlElement
	public AdcDataOperand getTimeoutBit() {
		return resolveOperand(this.timeoutBit);
	}

	public void setTimeoutBit(AdcDataOperand timeoutBit) {
		this.timeoutBit = timeoutBit;
	}

	@XmlElement
	public AdcDataOperand getErrorString() {
		return resolveOperand(this.errorString);
	}

	public void setErrorString(AdcDataOperand errorString) {
		this.errorString = errorString;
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
		retval.add(getBusyBit());
		retval.add(getCompleteBit());
		retval.add(getSuccessBit());
		retval.add(getErrorBit());
		retval.add(getTimeoutBit());
		retval.add(getErrorString());
		retval.add(getInputDataArray());
		retval.add(getOutputDataArray());
		return retval;
	}

	/** Whether the message goes without a connection: no connection name is set. */
	public boolean isUnConnectedSelected() {
		return connectionName == null || connectionName.isEmpty();
	}

	@Override
	public Object clone() {
		return copy(new AdcInst_EMSG());
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_EMSG) {
			AdcInst_EMSG dest = (AdcInst_EMSG) oDestination;
			dest.attributeId = this.attributeId;
			dest.deviceName = this.deviceName;
			dest.busyBit = this.busyBit == null ? null : (AdcDataOperand) this.busyBit.clone();
			dest.completeBit = this.completeBit == null ? null : (AdcDataOperand) this.completeBit.clone();
			dest.successBit = this.successBit == null ? null : (AdcDataOperand) this.successBit.clone();
			dest.errorBit = this.errorBit == null ? null : (AdcDataOperand) this.errorBit.clone();
			dest.timeoutBit = this.timeoutBit == null ? null : (AdcDataOperand) this.timeoutBit.clone();
			dest.errorString = this.errorString == null ? null : (AdcDataOperand) this.errorString.clone();
			dest.connectionName = this.connectionName;
			dest.serviceName = this.serviceName;
			dest.serviceId = this.serviceId;
			dest.classId = this.classId;
			dest.instanceId = this.instanceId;
			dest.inputElements = this.inputElements;
			dest.outputElements = this.outputElements;
			dest.useAttributeId = this.useAttributeId;
			dest.inputDataArray = this.inputDataArray == null ? null : (AdcDataOperand) this.inputDataArray.clone();
			dest.outputDataArray = this.outputDataArray == null ? null : (AdcDataOperand) this.outputDataArray.clone();
			dest.inputEnable = this.inputEnable;
			dest.outputEnable = this.outputEnable;
		}
		return super.copy(oDestination);
	}
}
