/*
 * Window of the I/O overview: every module of the project with its inputs and outputs;
 * IoOverviewAction brings it up.
 */
package unnamed;

public class IoOverviewWindow {

    private static IoOverviewWindow instance = null;

    public static synchronized IoOverviewWindow getInstance() {
        if (instance == null) {
            instance = new IoOverviewWindow();
        }
        return instance;
    }

    protected IoOverviewWindow() {
    }

    /** Shows the window and brings it to the front. */
    public void showWindow() {
        throw new UnsupportedOperationException("gap");
    }
}
