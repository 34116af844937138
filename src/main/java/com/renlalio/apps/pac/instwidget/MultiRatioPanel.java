/*
 * Shows up to four ratio entries in a fixed grid. Each entry has a caption line, master and slave
 * captions, and ratio and disable operand panels. The constructor builds every widget once.
 * loadValues then fills the entries from parallel vectors indexed by entry position, hides the
 * entries beyond ratioCount, and records which optional entries are shown in three flags.
 * clearValues reads those flags to refresh only the operand panels of visible entries, so it
 * relies on loadValues having run first. The master, slave, ratio and disable widgets are created
 * non-editable; only the operand panels receive the editable flag, through updateOperand.
 */
package com.renlalio.apps.pac.instwidget;

import com.renlalio.common.model.instruction.AdcDataOperand;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

public class MultiRatioPanel extends BasePanel {
	/**
	 * Records which optional entries the last loadValues call showed; clearValues reads these
	 * flags. All three are false until loadValues runs.
	 */
	boolean secondEnabled;
	boolean thirdEnabled;
	boolean fourthEnabled;

	/**
	 * Widgets of the first entry. The second, third and fourth sets repeat this layout, each
	 * starting three grid rows lower.
	 */
	private LabeledTextField primaryLabel;
	private LabeledTextField primaryMaster;
	private LabeledTextField primarySlave;
	private InstructionPanel primaryRatio;
	private InstructionPanel primaryDisable;

	private LabeledTextField secondLabel;
	private LabeledTextField secondMaster;
	private LabeledTextField secondSlave;
	private InstructionPanel secondRatio;
	private InstructionPanel secondDisable;

	private LabeledTextField thirdLabel;
	private LabeledTextField thirdMaster;
	private LabeledTextField thirdSlave;
	private InstructionPanel thirdRatio;
	private InstructionPanel thirdDisable;

	private LabeledTextField fourthLabel;
	private LabeledTextField fourthMaster;
	private LabeledTextField fourthSlave;
	private InstructionPanel fourthRatio;
	private InstructionPanel fourthDisable;

	public MultiRatioPanel() {
		buildLayout();
	}

