/*
 * GS1 drive ramp parameters: stop method, acceleration and deceleration times and S-curves, skip frequencies and band, DC injection braking.
 * A parameter group bean held by a GS drive module and written to the drive by the compiler.
 */
package com.renlalio.common.model.plc;

public class AdcGsRampsData implements java.io.Serializable {

	private int stopMethods;
	private float accelTime1;
	private float decelTime1;
	private int accelSCurve;
	private int decelSCurve;
	private float accelTime2;
	private float decelTime2;
	private int decelTime2Sel;
	private float accelTrans;
	private float decelTrans;
	private float skipFrequency1;
	private float skipFrequency2;
	private float skipFrequency3;
	private float skipFreqBand;
	private int dcInjVoltage;
	private float dcInjStartSec;
	private float dcInjStopSec;
	private float dcInjStartHz;

	public int getStopMethods() {
		return stopMethods;
	}

	public void setStopMethods(int stopMethods) {
		this.stopMethods = stopMethods;
	}

	public float getAccelTime1() {
		return accelTime1;
	}

	public void setAccelTime1(float accelTime1) {
		this.accelTime1 = accelTime1;
	}

	public float getDecelTime1() {
		return decelTime1;
	}

	public void setDecelTime1(float decelTime1) {
		this.decelTime1 = decelTime1;
	}

	public int getAccelSCurve() {
		return accelSCurve;
	}

	public void setAccelSCurve(int accelSCurve) {
		this.accelSCurve = accelSCurve;
	}

	public int getDecelSCurve() {
		return decelSCurve;
	}

	public void setDecelSCurve(int decelSCurve) {
		this.decelSCurve = decelSCurve;
	}

	public float getAccelTime2() {
		return accelTime2;
	}

	public void setAccelTime2(float accelTime2) {
		this.accelTime2 = accelTime2;
	}

	public float getDecelTime2() {
		return decelTime2;
	}

	public void setDecelTime2(float decelTime2) {
		this.decelTime2 = decelTime2;
	}

	public int getDecelTime2Sel() {
		return decelTime2Sel;
	}

	public void setDecelTime2Sel(int decelTime2Sel) {
		this.decelTime2Sel = decelTime2Sel;
	}

	public float getAccelTrans() {
		return accelTrans;
	}

	public void setAccelTrans(float accelTrans) {
		this.accelTrans = accelTrans;
	}

	public float getDecelTrans() {
		return decelTrans;
	}

	public void setDecelTrans(float decelTrans) {
		this.decelTrans = decelTrans;
	}

	public float getSkipFrequency1() {
		return skipFrequency1;
	}

	public void setSkipFrequency1(float skipFrequency1) {
		this.skipFrequency1 = skipFrequency1;
	}

	public float getSkipFrequency2() {
		return skipFrequency2;
	}

	public void setSkipFrequency2(float skipFrequency2) {
		this.skipFrequency2 = skipFrequency2;
	}

	public float getSkipFrequency3() {
		return skipFrequency3;
	}

	public void setSkipFrequency3(float skipFrequency3) {
		this.skipFrequency3 = skipFrequency3;
	}

	public float getSkipFreqBand() {
		return skipFreqBand;
	}

	public void setSkipFreqBand(float skipFreqBand) {
		this.skipFreqBand = skipFreqBand;
	}

	public int getDcInjVoltage() {
		return dcInjVoltage;
	}

	public void setDcInjVoltage(int dcInjVoltage) {
		this.dcInjVoltage = dcInjVoltage;
	}

	public float getDcInjStartSec() {
		return dcInjStartSec;
	}

	public void setDcInjStartSec(float dcInjStartSec) {
		this.dcInjStartSec = dcInjStartSec;
	}

	public float getDcInjStopSec() {
		return dcInjStopSec;
	}

	public void setDcInjStopSec(float dcInjStopSec) {
		this.dcInjStopSec = dcInjStopSec;
	}

	public float getDcInjStartHz() {
		return dcInjStartHz;
	}

	public void setDcInjStartHz(float dcInjStartHz) {
		this.dcInjStartHz = dcInjStartHz;
	}
}
