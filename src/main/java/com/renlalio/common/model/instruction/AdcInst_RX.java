/*
 * Network read: reads tags of another project from a PLC over Ethernet or serial into tags of
 * this project, polled or on demand, with status bits.
 */
package com.renlalio.common.model.instruction;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.renlalio.core.xml.OperandListCodec;

public class AdcInst_RX extends AdcPortFunctionBlock implements NetworkModbusInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String remoteProjectName = "";
	private AdcDataOperand startTagThisProject = null;
	private AdcDataOperand startTagRemoteProject = null;
	private int thisStartingIndex = 0;
	private int thisEndingIndex = 0;
	private int remoteStartingIndex = 0;
	private AdcDataOperand stringTagThisProject = null;
	private AdcDataOperand stringTagRemoteProject = null;
	private Vector<AdcDataOperand> localTagnames = new Vector<AdcDataOperand>();
	private Vector<AdcDataOperand> remoteTagnames = new Vector<AdcDataOperand>();

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_RX() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_RX(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_RX DefaultInstance() {
		return new AdcInst_RX("Network Read");
	}

	@Override
	public String getInstructionName() {
		return "RX";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getRemoteProjectName() {
		return remoteProjectName;
	}

	public void setRemoteProjectName(String remoteProjectName) {
		this.remoteProjectName = remoteProjectName;
	}

	@XmlElement
	public AdcDataOperand getStartTagThisProject() {
		return resolveOperand(this.startTagThisProject);
	}

	public void setStartTagThisProject(AdcDataOperand startTagThisProject) {
		this.startTagThisProject = startTagThisProject;
	}

	@XmlElement
	@XmlJavaTypeAdapter(OperandListCodec.OperandCloneAdapter.class)
	public AdcDataOperand getStartTagRemoteProject() {
		return resolveOperand(this.startTagRemoteProject);
	}

	public void setStartTagRemoteProject(AdcDataOperand startTagRemoteProject) {
		this.startTagRemoteProject = startTagRemoteProject;
	}

	@XmlElement
	public int getThisStartingIndex() {
		return thisStartingIndex;
	}

	public void setThisStartingIndex(int thisStartingIndex) {
		this.thisStartingIndex = thisStartingIndex;
	}

	@XmlElement
	public int getThisEndingIndex() {
		return thisEndingIndex;
	}

	public void setThisEndingIndex(int thisEndingIndex) {
		this.thisEndingIndex = thisEndingIndex;
	}

	@XmlElement
	public int getRemoteStartingIndex() {
		return remoteStartingIndex;
	}

	public void setRemoteStartingIndex(int remoteStartingIndex) {
		this.remoteStartingIndex = remoteStartingIndex;
	}

	@XmlElement
	public AdcDataOperand getStringTagThisProject() {
		return resolveOperand(this.stringTagThisProject);
	}

	public void setStringTagThisProject(AdcDataOperand stringTagThisProject) {
		this.stringTagThisProject = stringTagThisProject;
	}

	@XmlElement
	@XmlJavaTypeAdapter(OperandListCodec.OperandCloneAdapter.class)
	public AdcDataOperand getStringTagRemoteProject() {
		return resolveOperand(this.stringTagRemoteProject);
	}

	public void setStringTagRemoteProject(AdcDataOperand stringTagRemoteProject) {
		this.stringTagRemoteProject = stringTagRemoteProject;
	}

	@XmlElement
	public Vector<AdcDataOperand> getLocalTagnames() {
		return localTagnames;
	}

	public void setLocalTagnames(Vector<AdcDataOperand> localTagnames) {
		this.localTagnames = localTagnames;
	}

	/** Tags of the remote project, not of this one: written whole, so they are read back without it. */
	@XmlElement
	@XmlJavaTypeAdapter(OperandListCodec.class)
	public Vector<AdcDataOperand> getRemoteTagnames() {
		return remoteTagnames;
	}

	public void setRemoteTagnames(Vector<AdcDataOperand> remoteTagnames) {
		this.remoteTagnames = remoteTagnames;
	}

	/** The tags of this project and of the remote project, side by side in the table. */
	@Override
	@XmlTransient
	public Vector<Vector<Object>> getInputTable() {
		Vector<Vector<Object>> rows = tableOf(localTagnames, remoteTagnames);
		// The editor's table holds fifteen pairs; the rows past the lists are blank.
		while (rows.size() < 15) {
			rows.add(new Vector<Object>(Arrays.asList(null, null)));
		}
		return rows;
	}

	/** The pairs of the editor's tag table, its rows not left empty, are the tags this block maps. */
	@Override
	public void setInputTable(Vector<Vector<Object>> table) {
		localTagnames = new Vector<AdcDataOperand>();
		remoteTagnames = new Vector<AdcDataOperand>();
		for (Vector<Object> row : table) {
			if (row.get(0) != null || row.get(1) != null) {
				localTagnames.add((AdcDataOperand) row.get(0));
				remoteTagnames.add((AdcDataOperand) row.get(1));
			}
		}
	}

	/** The operands of this instruction in field order, then the entries of its operand lists. */
	@Override
	public List<AdcDataOperand> getDataOperands() {
		List<AdcDataOperand> retval = super.getDataOperands();
		// this block lists its success bit after the error string
		retval.add(retval.remove(retval.size() - 4));
		retval.add(getStartTagThisProject());
		retval.add(getStringTagThisProject());
		retval.addAll(this.localTagnames);
		return retval;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_RX) {
			AdcInst_RX dest = (AdcInst_RX) oDestination;
			dest.remoteProjectName = this.remoteProjectName;
			dest.startTagThisProject = cloneOperand(this.startTagThisProject);
			dest.startTagRemoteProject = cloneOperand(this.startTagRemoteProject);
			dest.thisStartingIndex = this.thisStartingIndex;
			dest.thisEndingIndex = this.thisEndingIndex;
			dest.remoteStartingIndex = this.remoteStartingIndex;
			dest.stringTagThisProject = cloneOperand(this.stringTagThisProject);
			dest.stringTagRemoteProject = cloneOperand(this.stringTagRemoteProject);
			dest.localTagnames = cloneOperands(this.localTagnames);
			dest.remoteTagnames = cloneOperands(this.remoteTagnames);
		}
		return super.copy(oDestination);
	}
}
