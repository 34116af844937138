/*
 * Dockable frame of the main window that shows the output messages of the program.
 */
package unnamed;

@SuppressWarnings("serial")
public class OutputFrame extends ToolFrame {

    private static OutputFrame instance = null;

    public static synchronized OutputFrame getInstance() {
        if (instance == null) {
            instance = new OutputFrame();
        }
        return instance;
    }

    private OutputFrame() {
        super("Output", "Output", "Output");
    }

    @Override
    protected void init() {
        throw new UnsupportedOperationException("gap");
    }
}
