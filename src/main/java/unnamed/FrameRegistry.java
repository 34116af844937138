/*
 * Keeps one shared registry of open frames and runs their close sequence. windowClosing leads to
 * requestClose, which may offer to save the project. disposeWindow then closes and releases the
 * project and disposes the frame, either directly or through a PLC disconnect task whose callback
 * does it. windowClosed removes the frame and, when none remain, notifies the launcher.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.model.project.AdcProject;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class FrameRegistry extends WindowAdapter implements PlcConnectListenerDefaults {
    /**
     * Sole instance: the constructor is private, and every static method works on this object's
     * list and flag.
     */
    public static FrameRegistry instance = new FrameRegistry();
    /**
     * When false, windowClosing skips requestClose, so closing a frame then raises no save prompt
     * and runs no project shutdown.
     */
    boolean confirmOnClose;
    private Vector<JFrame> openFrames;

    private FrameRegistry() {
        openFrames = new Vector<>();
        confirmOnClose = true;
    }

    public static void setConfirmOnClose(boolean confirmOnClose) {
        instance.confirmOnClose = confirmOnClose;
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (confirmOnClose) {
            requestClose((JFrame) e.getWindow());
        }
    }

    @Override
    public void windowClosed(WindowEvent windowEvent) {
        // Assumes every window this listener is attached to is a JFrame; any other Window throws
        // ClassCastException here.
        JFrame jFrame = (JFrame) windowEvent.getWindow();
        if (instance.openFrames.contains(jFrame)) {
            instance.openFrames.remove(jFrame);
            AppContext.unregisterFrame(jFrame);
        }
        if (instance.openFrames.size() == 0) {
            Launcher.onLastFrameClosed();
        }
    }

    public static void closeAllWindows() {
        // Iterate over a copy, closing a frame removes it from the list
        ArrayList<JFrame> lst = new ArrayList<>(instance.openFrames);
        for (JFrame frame : lst) {
            requestClose(frame);
        }
    }

    public static void requestClose(final JFrame frame) {
        final AdcProject currentProject = AppContext.getCurrentProject();
        // Offer to save a modified project before closing; cancel keeps the frame open
        if (currentProject != null && AppContext.isProjectModified()) {
            int answer = Dialogs.showOptions(frame, ResourceLoader.getString("apps/uilabels/AdcActions",
                    "CONFIRM_PROJ_SAVE"), ResourceLoader.getString("apps/uilabels/AdcActions", "SAVE_CURRENT_PROJ"), JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel, or dismissing the dialog, leaves both the frame and the project untouched.
            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return;
            }
            // OK_OPTION has the same value as YES_OPTION, so this branch is the Yes button; No
            // falls through and disposes without saving.
            if (answer == JOptionPane.OK_OPTION) {
                // Save in the background and close only once the project is no longer modified
                Thread saveThread = new Thread(() -> {
                    SaveProjectAction saveProjectAction = SaveProjectAction.getInstance();
                    if (saveProjectAction != null) {
                        // The save runs on this thread, so the check below sees its outcome.
                        saveProjectAction.compileProject(new ActionEvent(frame, 1, "Select"));
                        if (!AppContext.isProjectModified()) {
                            disposeWindow(frame, currentProject);
                        }
                    }
                });
                saveThread.start();
                return;
            }
        }
        disposeWindow(frame, currentProject);
    }

    private static void disposeWindow(JFrame window, AdcProject currentProject) {
        // Runs only when closing the last tracked frame: the layout and feature state are saved,
        // and that frame must be a MainWindow or the cast throws.
        if (instance.openFrames.size() == 1) {
            ShowDesktopAction action = ShowDesktopAction.getInstance();
            action.setSelected(false);
            MainWindow mainWindow = (MainWindow) window;
            mainWindow.saveNamedLayout();
            GridSettings.saveState();
        }
        DataViewPanel dataViewPanel = (DataViewPanel) DataViewPanel.getInstance();
        if (dataViewPanel != null) {
            dataViewPanel.stopMonitoring();
        }
        AppContext.closeProject();
        AppContext.releaseProject(currentProject);
        // With an open link the frame is disposed once the disconnect task reports back
        if (PlcManager.getProjectLink() != null) {
            // The registry itself is passed as the listener, so retryConnection, which the task
            // calls when it ends, is what disposes the frame on this path.
            Thread disconnectThread = new Thread(new PlcDisconnectTask(window, null, PlcManager.getProjectLink(), instance));
            disconnectThread.start();
        } else {
            window.dispose();
        }
    }

    @Override
    public void retryConnection(Window window, Object result, int status) {
        if (window != null && window.isDisplayable()) {
            // invokeLater runs the dispose on the Swing event thread; result and status are
            // ignored, and a window that is no longer displayable is skipped.
            SwingUtilities.invokeLater(() -> window.dispose());
        }
    }

    public static void trackFrame(JFrame window) {
        instance.openFrames.add(window);
    }
}
