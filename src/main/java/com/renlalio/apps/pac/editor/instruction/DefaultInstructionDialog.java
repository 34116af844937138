/*
 * Fallback property dialog for instructions that have no editor of their own: it edits the
 * instruction's comment and, for a contact or a coil, its operand (a compare contact also its
 * compare target), so that a contact or coil put on a rung gets its tag here.
 */
package com.renlalio.apps.pac.editor.instruction;

import com.renlalio.common.model.instruction.AdcCoil;
import com.renlalio.common.model.instruction.AdcContact;
import com.renlalio.common.model.instruction.AdcInst_COMP;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import unnamed.ConfigItem;
import unnamed.InstructionEditorPanel;
import unnamed.ItemKind;
import unnamed.TagFilter;
import unnamed.TagSelectorField;

public class DefaultInstructionDialog extends InstructionDialog {

	private InstructionEditorPanel commentPanel;

	/** The operand field of a contact or coil; null for other instructions. */
	protected TagSelectorField operandField;

	private final List<ConfigItem> operandFields = new ArrayList<>();

	public DefaultInstructionDialog(Frame parent, AdcInstruction inst) {
		super(parent, inst);

		commentPanel = new InstructionEditorPanel();
		commentPanel.addValueListener(this);
		commentPanel.bindToEditor(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(commentPanel, BorderLayout.CENTER);

		List<String> names = new ArrayList<>(List.of("Comment"));
		List<Object> editors = new ArrayList<>(List.of(commentPanel));
		if (inst instanceof AdcContact || inst instanceof AdcCoil) {
			// Coils take boolean output tags and other contacts boolean input tags, as a tag
			// dropped on the rung does; a compare contact compares numbers.
			boolean compare = inst instanceof AdcInst_COMP;
			TagFilter filter = new TagFilter(compare ? ItemKind.NUMBER_IN
					: inst instanceof AdcCoil ? ItemKind.BOOLEAN_OUT : ItemKind.BOOLEAN_IN);
			JPanel fields = new JPanel(new GridLayout(0, 2, 5, 2));
			operandField = addOperandField(fields, names, editors, "Operand", filter);
			if (compare) {
				addOperandField(fields, names, editors, "CompareTarget", filter);
			}
			getContentPane().add(fields, BorderLayout.NORTH);
		}

		Object[][] prevData = { names.toArray(), editors.toArray() };
		populateTable(prevData);

		pack();
	}

	private TagSelectorField addOperandField(JPanel fields, List<String> names, List<Object> editors, String name,
			TagFilter filter) {
		TagSelectorField field = new TagSelectorField();
		field.bind(tagSource, filter);
		field.setName(name);
		field.setLabel(name.equals("Operand") ? "Operand" : "Compare Target");
		fields.add(new JLabel(field.getLabel()));
		fields.add(field);
		names.add(name);
		editors.add(field);
		operandFields.add(field);
		return field;
	}

	/** The operand fields, checked when OK is pressed; the comment is not an operand. */
	@Override
	public Collection<ConfigItem> getElements() {
		return operandFields;
	}
}
