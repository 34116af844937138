/*
 * Configure serial port: sets node, duplex, baud rate, parity, data and stop bits, RTS/CTS
 * handling and delays of a serial port, with status bits.
 */
package com.renlalio.common.model.instruction;

import java.util.List;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_CPS extends AdcRequestFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String portName = "";
	private AdcDataOperand nodeId = null;
	private int duplexMode = 0;
	private AdcDataOperand baudrate = null;
	private AdcDataOperand parity = null;
	private AdcDataOperand dataBits = null;
	private AdcDataOperand stopBits = null;
	private AdcDataOperand rTSMode = null;
	private AdcDataOperand rTSDelayOn = null;
	private AdcDataOperand rTSDelayOff = null;
	private AdcDataOperand cTSMode = null;
	private AdcDataOperand cTSTimeout = null;
	private AdcDataOperand reqRespDelay = null;
	private AdcDataOperand commHeartbeat = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_CPS() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_CPS(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_CPS DefaultInstance() {
		return new AdcInst_CPS("Configure Serial Port");
	}

	@Override
	public String getInstructionName() {
		return "CPS";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	@XmlElement
	public AdcDataOperand getNodeId() {
		return resolveOperand(this.nodeId);
	}

	public void setNodeId(AdcDataOperand nodeId) {
		this.nodeId = nodeId;
	}

	@XmlElement
	public int getDuplexMode() {
		return duplexMode;
	}

	public void setDuplexMode(int duplexMode) {
		this.duplexMode = duplexMode;
	}

	@XmlElement
	public AdcDataOperand getBaudrate() {
		return resolveOperand(this.baudrate);
	}

	public void setBaudrate(AdcDataOperand baudrate) {
		this.baudrate = baudrate;
	}

	@XmlElement
	public AdcDataOperand getParity() {
		return resolveOperand(this.parity);
	}

	public void setParity(AdcDataOperand parity) {
		this.parity = parity;
	}

	@XmlElement
	public AdcDataOperand getDataBits() {
		return resolveOperand(this.dataBits);
	}

	public void setDataBits(AdcDataOperand dataBits) {
		this.dataBits = dataBits;
	}

	@XmlElement
	public AdcDataOperand getStopBits() {
		return resolveOperand(this.stopBits);
	}

	public void setStopBits(AdcDataOperand stopBits) {
		this.stopBits = stopBits;
	}

	@XmlElement
	public AdcDataOperand getRTSMode() {
		return resolveOperand(this.rTSMode);
	}

	public void setRTSMode(AdcDataOperand rTSMode) {
		this.rTSMode = rTSMode;
	}

	@XmlElement
	public AdcDataOperand getRTSDelayOn() {
		return resolveOperand(this.rTSDelayOn);
	}

	public void setRTSDelayOn(AdcDataOperand rTSDelayOn) {
		this.rTSDelayOn = rTSDelayOn;
	}

	@XmlElement
	public AdcDataOperand getRTSDelayOff() {
		return resolveOperand(this.rTSDelayOff);
	}

	public void setRTSDelayOff(AdcDataOperand rTSDelayOff) {
		this.rTSDelayOff = rTSDelayOff;
	}

	@XmlElement
	public AdcDataOperand getCTSMode() {
		return resolveOperand(this.cTSMode);
	}

	public void setCTSMode(AdcDataOperand cTSMode) {
		this.cTSMode = cTSMode;
	}

	@XmlElement
	public AdcDataOperand getCTSTimeout() {
		return resolveOperand(this.cTSTimeout);
	}

	public void setCTSTimeout(AdcDataOperand cTSTimeout) {
		this.cTSTimeout = cTSTimeout;
	}

	@XmlElement
	public AdcDataOperand getReqRespDelay() {
		return resolveOperand(this.reqRespDelay);
	}

	public void setReqRespDelay(AdcDataOperand reqRespDelay) {
		this.reqRespDelay = reqRespDelay;
	}

	@XmlElement
	public AdcDataOperand getCommHeartbeat() {
		return resolveOperand(this.commHeartbeat);
	}

	public void setCommHeartbeat(AdcDataOperand commHeartbeat) {
		this.commHeartbeat = commHeartbeat;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getCompleteBit());
		retval.add(getSuccessBit());
		retval.add(getBusyBit());
		retval.add(getErrorBit());
		retval.add(getNodeId());
		retval.add(getBaudrate());
		retval.add(getParity());
		retval.add(getDataBits());
		retval.add(getStopBits());
		retval.add(getRTSMode());
		retval.add(getRTSDelayOn());
		retval.add(getRTSDelayOff());
		retval.add(getCTSMode());
		retval.add(getCTSTimeout());
		retval.add(getReqRespDelay());
		retval.add(getCommHeartbeat());
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_CPS) {
			AdcInst_CPS dest = (AdcInst_CPS) oDestination;
			dest.portName = this.portName;
			dest.nodeId = cloneOperand(this.nodeId);
			dest.duplexMode = this.duplexMode;
			dest.baudrate = cloneOperand(this.baudrate);
			dest.parity = cloneOperand(this.parity);
			dest.dataBits = cloneOperand(this.dataBits);
			dest.stopBits = cloneOperand(this.stopBits);
			dest.rTSMode = cloneOperand(this.rTSMode);
			dest.rTSDelayOn = cloneOperand(this.rTSDelayOn);
			dest.rTSDelayOff = cloneOperand(this.rTSDelayOff);
			dest.cTSMode = cloneOperand(this.cTSMode);
			dest.cTSTimeout = cloneOperand(this.cTSTimeout);
			dest.reqRespDelay = cloneOperand(this.reqRespDelay);
			dest.commHeartbeat = cloneOperand(this.commHeartbeat);
		}
		return super.copy(oDestination);
	}
}
