/*
 * Replaces a column range on one rung with new elements to add a subrung, keeping the old elements
 * for undo. The constructor saves the elements from the rung's current column through endColumn
 * and builds replacements. The first replacement comes from control bits or type 7, and the rest
 * are type 7. Undo and redo write the saved or built list back element by element and adjust the
 * instructions held by the removed elements. They then recount columns and relayout the editor
 * before the superclass restores the rung flags.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.util.ArrayList;

/**
 * Represents the addition of a subrung to an existing rung. The elements in
 * the affected column range are saved so that they can be restored on undo
 * and replaced again on redo.
 *
 */
public class SubrungWireEdit extends RungEdit {

		///// Member data.

	AdcRllLadderRung rung;    // rung being edited
	/**
	 * This is taken from the rung's current column, not from a constructor argument.
	 */
	int startColumn;     // column to insert at

	ArrayList<RllElement> removedElements = new ArrayList<RllElement>();
	ArrayList<RllElement> addedElements = new ArrayList<RllElement>();

		///// Construction.

	/**
	 * Construct an edit for adding a subrung.
	 * 
	 * @param program The program containing the rung to edit
	 * @param rungIndex Index of the rung the elements are to be inserted on
	 * @param startRung The rung containing column to start removing from
	 * @param endColumn The last column to be removed
	 */
	public SubrungWireEdit(AdcRllLadderProgram program, int rungIndex, AdcRllLadderRung startRung, int endColumn)
	{
		super(program);

		// Save element info.

    		rung = (AdcRllLadderRung) program.getRung(rungIndex);
    		startColumn = rung.getCurrentColumn();

    		// Save the original elements on the column range.

    		for (int i = startColumn; i <= endColumn; i++)
    	    		removedElements.add(rung.getElement(i));

    		// If the start element is a non-instruction element with a sub type,
    		// use the computed element type for it; otherwise use type 7.
    		// The rest of the range is filled with type 7 elements.

    		RllElement el = rung.getElement(startColumn);
    		// A null element or an instruction element gives subType 0, which selects type 7.
    		int subType = (el != null && !el.isInstructionElement()) ? el.getSubType() : 0;
    		int elType = (subType != 0) ? RllControlBits.bottomEdgeBits(program, rungIndex, startColumn) : RllElement.NEXT;
    		// If bottomEdgeBits returns 0, the first slot holds null and the cell is cleared on
    		// redo; a negative value (the cell has those links already) keeps the element. Both
    		// lists have endColumn - startColumn + 1 entries; for example, columns 4 to 6 give three
    		// each.
    		addedElements.add(elType < 0 ? el : (elType != 0) ? RllElement.createControl(elType) : null);
    		for (int i = startColumn + 1; i <= endColumn; i++)
    			addedElements.add(RllElement.createControl(RllElement.NEXT));

    		trackRung(rung);
	}

		///// Undo/redo.

	/**
	 * Undo the action.
	 */
	@Override
	public void undo()
	{
		// Put back the original elements of this edit using the rung
		// methods directly.

		int column = startColumn;
		for (RllElement el : removedElements)
			rung.setElement(el, column++);

		// Instructions in the restored elements are resolved again only after the elements are
		// back on the rung.
		removedElements.stream().filter(el -> (el != null && el.containInstruction()))
			.forEach(el -> TagUtils.resolveLocalInstruction(el.getInstruction()));
		RowListView rlv = findEditor().getModel();
		rlv.getTableModel().updateColumnCount();
		rlv.getModel().relayout();

		// Let the superclass do the rest of the work.

		super.undo();
	}

	/**
	 * Redo the action.
	 */
	@Override
	public void redo()
	{
		// Put in the new elements of this edit using the rung
		// methods directly.

		removedElements.stream().filter(el -> (el != null && el.containInstruction()))
		.forEach(el -> TagUtils.releaseInstruction(el.getInstruction()));

		// Instructions in the removed elements are released above, before the elements are
		// overwritten here.
		int column = startColumn;
		for (RllElement el : addedElements)
			rung.setElement(el, column++);

		RowListView rlv = findEditor().getModel();
		rlv.getTableModel().updateColumnCount();
		rlv.getModel().relayout();

		// Let the superclass do the rest of the work.

		super.redo();
	}

			///// Edit presentation.

		/**
		 * Get the presentation name for a Redo|Undo Menu Item. 
		 */
		@Override
		public String getPresentationName() 
		{
			return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "ADD_SUBRUNG");
		}
	
}
