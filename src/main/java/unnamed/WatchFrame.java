/*
 * Dockable frame of the main window that watches the values of chosen tags.
 */
package unnamed;

@SuppressWarnings("serial")
public class WatchFrame extends ToolFrame {

    private static WatchFrame instance = null;

    public static synchronized WatchFrame getInstance() {
        if (instance == null) {
            instance = new WatchFrame();
        }
        return instance;
    }

    private WatchFrame() {
        super("Watch", "Watch", "Watch");
    }

    @Override
    protected void init() {
        throw new UnsupportedOperationException("gap");
    }
}
