/*
 * GS1 drive protection parameters: thermal overload, auto restart, power loss, over-voltage and over-torque handling, speed search and output frequency limits.
 * A parameter group bean held by a GS drive module and written to the drive by the compiler.
 */
package com.renlalio.common.model.plc;

public class AdcGsProtectionData implements java.io.Serializable {

	private int thermalOload;
	private int autoRestartFlt;
	private int momPowerLoss;
	private int reverseInhibit;
	private int autoVoltageReg;
	private int ovVoltProtect;
	private int autoAccelDecel;
	private int ovTorqDetMode;
	private int ovTorqDetLev;
	private float ovTorqDetTime;
	private int ovAmpPrevAcc;
	private int ovAmpPrevOper;
	private float maxPwrLossSec;
	private float baseBlockSec;
	private int spdSearchAmpPct;
	private float upLimOutFreq;
	private float lowLimOutFreq;
	private int startUpLineLockout;

	public int getThermalOload() {
		return thermalOload;
	}

	public void setThermalOload(int thermalOload) {
		this.thermalOload = thermalOload;
	}

	public int getAutoRestartFlt() {
		return autoRestartFlt;
	}

	public void setAutoRestartFlt(int autoRestartFlt) {
		this.autoRestartFlt = autoRestartFlt;
	}

	public int getMomPowerLoss() {
		return momPowerLoss;
	}

	public void setMomPowerLoss(int momPowerLoss) {
		this.momPowerLoss = momPowerLoss;
	}

	public int getReverseInhibit() {
		return reverseInhibit;
	}

	public void setReverseInhibit(int reverseInhibit) {
		this.reverseInhibit = reverseInhibit;
	}

	public int getAutoVoltageReg() {
		return autoVoltageReg;
	}

	public void setAutoVoltageReg(int autoVoltageReg) {
		this.autoVoltageReg = autoVoltageReg;
	}

	public int getOvVoltProtect() {
		return ovVoltProtect;
	}

	public void setOvVoltProtect(int ovVoltProtect) {
		this.ovVoltProtect = ovVoltProtect;
	}

	public int getAutoAccelDecel() {
		return autoAccelDecel;
	}

	public void setAutoAccelDecel(int autoAccelDecel) {
		this.autoAccelDecel = autoAccelDecel;
	}

	public int getOvTorqDetMode() {
		return ovTorqDetMode;
	}

	public void setOvTorqDetMode(int ovTorqDetMode) {
		this.ovTorqDetMode = ovTorqDetMode;
	}

	public int getOvTorqDetLev() {
		return ovTorqDetLev;
	}

	public void setOvTorqDetLev(int ovTorqDetLev) {
		this.ovTorqDetLev = ovTorqDetLev;
	}

	public float getOvTorqDetTime() {
		return ovTorqDetTime;
	}

	public void setOvTorqDetTime(float ovTorqDetTime) {
		this.ovTorqDetTime = ovTorqDetTime;
	}

	public int getOvAmpPrevAcc() {
		return ovAmpPrevAcc;
	}

	public void setOvAmpPrevAcc(int ovAmpPrevAcc) {
		this.ovAmpPrevAcc = ovAmpPrevAcc;
	}

	public int getOvAmpPrevOper() {
		return ovAmpPrevOper;
	}

	public void setOvAmpPrevOper(int ovAmpPrevOper) {
		this.ovAmpPrevOper = ovAmpPrevOper;
	}

	public float getMaxPwrLossSec() {
		return maxPwrLossSec;
	}

	public void setMaxPwrLossSec(float maxPwrLossSec) {
		this.maxPwrLossSec = maxPwrLossSec;
	}

	public float getBaseBlockSec() {
		return baseBlockSec;
	}

	public void setBaseBlockSec(float baseBlockSec) {
		this.baseBlockSec = baseBlockSec;
	}

	public int getSpdSearchAmpPct() {
		return spdSearchAmpPct;
	}

	public void setSpdSearchAmpPct(int spdSearchAmpPct) {
		this.spdSearchAmpPct = spdSearchAmpPct;
	}

	public float getUpLimOutFreq() {
		return upLimOutFreq;
	}

	public void setUpLimOutFreq(float upLimOutFreq) {
		this.upLimOutFreq = upLimOutFreq;
	}

	public float getLowLimOutFreq() {
		return lowLimOutFreq;
	}

	public void setLowLimOutFreq(float lowLimOutFreq) {
		this.lowLimOutFreq = lowLimOutFreq;
	}

	public int getStartUpLineLockout() {
		return startUpLineLockout;
	}

	public void setStartUpLineLockout(int startUpLineLockout) {
		this.startUpLineLockout = startUpLineLockout;
	}
}
