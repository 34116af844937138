/*
 * Opens CommentDialog for the main rung that owns the selected row, or an explicitly given row,
 * and posts a RungCommentEdit when the text changed. The dialog is shown only when OnlineState
 * mode is 1 or 3 and IsEditAllowed returns 0. The result is always true.
 */
package unnamed;

import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.security.AdcAllowedModes;

/**
 * Adds or modifies the comment of a main rung.
 */
public class EditRungCommentAction extends LadderEditorAction
{
	private int overrideRungIndex = -1;
	
	public EditRungCommentAction()
	{
		super();
	}
	
	public EditRungCommentAction(int overrideRungIndex)
	{
		super();
		this.overrideRungIndex=overrideRungIndex;
	}
	
	@Override
	public boolean execute()
	{	
		// A non-negative overrideRungIndex takes precedence over the selected row; the no-argument
		// constructor leaves -1, which means rungRow is used.
		int rungIndex=overrideRungIndex<0?rungRow:overrideRungIndex;
		RllRung rung = null;
		// walk back to the main rung that owns the row
		while(true){
			rung = program.getRung(rungIndex);	
			if(rung.isMainRung())break;
			--rungIndex;
		}
		
		int plcState = OnlineState.getMode();
		int editStatus = AdcAllowedModes.IsEditAllowed();

		// only in the permitted online modes and when editing is allowed
		if (rung != null && (plcState == 1 || plcState == 3) && editStatus == 0)
		{	
			String oldComment = rung.getComment();
			CommentDialog d = new CommentDialog(SwingUiHelper.getMainFrame(), rung);
			d.setVisible(true);
			String newComment = d.getComment();

			// only if we have a newComment to post
	        if (newComment != null && !newComment.equals(oldComment))
			{
	            // A cancelled dialog or unchanged text posts nothing, and editor.update runs only
	            // after a successful edit.
	            RungCommentEdit edit = new RungCommentEdit(program, rung, newComment);
	            if (edit.performEdit()) {
			         UndoHistory.postEdit(edit);
					 editor.update();
	            }
	            
			}
		}
		return true;
	}
	
	

}
