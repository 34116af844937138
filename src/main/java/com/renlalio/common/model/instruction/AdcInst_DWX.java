/*
 * Database exchange: runs a stored procedure of a database server through a server on an
 * Ethernet port, mapping tags to the procedure fields and where-clause fields, polled or on
 * demand, with status bits.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

import unnamed.TagUtils;

public class AdcInst_DWX extends AdcPollingFunctionBlock {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private AdcDataOperand confirmation = null;
	private String serverName = "";
	private String serverConfigPath = "";
	private AdcDWXProcedure procedure = null;

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_DWX() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_DWX(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_DWX DefaultInstance() {
		return new AdcInst_DWX("Database Exchange");
	}

	@Override
	public String getInstructionName() {
		return "DWX";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public AdcDataOperand getConfirmation() {
		return resolveOperand(this.confirmation);
	}

	public void setConfirmation(AdcDataOperand confirmation) {
		this.confirmation = confirmation;
	}

	@XmlElement
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@XmlElement
	public String getServerConfigPath() {
		return serverConfigPath;
	}

	public void setServerConfigPath(String serverConfigPath) {
		this.serverConfigPath = serverConfigPath;
	}

	/** The procedure's field mappings, a row each: the field alias and its tag's operand (null for no such tag). */
	public Vector<Vector<Object>> getMappingTable() {
		return procedure == null ? new Vector<Vector<Object>>() : operandRows(procedure.getAdcMappings());
	}

	/** The procedure's where-clause mappings, in rows as getMappingTable gives them. */
	public Vector<Vector<Object>> getWhereTable() {
		return procedure == null ? new Vector<Vector<Object>>() : operandRows(procedure.getAdcWhereMappings());
	}

	private static Vector<Vector<Object>> operandRows(List<AdcDWXMapping> mappings) {
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		for (AdcDWXMapping mapping : mappings == null ? List.<AdcDWXMapping>of() : mappings) {
			AdcAbstractTag tag = (AdcAbstractTag) TagUtils.resolveTagPath(mapping.getTagName(), true)[0];
			rows.add(new Vector<Object>(Arrays.asList(mapping.getFieldAlias(), tag == null ? null : new AdcDataOperand(0, tag))));
		}
		return rows;
	}

	@XmlElement
	public AdcDWXProcedure getProcedure() {
		return procedure;
	}

	public void setProcedure(AdcDWXProcedure procedure) {
		this.procedure = procedure;
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		retval.add(getConfirmation());
		return retval;
	}

	/** Name of the stored procedure; "" when none is chosen. */
	public String getProcedureName() {
		return procedure == null ? "" : procedure.getProcedureName();
	}

	/** Server-side id of the stored procedure; 0 when none is chosen. */
	public int getProcedureID() {
		return procedure == null ? 0 : procedure.getProcedureID();
	}

	/** The procedure's id as its widget field shows it; "" when none is chosen. */
	public String getProcedureIDLabel() {
		return procedure == null ? "" : String.valueOf(procedure.getProcedureID());
	}

	/** Text for the command type of the chosen procedure, when procedureId is its id; else "". */
	public String getProcedureTypeName(int procedureId) {
		int type = procedure == null || procedure.getProcedureID() != procedureId ? 0 : procedure.getCommandType();
		return type < 1 || type > 4 ? "" : new String[] {"Insert", "Update", "Delete", "Select"}[type - 1];
	}

	/**
	 * Length of the ASCII field a string tag maps to, for the given addressing and tag id: that of
	 * the procedure's field bound to the tag; 0 with no procedure or no such field.
	 */
	public int getASCIILength(int addressing, String tagSystemId) {
		return procedure == null ? 0 : procedure.getASCIILength(tagSystemId);
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_DWX) {
			AdcInst_DWX dest = (AdcInst_DWX) oDestination;
			dest.confirmation = cloneOperand(this.confirmation);
			dest.serverName = this.serverName;
			dest.serverConfigPath = this.serverConfigPath;
			dest.procedure = this.procedure;
		}
		return super.copy(oDestination);
	}
}