	/**
	 * Every vector is indexed by entry, from 0 for the primary entry to 3 for the fourth. masters,
	 * slaves and ratioOperands need at least ratioCount elements, and disableOperands needs at
	 * least one element even when ratioCount is 0, because element 0 is read before any count
	 * check.
	 */
	public void loadValues(InstructionWidget widget, boolean editable, int ratioCount, Vector<String> masters,
			Vector<String> slaves, Vector<AdcDataOperand> ratioOperands, Vector<AdcDataOperand> disableOperands) {
		// ratioCount 3 sets second and third to true and fourth to false. fourthEnabled needs
		// exactly 4, so a count of 5 still shows only the first three entries.
		secondEnabled = ratioCount >= 2;
		thirdEnabled = ratioCount >= 3;
		fourthEnabled = ratioCount == 4;

		primaryLabel.setCaption("");
		// When ratioCount is below 1, the primary captions and ratio operand are set to null, but
		// the primary widgets stay visible.
		primaryMaster.setCaption(ratioCount < 1 ? null : masters.get(0));
		primarySlave.setCaption(ratioCount < 1 ? null : slaves.get(0));
		primaryRatio.updateOperand(ratioCount < 1 ? null : ratioOperands.get(0), widget, editable);
		// A null disable operand marks that entry's disable as locked, and the panel is then given
		// null. The primary disable panel stays visible even when locked, unlike the later
		// entries.
		boolean lockedDisable = disableOperands.get(0) == null;
		primaryDisable
				.updateOperand(ratioCount < 1 ? null : (lockedDisable ? null : disableOperands.get(0)), widget, editable);
		primaryLabel.setVisible(true);
		primaryMaster.setVisible(true);
		primarySlave.setVisible(true);
		primaryRatio.setVisible(true);
		primaryDisable.setVisible(true);

		if (secondEnabled) {
			secondMaster.setCaption(masters.get(1));
			secondSlave.setCaption(slaves.get(1));
			secondRatio.updateOperand(ratioOperands.get(1), widget, editable);
			lockedDisable = disableOperands.size() < 2 || disableOperands.get(1) == null;
			// Passes null when disableOperands has fewer elements than this entry's position
			// requires, as well as when the entry is locked.
			secondDisable.updateOperand(lockedDisable ? null : disableOperands.get(1), widget, editable);
			secondLabel.setVisible(true);
			secondLabel.setCaption("");
			secondMaster.setVisible(true);
			secondSlave.setVisible(true);
			secondRatio.setVisible(true);
			// A locked disable is hidden in the optional entries, so only entries with a disable
			// operand show that panel.
			secondDisable.setVisible(!lockedDisable);
		} else {
			secondLabel.setVisible(false);
			secondMaster.setVisible(false);
			secondSlave.setVisible(false);
			secondRatio.setVisible(false);
			secondDisable.setVisible(false);
		}

		if (thirdEnabled) {
			thirdMaster.setCaption(masters.get(2));
			thirdSlave.setCaption(slaves.get(2));
			thirdRatio.updateOperand(ratioOperands.get(2), widget, editable);
			lockedDisable = disableOperands.size() < 3 || disableOperands.get(2) == null;
			thirdDisable.updateOperand(lockedDisable ? null : disableOperands.get(2), widget, editable);
			thirdLabel.setVisible(true);
			thirdLabel.setCaption("");
			thirdMaster.setVisible(true);
			thirdSlave.setVisible(true);
			thirdRatio.setVisible(true);
			thirdDisable.setVisible(!lockedDisable);
		} else {
			thirdLabel.setVisible(false);
			thirdMaster.setVisible(false);
			thirdSlave.setVisible(false);
			thirdRatio.setVisible(false);
			thirdDisable.setVisible(false);
		}

		if (fourthEnabled) {
			fourthMaster.setCaption(masters.get(3));
			fourthSlave.setCaption(slaves.get(3));
			fourthRatio.updateOperand(ratioOperands.get(3), widget, editable);
			lockedDisable = disableOperands.size() < 4 || disableOperands.get(3) == null;
			fourthDisable.updateOperand(lockedDisable ? null : disableOperands.get(3), widget, editable);
			fourthLabel.setVisible(true);
			fourthLabel.setCaption("");
			fourthMaster.setVisible(true);
			fourthSlave.setVisible(true);
			fourthRatio.setVisible(true);
			fourthDisable.setVisible(!lockedDisable);
		} else {
			fourthLabel.setVisible(false);
			fourthMaster.setVisible(false);
			fourthSlave.setVisible(false);
			fourthRatio.setVisible(false);
			fourthDisable.setVisible(false);
		}
	}

	/**
	 * Asks each visible operand panel to refresh its displayed operand. The primary entry is
	 * always refreshed; the optional entries follow the flags set by loadValues.
	 */
	public void clearValues() {
		primaryRatio.refreshOperand();
		primaryDisable.refreshOperand();
		if (secondEnabled) {
			secondRatio.refreshOperand();
			secondDisable.refreshOperand();
		}
		if (thirdEnabled) {
			thirdRatio.refreshOperand();
			thirdDisable.refreshOperand();
		}
		if (fourthEnabled) {
			fourthRatio.refreshOperand();
			fourthDisable.refreshOperand();
		}
	}

