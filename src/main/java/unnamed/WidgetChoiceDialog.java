/*
 * Dialog shown when a function block instruction is dropped on the HMI canvas: the user picks the
 * widget to create for it and the instruction tags that become its write, status and status read
 * tags, and may ask for the choice to be remembered.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Point;
import java.util.ArrayList;

public class WidgetChoiceDialog extends AbstractMappingDialog {
	private final AdcInstruction instruction;
	private final Point dropPoint;

	/**
	 * @param choice the widget definition to preselect, or an empty string
	 */
	public WidgetChoiceDialog(AdcInstruction instruction, String choice, Point dropPoint) {
		super(null, choice);
		this.instruction = instruction;
		this.dropPoint = dropPoint;
	}

	/**
	 * The widget created for the chosen definition, placed at the drop point.
	 */
	public HmiGadget getSelectedWidget() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean hasWriteTags() {
		throw new UnsupportedOperationException("gap");
	}

	public String[] getWriteTags() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean hasSelectedStatusTags() {
		throw new UnsupportedOperationException("gap");
	}

	public String[] getSelectedStatusTags() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean hasSelectedStatusReadTags() {
		throw new UnsupportedOperationException("gap");
	}

	public String[] getSelectedStatusReadTags() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * The status and status read tags together, for widgets that read them as one list.
	 */
	public ArrayList<AdcDataOperand> getCombinedReadTags() {
		throw new UnsupportedOperationException("gap");
	}
}
