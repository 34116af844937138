/*
 * Dockable frame of the main window that lists the tags of the project.
 */
package unnamed;

@SuppressWarnings("serial")
public class TagListFrame extends ToolFrame {

    private static TagListFrame instance = null;

    public static synchronized TagListFrame getInstance() {
        if (instance == null) {
            instance = new TagListFrame();
        }
        return instance;
    }

    private TagListFrame() {
        super("Tag List", "Tag List", "Tags");
    }

    @Override
    protected void init() {
        throw new UnsupportedOperationException("gap");
    }
}
