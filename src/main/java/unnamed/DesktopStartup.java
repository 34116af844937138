/*
 * Brings up the desktop as a lazily created singleton. The constructor creates the main window and
 * a status dialog, then loads the window layout, trying the user's saved layout, then the default
 * layout, then an explicit reset. It unlocks the layout and brings the window back if it was
 * minimised. openFile hands a project path to a StartupDialog on the Swing event thread, reusing
 * the status dialog.
 */
package unnamed;

import com.jidesoft.docking.DockingManager;

import java.awt.Frame;

import javax.swing.SwingUtilities;

public class DesktopStartup {

    private ProgressDialog statusWindow;
    private static DesktopStartup instance;

    public static DesktopStartup getInstance() {
        // The instance is built on the first call only; later calls return it without rerunning
        // the layout setup.
        if (instance == null) {
            instance = new DesktopStartup();
        }

        return instance;
    }

    private DesktopStartup() {
        MainWindow.createInstance();

        MainWindow mainWin = MainWindow.getInstance();
        // Kept in a field so that every openFile call passes the same dialog to its StartupDialog.
        statusWindow = ProgressDialog.open(mainWin, "Waiting for first command", false);

        mainWin.getDockingManager().beginLoadLayoutData();

        // Fallback order: the user's saved layout, then the default layout, then a reset in which
        // every undocked frame is hidden.
        if (!mainWin.loadSavedLayout()) {
            System.out.println("AdcDesktop: failed to load user layout - loading default");

            if (!mainWin.loadDefaultLayout()) {
                System.out.println("AdcDesktop: failed to load default layout - loading explicit");

                // No default layout: reset to defaults and hide all frames that are not docked.

                mainWin.getDockingManager().resetToDefault();
                mainWin.getDockableBarManager().resetToDefault();
                DockingManager docMan = mainWin.getDockingManager();

                for (String frameName : docMan.getAllFrameNames()) {
                    if (!docMan.getFrame(frameName).isDocked()) {
                        docMan.hideFrame(frameName);
                    }
                }
            }

            // Shown whenever the user layout failed, even when the default layout loaded.
            ProblemReportPanel.getInstance().showFrame();
        }

        LayoutLockAction.getInstance().setLocked(false);

        int state = mainWin.getExtendedState();

        if ((state & Frame.ICONIFIED) != 0) {
            // Clears the minimised bit and any maximised bits, so ICONIFIED combined with
            // MAXIMIZED_BOTH becomes NORMAL; a window that is not minimised keeps its state.
            state = state & ~(Frame.ICONIFIED);

            if ((state & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT)) != 0) {
                state = state & ~(Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT);
            }

            mainWin.setExtendedState(state);
        }
    }

    public void openFile(final String filename) {
        // Queued on the event dispatch thread, so this method returns before the project opens.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new StartupDialog(statusWindow).openProject(filename);
            }
        });
    }
}
