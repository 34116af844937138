/*
 * Moves the rung edit position one column right and opens the instruction properties action for
 * the instruction there. When the cell holds an AdcInst_NULL, its position is subtracted from the
 * row to reach the rung that owns the instruction. For example, row 7 with position 2 reads row 5
 * in the same column.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;

import java.awt.event.ActionEvent;

public class NextElementAction extends LadderEditorAction {

	/* (non-Javadoc)
	 * @see unnamed.RungEditAction#execute()
	 */
	@Override
	public boolean execute() {
		//next element
		elementColumn++;
		
		RllRung rung = program.getRung(rungRow);
		if (rung != null) {
			// The column has already advanced, even when no element or rung is found here. execute
			// returns true in every case.
			RllElement element = rung.getElement(elementColumn);
			if (element != null && element.isInstructionElement()) {
				
				AdcInstruction instruction = element.getInstruction();
				if (instruction instanceof AdcInst_NULL) {
					AdcInst_NULL instNull = (AdcInst_NULL)instruction;
					int position = instNull.getPosition();
					
					int mainRung = rungRow - position;
					instruction = program.getInstructionAt(mainRung, elementColumn);
					
					ActionBase action = InstructionPropertiesAction
							.getInstance();
					action.setTarget(instruction);
					
					action.actionPerformed(new ActionEvent(
							NextElementAction.this, 0, ""));
				} else {
					ActionBase action = InstructionPropertiesAction
							.getInstance();
					action.setTarget(instruction);
					
					action.actionPerformed(new ActionEvent(
							NextElementAction.this, 0, ""));
				}
			}
		}
		
		return true;
	}	
}
