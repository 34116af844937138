/*
 * Window of the I/O overview: every module of the project with its inputs and outputs;
 * IoOverviewAction brings it up.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class IoOverviewWindow {

    private static IoOverviewWindow instance = null;

    public static synchronized IoOverviewWindow getInstance() {
        if (instance == null) {
            instance = new IoOverviewWindow();
        }
        return instance;
    }

    /** The open window, holding the overview of the PLC; null while none is open. */
    private JDialog window;

    protected IoOverviewWindow() {
    }

    /** Shows the window and brings it to the front; closing it releases its overview. */
    public void showWindow() {
        if (window == null) {
            PlcOverviewPanel overview = new PlcOverviewPanel();
            window = new JDialog(SwingUiHelper.getMainFrame(),
                    ResourceLoader.getString("apps/uilabels/AdcActions", "IO_OVIEW_MI"), false);
            window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            window.getContentPane().add(overview);
            window.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent event) {
                    overview.cleanUp();
                    window = null;
                }
            });
            window.setSize(800, 500);
            window.setLocationRelativeTo(SwingUiHelper.getMainFrame());
        }
        window.setVisible(true);
        window.toFront();
    }
}
