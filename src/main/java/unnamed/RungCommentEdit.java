/*
 * Undoable change of one rung's comment. Undo and redo write the saved old or new text, refresh
 * the comments window if it is visible, then run the inherited RungEdit step.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

public class RungCommentEdit extends RungEdit {

	com.renlalio.common.model.rll.RllRung rung;
	String newComment ;
	String oldComment ;
	
	public RungCommentEdit(AdcRllLadderProgram rll_sec, com.renlalio.common.model.rll.RllRung rung, String comment) {
		super(rll_sec, (com.renlalio.common.model.rll.AdcRllLadderRung) rung);
		this.rung = rung;
		this.newComment = comment ;
		// Read at construction, so the edit must be created before the rung's comment is changed.
		this.oldComment = this.rung.getComment() ;
	}
	
	private void hideCommentDialog() {
		RungCommentsWindow window = RungCommentsWindow.getInstance();
		if(window.isShowing()) {
			window.refreshPanel() ;
		}
	}

	@Override
	public void undo() {
		rung.setComment(oldComment) ;
		hideCommentDialog();
		super.undo();
	}

	@Override
	public void redo() {
		rung.setComment(newComment) ;
		hideCommentDialog();
		super.redo();
	}
	
	@Override
    public String getPresentationName() {
		return ResourceLoader.getString("apps/uilabels/AdcUndoEdits", "RUNG_COMMENT") ;
    }
}
