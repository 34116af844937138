/*
 * Dockable frame of the main window that shows the tag database of the project; TagDatabaseAction
 * brings it up.
 */
package unnamed;

import java.awt.Component;

@SuppressWarnings("serial")
public class TagDatabaseWindow extends ToolFrame {

    private static TagDatabaseWindow instance = null;

    public static synchronized TagDatabaseWindow getInstance() {
        if (instance == null) {
            instance = new TagDatabaseWindow();
        }
        return instance;
    }

    private TagDatabaseWindow() {
        super("Tag Database", "Tag Database", "TagDB");
    }

    /** The action that brings the frame up. */
    public static ActionBase getAction() {
        return TagDatabaseAction.getInstance();
    }

    /** The component that shows the tag database. */
    public static Component getView() {
        return getInstance().getContentPane();
    }

    @Override
    protected void init() {
        throw new UnsupportedOperationException("gap");
    }
}
