/*
 * Base of the motion and high-speed output instruction editors (MAP, WAMO, WHSO). Subclasses
 * hand it their header, body and footer components (or the selector, channel-number and module
 * components) and tell it whether the instruction may be edited; refreshFields and
 * refreshOutputs bring their fields up to date after a selection changes.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcInstruction;

import com.renlalio.common.model.plc.amc.AdcAmcModule;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

public abstract class MotionInstructionEditor extends InstructionDialog {

	/** Components shown only while they apply, e.g. fields of one profile type. */
	private final List<JComponent> optionalComponents = new ArrayList<JComponent>();

	public MotionInstructionEditor(Window owner, AdcInstruction instruction) {
		super(owner, instruction);
	}

	/** Whether the instruction may be changed in this dialog. */
	protected boolean isEditable() {
		return true;
	}

	/** Component shown above the operands; null when the subclass lays out everything itself. */
	protected Component getHeaderComponent() {
		return null;
	}

	protected Component getBodyComponent() {
		return null;
	}

	protected Component getFooterComponent() {
		return null;
	}

	/** The axis or channel selector of an output editor. */
	protected Component getSelectorComponent() {
		return null;
	}

	protected Component getChannelNumberComponent() {
		return null;
	}

	protected Component getModuleComponent() {
		return null;
	}

	/** Brings the fields up to date with the current selections. */
	protected void refreshFields() {
	}

	/** Brings the output labels up to date with the current channel. */
	protected void refreshOutputs() {
	}

	/** Called when the editor's enabled state changes; subclasses adjust their fields. */
	public void onEnabledChanged(boolean enabled) {
	}

	/** Registers the components that are shown only while they apply. */
	protected void setOptionalComponents(List<JComponent> components) {
		optionalComponents.clear();
		optionalComponents.addAll(components);
	}

	/**
	 * The unit texts of an axis of a motion module, by the axis id: acceleration, velocity and
	 * position. A motion axis counts in user units.
	 */
	protected Vector<String> getAxisUnits(AdcAmcModule module, int axisId) {
		return new Vector<String>(Arrays.asList("units/sec/sec", "units/sec", "units"));
	}
}
