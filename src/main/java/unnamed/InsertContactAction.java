/*
 * Inserts an AdcInst_NO or AdcInst_NC contact the way a drop would. It wraps a fresh instruction
 * in an InstructionTransferable and passes it to the editor's DragDropTransferHandler. The typed
 * constructors fix the class as the opposite of the given instruction, so passing an AdcInst_NO
 * inserts an AdcInst_NC. The no-argument form decides at execute time from the element to the
 * right of elementColumn. execute returns true only when the handler both accepts and imports the
 * data.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NC;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.system.AdcSystem;

import javax.swing.TransferHandler;

public class InsertContactAction extends LadderEditorAction {

	/**
	 * execute only checks this against null; when it is set, the class chosen by the constructor
	 * is used as is.
	 */
	AdcInstruction instruction = null;
	Class<? extends AdcInstruction> instructionClass = null;

	public InsertContactAction() {
		// The instance kept by the ladder desktop registers its action adapter with PlcManager; the
		// typed constructors, made for one insertion each, register none.
		PlcManager.addListener(new ActionBase.ActionAdapter());
	}
	
	public InsertContactAction(AdcInst_NO no, RowListView editor,
			AdcRllLadderProgram ladderProgram, int rungRow, int elementColumn) {
		setInstruction(no, AdcInst_NC.class, editor, ladderProgram, rungRow, elementColumn);
	}
	
	public InsertContactAction(AdcInst_NC nc, RowListView editor,
			AdcRllLadderProgram ladderProgram, int rungRow, int elementColumn) {
		setInstruction(nc, AdcInst_NO.class, editor, ladderProgram, rungRow, elementColumn);
	}
	
	/**
	 * Besides the instruction and class, fills in the editor, program, row and column fields
	 * inherited from RungEditAction.
	 */
	private void setInstruction(AdcInstruction inst,  Class<? extends AdcInstruction> c, RowListView editor,
			AdcRllLadderProgram ladderProgram, int rungRow, int elementColumn) {
		this.instruction = inst;
		this.instructionClass = c;
		this.editor = editor;
		this.program = ladderProgram;
		this.rungRow = rungRow;
		this.elementColumn = elementColumn;
	}

	/* (non-Javadoc)
	 * @see unnamed.RungEditAction#execute()
	 */
	@Override
	public boolean execute() {

		AdcInstruction inst = instruction;
		Class<? extends AdcInstruction> c = instructionClass;
		
		// without a given instruction, insert the opposite contact of the next element
		if (inst == null) {
			AdcRllLadderRung rung = (AdcRllLadderRung) program.getRung(rungRow);
			if (rung != null) {
				// Looks at column elementColumn + 1. If the rung or element is missing, or the
				// element holds neither contact type, c stays null and execute returns false.
				RllElement element = rung.getElement(elementColumn+1);
				if (element != null) {
					AdcInstruction ei = element.getInstruction();
					if (ei instanceof AdcInst_NO) {
						c = AdcInst_NC.class;
					} else if (ei instanceof AdcInst_NC) {
						c = AdcInst_NO.class;
					}
				}
			}
		}

		if (c != null) {
			try {
				// newInstance needs an accessible no-argument constructor. Any exception during
				// creation or import is logged, and execute then returns false.
				AdcInstruction inst2 = c.newInstance();
				inst2.init();

				InstructionTransferable select = new InstructionTransferable(inst2, AdcSystem.getCurrentProject().getTagnameDictionary());
				RowListView ladderEditor = getEditor();
				TransferHandler theHandler = ladderEditor
						.getTransferHandler();
				if ((theHandler instanceof DragDropTransferHandler) == false) {
					return false;
				} else if (false == ((DragDropTransferHandler) theHandler)
						.canImport(ladderEditor, select)) {
					return false;
				} else {
					if (((DragDropTransferHandler) theHandler).importData(
							ladderEditor, select)) {
						return true;
					}
				}

			} catch (Exception e) {
				LegacyLogger.log(e);
			}
		}
		
		return false;
	}
}
