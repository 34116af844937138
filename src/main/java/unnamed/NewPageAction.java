/*
 * An action that asks the HTML editor window to add a new editor tab. getInstance shares one
 * lazily created instance, but the constructor is public, so other instances can still be created.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Action to handle the addition of a new page.<br>
 */
public class NewPageAction extends ActionBase {

    /** Single instance */
    private static NewPageAction instance = null;

    /**
     * Gets the instance to the single action.
     *
     * @return the single instance of the action
     */
    public static synchronized NewPageAction getInstance() {
        // The instance is created on the first call. The method is synchronized so that concurrent
        // first calls share it.
        return (instance == null) ?
                instance = new NewPageAction() : instance;
    }

    public NewPageAction() {
        super("New Page",
                new ImageIcon(ResourceLoader.getResource(
                        "apps/images/htmleditor/icons/add_page.png")));
    }

    @Override
    public void performAction(ActionEvent ae) {
        // Each invocation adds one more tab.
        HtmlEditorWindow.getInstance().addEditorTab();
    }
}
