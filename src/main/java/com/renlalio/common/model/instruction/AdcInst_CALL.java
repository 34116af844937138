/*
 * Call instruction: runs the named subtask.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.system.AdcSystem;

import java.util.Vector;
import javax.xml.bind.annotation.XmlElement;

public class AdcInst_CALL extends AdcInstruction {

	//////////////////////////////////////////////////////////////////////
	// Data
	//////////////////////////////////////////////////////////////////////
	private String subtaskName = "";

	//////////////////////////////////////////////////////////////////////
	// Construction
	//////////////////////////////////////////////////////////////////////
	/** Default instantiation constructor for JAXB */
	public AdcInst_CALL() {
		super();
	}

	/** Construct with the given display name */
	public AdcInst_CALL(String strInstructionName) {
		super(strInstructionName);
	}

	/** A fresh instruction carrying its display name; all other fields keep their defaults. */
	public static AdcInst_CALL DefaultInstance() {
		return new AdcInst_CALL("Call Subtask");
	}

	@Override
	public String getInstructionName() {
		return "CALL";
	}

	//////////////////////////////////////////////////////////////////////
	// Getters and setters
	//////////////////////////////////////////////////////////////////////
	@XmlElement
	public String getSubtaskName() {
		return subtaskName;
	}

	public void setSubtaskName(String subtaskName) {
		this.subtaskName = subtaskName;
	}

	/** The names of the subtasks that may be called, for the editor's choice list. */
	public Vector<String> getSubtaskNameDictionary() {
		// Subtasks are the tasks run when called (scan option 4).
		Vector<String> names = new Vector<String>();
		AdcProject project = AdcSystem.getCurrentProject();
		if (project != null) {
			for (AdcTask task : project.getTasks()) {
				if (task.getScanOption() == 4) {
					names.add(task.getTaskName());
				}
			}
		}
		return names;
	}

	@Override
	public Object copy(Object oDestination) {
		if (oDestination instanceof AdcInst_CALL) {
			AdcInst_CALL dest = (AdcInst_CALL) oDestination;
			dest.subtaskName = this.subtaskName;
		}
		return super.copy(oDestination);
	}
}
