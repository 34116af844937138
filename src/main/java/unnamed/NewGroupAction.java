/*
 * An action that asks the HTML editor window to add a new page group. getInstance shares one
 * lazily created instance, but the public constructor still allows other instances.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Action to handle the addition of a new page group.<br>
 */
public class NewGroupAction extends ActionBase {

    /** Single instance */
    private static NewGroupAction instance = null;

    /**
     * Gets the instance to the single action.
     *
     * @return the single instance of the action
     */
    public static synchronized NewGroupAction getInstance() {
        // The instance is created on the first call. The method is synchronized so that concurrent
        // first calls share it.
        return (instance == null) ?
                instance = new NewGroupAction() : instance;
    }

    public NewGroupAction() {
        super("New Group",
                new ImageIcon(ResourceLoader.getResource(
                        "apps/images/htmleditor/icons/add_group.png")));
    }

    @Override
    public void performAction(ActionEvent ae) {
        // Each invocation adds one more group.
        HtmlEditorWindow.getInstance().addPageGroup();
    }
}
