/*
 * Shared singleton action that toggles the global setting for showing parent comments and
 * announces the old and new values as a property change. getInstance rewrites the name and short
 * name from the current setting on every call, so callers fetch it each time they build a menu.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ParentCommentAction extends ActionBase {
    public static String showsParentCommentProperty = "showsParentComment";

    private static ParentCommentAction instance = new ParentCommentAction();

    public static ParentCommentAction getInstance() {
        String str = GridSettings.isShowingParentComments() ? "Hide Parent Comments" : "Populate Parent Comments";
        instance.putValue(Action.NAME, str);
        instance.putValue("SHORTNAME", str);
        return instance;
    }

    /** Private so that no new instances of this class can be created. */
    private ParentCommentAction() {

    }

    /**
     * Toggles whether parent comments are shown.
     */
    @Override
    public void performAction(ActionEvent exception) {
        boolean wasShowing = GridSettings.isShowingParentComments();
        GridSettings.setShowingParentComments(!wasShowing);
        firePropertyChange(showsParentCommentProperty, wasShowing, !wasShowing);
    }
}
