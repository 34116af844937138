/*
 * A base action that refuses to run while certain mode bits are set or the PLC link is not in full
 * mode. Callers set bits with setFlag and call hasBlockingState before doing work. That check
 * shows an error for the first blocking bit and returns true. checkServiceMode adds the link check
 * on top of the inherited check.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;

import javax.swing.Icon;

/**
 * This action class is composed of a modeFlags member which should be set with setFlag
 * to indicate the current context of the action.  The hasBlockingState() method should be
 * called prior to performing actions that are blocked based on the current mode flags.
 */
@SuppressWarnings("serial")
public abstract class ProjectStateAction extends ActionBase {
	/**
	 * Bit set: 1 means edit mode is needed, 2 means a test is running, 4 means the HMI project is
	 * too large.
	 */
	protected int modeFlags;
	
	protected ProjectStateAction() {
		initAction();
	}
	
	public ProjectStateAction(String text, Icon icon) {
		super(text, icon);
		
		initAction();
	}
	
	protected boolean hasBlockingState() {
		// The bits are checked in order 1, 2, 4, and only the first set bit gets an error dialog;
		// for example, flags 6 shows only the bit-2 message.
		if ( (modeFlags&1) != 0) {
			Dialogs.showError(SwingUiHelper.getMainFrame(), 
					ResourceLoader.getString("apps/uilabels/AdcActions", "NEED_EDIT_MODE"),
					ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
			return true;
		}
		
		if ( (modeFlags&2) != 0) {
			Dialogs.showError(SwingUiHelper.getMainFrame(), 
					ResourceLoader.getString("apps/uilabels/AdcActions", "HS_TEST_RUNNING"),
					ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
			return true;
		}

		if ( (modeFlags&4) != 0)
		{ 
			Dialogs.showError(SwingUiHelper.getMainFrame(),
					"HMI Project Too Large",
					ResourceLoader.getString("apps/uilabels/AdcActions", "ERROR"));
			return true;
		}
		return false;
	}
	
	public void setFlag(boolean setOn, int flag) {
		// Sets or clears the given bits and leaves the others alone; for example, flags 5 with
		// setFlag(false, 4) becomes 1.
		modeFlags = setOn ? modeFlags |flag : modeFlags & ~flag;
	}
	
	@Override
	protected boolean checkServiceMode() {
		
		// The inherited check runs first; a failure there returns false without showing this
		// dialog.
		if(!super.checkServiceMode())
			return false;

		AdcProjectLink link = PlcManager.getProjectLink();
		// Having no link passes; only an existing link that is not in full mode blocks the action.
		if(link != null && !link.isFullMode()) {
			Dialogs.showError(SwingUiHelper.getMainFrame(), 
					ResourceLoader.getString("apps/uilabels/AdcPlcTools", "SERVICE_MODE_ERROR"), 
					ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"));
			return false;
		}
		
		return true;
	}
}
