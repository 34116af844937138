/*
 * Carries a module's identity and version details: a module id, a version id and string fields
 * such as revision level, lot number and part number. Every string field starts as an empty
 * string, so its getter returns "" rather than null until it is set. moduleId and versionId come
 * in only through the constructor and have no setters, so they are fixed after construction.
 */
package com.renlalio.common.model.monitor;

public class ModuleVersionInfo extends ModuleInfo
{
	private int versionId = 0;
	private String revisionLevel = "";
	private String dateCode = "";
	private String lotNumber = "";
	private String mfgLocationCode = "";
	private String repairDateCode = "";
	private String macId = "";
	private int moduleId;
	private String partNumber = "";

	/**
	 * Leaves moduleId and versionId at 0.
	 */
	public ModuleVersionInfo ()
	{
		
	}
	
	public ModuleVersionInfo (int moduleId, int versionId)
	{
		this.moduleId = moduleId;
		this.versionId = versionId;
	}
	
	public int getVersionId() {
		return versionId;
	}

	public String getRevisionLevel() {
		return revisionLevel;
	}

	public String getDateCode() {
		return dateCode;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public String getMfgLocationCode() {
		return mfgLocationCode;
	}

	public String getRepairDateCode() {
		return repairDateCode;
	}

	public String getMacId() {
		return macId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setRevisionLevel(String revisionLevel) {
		this.revisionLevel = revisionLevel;
	}

	public void setDateCode(String dateCode) {
		this.dateCode = dateCode;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public void setMfgLocationCode(String mfgLocationCode) {
		this.mfgLocationCode = mfgLocationCode;
	}

	public void setRepairDateCode(String repairDateCode) {
		this.repairDateCode = repairDateCode;
	}

	public void setMacId(String macId) {
		this.macId = macId;
	}

	public void setPartNumber(String partNumber) {
		// Trims surrounding whitespace before storing, so " 1234 " is kept as "1234"; a null
		// argument throws NullPointerException from trim.
		this.partNumber = partNumber.trim();
	}

	public String getPartNumber() {
		return partNumber;
	}

	@Override
	public String toString() {
		// Includes versionId and the six string detail fields, but not moduleId or partNumber.
		StringBuffer thisBuffer = new StringBuffer();
		thisBuffer.append("versionId=");
		thisBuffer.append(this.versionId);
		thisBuffer.append(", ");
		thisBuffer.append("revisionLevel=");
		thisBuffer.append(this.revisionLevel);
		thisBuffer.append(", ");
		thisBuffer.append("dateCode=");
		thisBuffer.append(this.dateCode);
		thisBuffer.append(", ");
		thisBuffer.append("lotNumber=");
		thisBuffer.append(this.lotNumber);
		thisBuffer.append(", ");
		thisBuffer.append("mfgLocationCode=");
		thisBuffer.append(this.mfgLocationCode);
		thisBuffer.append(", ");
		thisBuffer.append("repairDateCode=");
		thisBuffer.append(this.repairDateCode);
		thisBuffer.append(", ");
		thisBuffer.append("macId=");
		thisBuffer.append(this.macId);
		return thisBuffer.toString();
	}
}
