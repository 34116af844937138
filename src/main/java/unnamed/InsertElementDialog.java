/*
 * Modal dialog that lets the user choose what to insert (rung, branch, instruction or space) and
 * where (before or after), limited to the constants the caller allows. buildUi adds only the
 * radios those constants need and preselects defaults. actionPerformed enables the controls that
 * fit the chosen type and, on OK, folds the type and location into one INSERT_ constant. The
 * caller shows the dialog and, once the modal setVisible returns, reads getChoice and
 * getInstruction.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.InstructionCatalog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class InsertElementDialog extends BaseDialog implements ActionListener
{
	// instruction choices
	public static final int INSERT_INSTRUCTION_AT = 0;
	public static final int INSERT_INST_BEFORE = 1;
	public static final int INSERT_INST_AFTER = 2;

	// rung choices
	public static final int INSERT_RUNG_BEFORE = 4;
	public static final int INSERT_RUNG_AFTER = 5;

	// branch choices
	public static final int INSERT_MAIN_BRANCH = 6;
	public static final int INSERT_BRANCH_BEFORE = 7;
	public static final int INSERT_BRANCH_AFTER = 8;

	// space choices
	public static final int INSERT_BEFORE = 10;
	public static final int INSERT_AFTER = 11;

	/**
	 * One of the INSERT_ constants after OK; it is -1 from buildUi until then, and on Cancel it
	 * stays -1.
	 */
	int choice;

	int rungCount;

	int defaultRung;

	/**
	 * Starts as an AdcInst_NO so the label has a name before the user picks anything; only a
	 * non-null pick from the chooser replaces it.
	 */
	AdcInstruction instruction;

	/**
	 * The list handed in by the caller; buildUi and actionPerformed both look constants up in it
	 * by Integer value.
	 */
	Vector allowedChoices;

	JPanel elementPanel;

	JPanel locationPanel;

	JPanel instructionPanel;

	JLabel instructionLabel;

	JRadioButton rungRadio;

	JRadioButton branchRadio;

	JRadioButton instructionRadio;

	JRadioButton spaceRadio;

	JRadioButton beforeRadio;

	JRadioButton afterRadio;

	JButton selectButton;

	JButton okButton;

	JButton cancelButton;

	/**
	 * Created on the first Select press, reused for later presses, and disposed with the dialog.
	 */
	InstructionChooser instructionChooser = null;

	int rungIndex;

	int elementIndex;

	/**
	 * buildUi runs last because it reads instruction for the label text.
	 */
	public InsertElementDialog(JFrame parent, Vector allowedChoices, int rung, int element)
	{
		super(parent);

		defaultRung = 1;
		rungCount = 9;
		instruction = new AdcInst_NO();

		rungIndex = rung;
		this.elementIndex = element;

		buildUi(allowedChoices);
	}

	@Override
	public void dispose()
	{
		// Listeners come off every control that got one in buildUi; beforeRadio and afterRadio
		// never had one.
		okButton.removeActionListener(this);
		cancelButton.removeActionListener(this);
		selectButton.removeActionListener(this);
		rungRadio.removeActionListener(this);
		branchRadio.removeActionListener(this);
		instructionRadio.removeActionListener(this);
		spaceRadio.removeActionListener(this);

		if (instructionChooser != null) instructionChooser.dispose();

		super.dispose();
	}

	public int getChoice()
	{
		return choice;
	}

	public AdcInstruction getInstruction()
	{
		return instruction;
	}

	private void buildUi(Vector allowedChoices)
	{
		this.allowedChoices = allowedChoices;
		// Reset to -1 so that leaving without OK reports no choice.
		choice = -1;

		setTitle(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "INSERT_TITLE"));
		// Modal, so the caller's setVisible(true) blocks until OK hides the dialog or Cancel
		// disposes it.
		setModal(true);

		// insert type panel
		elementPanel = new JPanel(new GridLayout(1, 0, 5, 0));
		elementPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "INSERT_TYPE")));

		ButtonGroup typeGroup = new ButtonGroup();
		rungRadio = new JRadioButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "RUNG"));
		rungRadio.addActionListener(this);
		typeGroup.add(rungRadio);

		branchRadio = new JRadioButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "BRANCH"));
		branchRadio.addActionListener(this);
		typeGroup.add(branchRadio);

		instructionRadio = new JRadioButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "INSTRUCTION"));
		instructionRadio.addActionListener(this);
		typeGroup.add(instructionRadio);

		spaceRadio = new JRadioButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "SPACE"));
		spaceRadio.addActionListener(this);
		typeGroup.add(spaceRadio);

		locationPanel = new JPanel(new GridLayout(1, 0, 5, 0));
		locationPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "INSERT_LOC")));

		ButtonGroup locationGroup = new ButtonGroup();
		beforeRadio = new JRadioButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "BEFORE"));
		locationGroup.add(beforeRadio);
		afterRadio = new JRadioButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "AFTER"));
		locationGroup.add(afterRadio);

		instructionPanel = new JPanel(new BorderLayout());
		instructionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "INSTRUCTION")));

		instructionLabel = new JLabel(InstructionCatalog.Instruction.getInstruction(instruction.getClass()).getName());
		// The label and the Select button start disabled; only clicking the instruction radio
		// enables them.
		instructionLabel.setEnabled(false);
		instructionPanel.add(instructionLabel, BorderLayout.CENTER);

		//
		// hook up button actions early so they can be enabled/disable
		//
		selectButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "SELECT"));
		selectButton.addActionListener(this);
		selectButton.setEnabled(false);
		instructionPanel.add(selectButton, BorderLayout.LINE_END);

		//
		// Now add the radios as allowed
		//
		if (allowedChoices.indexOf(new Integer(INSERT_RUNG_BEFORE)) > -1)
		{
			// Each allowed constant adds its type radio and its location radio at most once,
			// checked through getParent. The first allowed type and location in this order become
			// the defaults; with the list InsertElementAction builds, those are rung and before.
			if (rungRadio.getParent() == null)
			{
				elementPanel.add(rungRadio);
				// setSelected fires no ActionEvent, so actionPerformed's enabling of before, after
				// and Select does not run for these defaults.
				rungRadio.setSelected(true);
			}

			locationPanel.add(beforeRadio);
			beforeRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_RUNG_AFTER)) > -1)
		{
			if (rungRadio.getParent() == null)
			{
				elementPanel.add(rungRadio);
				rungRadio.setSelected(true);
			}

			locationPanel.add(afterRadio);
			// Before wins over after when both rung choices exist, because it is selected first
			// and this only fills an empty location group.
			if (locationGroup.getSelection() == null) afterRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_MAIN_BRANCH)) > -1)
		{
			// A main rung offers only INSERT_MAIN_BRANCH, which adds the branch type but no
			// location radio.
			elementPanel.add(branchRadio);
			if (typeGroup.getSelection() == null) branchRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_BRANCH_BEFORE)) > -1)
		{
			if (branchRadio.getParent() == null) elementPanel.add(branchRadio);
			if (typeGroup.getSelection() == null) branchRadio.setSelected(true);

			if (beforeRadio.getParent() == null) locationPanel.add(beforeRadio);

			if (locationGroup.getSelection() == null) beforeRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_BRANCH_AFTER)) > -1)
		{
			if (branchRadio.getParent() == null) elementPanel.add(branchRadio);
			if (typeGroup.getSelection() == null) branchRadio.setSelected(true);

			if (afterRadio.getParent() == null) locationPanel.add(afterRadio);

			if (locationGroup.getSelection() == null) afterRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_INSTRUCTION_AT)) > -1)
		{
			elementPanel.add(instructionRadio);
			if (typeGroup.getSelection() == null) instructionRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_INST_BEFORE)) > -1)
		{
			if (instructionRadio.getParent() == null) elementPanel.add(instructionRadio);
			if (typeGroup.getSelection() == null) instructionRadio.setSelected(true);

			if (beforeRadio.getParent() == null) locationPanel.add(beforeRadio);

			if (locationGroup.getSelection() == null) beforeRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_INST_AFTER)) > -1)
		{
			if (instructionRadio.getParent() == null) elementPanel.add(instructionRadio);
			if (typeGroup.getSelection() == null) instructionRadio.setSelected(true);

			if (afterRadio.getParent() == null) locationPanel.add(afterRadio);

			if (locationGroup.getSelection() == null) afterRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_BEFORE)) > -1)
		{
			if (spaceRadio.getParent() == null) elementPanel.add(spaceRadio);
			if (typeGroup.getSelection() == null) spaceRadio.setSelected(true);

			if (beforeRadio.getParent() == null) locationPanel.add(beforeRadio);

			if (locationGroup.getSelection() == null) beforeRadio.setSelected(true);
		}

		if (allowedChoices.indexOf(new Integer(INSERT_AFTER)) > -1)
		{
			if (spaceRadio.getParent() == null) elementPanel.add(spaceRadio);
			if (typeGroup.getSelection() == null) spaceRadio.setSelected(true);

			if (afterRadio.getParent() == null) locationPanel.add(afterRadio);

			if (locationGroup.getSelection() == null) afterRadio.setSelected(true);
		}

		// add the items in one bordered panel
		JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
		panel.add(elementPanel);
		// The location panel appears only if some allowed choice put a radio in it, and the
		// instruction panel only when the instruction type is offered.
		if (locationPanel.getComponentCount() > 0) panel.add(locationPanel);
		if (instructionRadio.getParent() != null) panel.add(instructionPanel);
		getContentPane().add(panel, BorderLayout.CENTER);

		//
		// OK and cancel
		//
		okButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "OK"));
		cancelButton = new JButton(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "CANCEL"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		addButton(okButton);
		addButton(cancelButton);

		setDefaultButton(okButton);
		setCancelButton(cancelButton);

		pack();
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		Object src = event.getSource();

		// Each type radio enables only the controls that apply to it; the Select button and
		// instruction label are live only for the instruction type.
		if (src == rungRadio)
		{
			beforeRadio.setEnabled(true);
			afterRadio.setEnabled(true);

			selectButton.setEnabled(false);
			instructionLabel.setEnabled(false);
		}

		else if (src == branchRadio)
		{
			selectButton.setEnabled(false);
			instructionLabel.setEnabled(false);

			// With the list InsertElementAction builds, INSERT_RUNG_BEFORE sits at index 0, so any
			// branch, instruction or space constant present is found at an index above 0.
			if (allowedChoices.indexOf(new Integer(INSERT_BRANCH_BEFORE)) > 0)
				beforeRadio.setEnabled(true);
			else
				beforeRadio.setEnabled(false);

			if (allowedChoices.indexOf(new Integer(INSERT_BRANCH_AFTER)) > 0)
				afterRadio.setEnabled(true);
			else
				afterRadio.setEnabled(false);
		}

		else if (src == instructionRadio)
		{
			selectButton.setEnabled(true);
			instructionLabel.setEnabled(true);

			if (allowedChoices.indexOf(new Integer(INSERT_INST_BEFORE)) > 0)
				beforeRadio.setEnabled(true);
			else
				beforeRadio.setEnabled(false);

			if (allowedChoices.indexOf(new Integer(INSERT_INST_AFTER)) > 0)
				afterRadio.setEnabled(true);
			else
				afterRadio.setEnabled(false);
		}

		else if (src == spaceRadio)
		{

			selectButton.setEnabled(false);
			instructionLabel.setEnabled(false);

			if (allowedChoices.indexOf(new Integer(INSERT_BEFORE)) > 0)
				beforeRadio.setEnabled(true);
			else
				beforeRadio.setEnabled(false);

			if (allowedChoices.indexOf(new Integer(INSERT_AFTER)) > 0)
				afterRadio.setEnabled(true);
			else
				afterRadio.setEnabled(false);
		}

		// select instruction: launch instruction chooser
		else if (src == selectButton)
		{
			// The chooser is given the element and rung position before it is asked for an
			// instruction.
			if (instructionChooser == null)
				instructionChooser = new InstructionChooser();

			instructionChooser.setContext(elementIndex, rungIndex);
			AdcInstruction tmpInstruction = instructionChooser.getSelectedInstruction();

			// only set the new instruction if user selected one
			if (tmpInstruction != null)
			{
				instruction = tmpInstruction;

				InstructionCatalog.Instruction inst = InstructionCatalog.Instruction.getInstruction(instruction.getClass());
				// Keeps the label naming the instruction that getInstruction will return.
				instructionLabel.setText(inst.getName());

			}

		}

		else if (src == okButton)
		{
			// A location radio that is selected but disabled is ignored. For example, on a main
			// rung, choosing branch leaves before disabled, so OK gives INSERT_MAIN_BRANCH; an
			// instruction with no usable location gives INSERT_INSTRUCTION_AT.
			if (rungRadio.isSelected())
			{
				if (beforeRadio.isSelected())
					choice = INSERT_RUNG_BEFORE;
				else if (afterRadio.isSelected())
					choice = INSERT_RUNG_AFTER;
			}

			else if (branchRadio.isSelected())
			{
				if (beforeRadio.isSelected() && beforeRadio.isEnabled())
					choice = INSERT_BRANCH_BEFORE;
				else if (afterRadio.isSelected() && afterRadio.isEnabled())
					choice = INSERT_BRANCH_AFTER;
				else
					choice = INSERT_MAIN_BRANCH;
			}

			else if (instructionRadio.isSelected())
			{
				if (beforeRadio.isSelected() && beforeRadio.isEnabled())
					choice = INSERT_INST_BEFORE;
				else if (afterRadio.isSelected() && afterRadio.isEnabled())
					choice = INSERT_INST_AFTER;
				else
					choice = INSERT_INSTRUCTION_AT;
			}

			else if (spaceRadio.isSelected())
			{
				// Space has no fallback, so choice stays -1 when neither location radio is both
				// selected and enabled.
				if (beforeRadio.isSelected() && beforeRadio.isEnabled())
					choice = INSERT_BEFORE;
				else if (afterRadio.isSelected() && afterRadio.isEnabled())
					choice = INSERT_AFTER;
			}

			// Hiding ends the caller's modal wait, and the caller then reads getChoice and
			// getInstruction.
			setVisible(false);
		}

		else if (src == cancelButton)
		{
			// Cancel disposes without setting choice, so the caller sees -1.
			dispose();
		}
	}
}