	/**
	 * Uses a two-column grid in which each entry takes three rows. The caption spans both columns
	 * with no indent; master and slave share the next row; ratio and disable share the third row.
	 * The inner rows get a 10-pixel left inset. Entry n starts at row 3n, giving rows 0, 3, 6 and
	 * 9. Every cell has weighty 1, so extra height is shared among the rows.
	 */
	private void buildLayout() {
		setLayout(new GridBagLayout());

		primaryLabel = new LabeledTextField();
		add(primaryLabel, new GridBagConstraints(0, 0, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The label text holds the entry title, while loadValues sets the caption part to an empty
		// string.
		primaryLabel.setLabel("Primary");

		primaryMaster = new LabeledTextField();
		primaryMaster.setEditable(false);
		add(primaryMaster, new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		primaryMaster.setLabel("Master");

		primarySlave = new LabeledTextField();
		primarySlave.setEditable(false);
		add(primarySlave, new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		primarySlave.setLabel("Slave");

		primaryRatio = new InstructionPanel();
		primaryRatio.setEditable(false);
		add(primaryRatio, new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		primaryRatio.setLabel("Ratio");

		primaryDisable = new InstructionPanel();
		primaryDisable.setEditable(false);
		add(primaryDisable, new GridBagConstraints(1, 2, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		primaryDisable.setLabel("Disable");

		// The second entry takes rows 3 to 5.
		secondLabel = new LabeledTextField();
		add(secondLabel, new GridBagConstraints(0, 3, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		secondLabel.setLabel("Second");

		secondMaster = new LabeledTextField();
		secondMaster.setEditable(false);
		add(secondMaster, new GridBagConstraints(0, 4, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		secondMaster.setLabel("Master");

		secondSlave = new LabeledTextField();
		secondSlave.setEditable(false);
		add(secondSlave, new GridBagConstraints(1, 4, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		secondSlave.setLabel("Slave");

		secondRatio = new InstructionPanel();
		secondRatio.setEditable(false);
		add(secondRatio, new GridBagConstraints(0, 5, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		secondRatio.setLabel("Ratio");

		secondDisable = new InstructionPanel();
		secondDisable.setEditable(false);
		add(secondDisable, new GridBagConstraints(1, 5, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		secondDisable.setLabel("Disable");

		// The third entry takes rows 6 to 8.
		thirdLabel = new LabeledTextField();
		add(thirdLabel, new GridBagConstraints(0, 6, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		thirdLabel.setLabel("Third");

		thirdMaster = new LabeledTextField();
		thirdMaster.setEditable(false);
		add(thirdMaster, new GridBagConstraints(0, 7, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		thirdMaster.setLabel("Master");

		thirdSlave = new LabeledTextField();
		thirdSlave.setEditable(false);
		add(thirdSlave, new GridBagConstraints(1, 7, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		thirdSlave.setLabel("Slave");

		thirdRatio = new InstructionPanel();
		thirdRatio.setEditable(false);
		add(thirdRatio, new GridBagConstraints(0, 8, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		thirdRatio.setLabel("Ratio");

		thirdDisable = new InstructionPanel();
		thirdDisable.setEditable(false);
		add(thirdDisable, new GridBagConstraints(1, 8, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		thirdDisable.setLabel("Disable");

		// The fourth entry takes rows 9 to 11.
		fourthLabel = new LabeledTextField();
		add(fourthLabel, new GridBagConstraints(0, 9, 2, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		fourthLabel.setLabel("Fourth");

		fourthMaster = new LabeledTextField();
		fourthMaster.setEditable(false);
		add(fourthMaster, new GridBagConstraints(0, 10, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		fourthMaster.setLabel("Master");

		fourthSlave = new LabeledTextField();
		fourthSlave.setEditable(false);
		add(fourthSlave, new GridBagConstraints(1, 10, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		fourthSlave.setLabel("Slave");

		fourthRatio = new InstructionPanel();
		fourthRatio.setEditable(false);
		add(fourthRatio, new GridBagConstraints(0, 11, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		fourthRatio.setLabel("Ratio");

		fourthDisable = new InstructionPanel();
		fourthDisable.setEditable(false);
		add(fourthDisable, new GridBagConstraints(1, 11, 1, 1, 0, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		fourthDisable.setLabel("Disable");
	}
}
