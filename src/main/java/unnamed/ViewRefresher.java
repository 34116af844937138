/*
 * Toolbar and menu action that refreshes the monitored values shown in the open views. It is
 * available only while monitoring runs (startRefresh to stopRefresh).
 */
package unnamed;

import java.awt.event.ActionEvent;

import com.renlalio.common.model.instruction.AdcInst_PID;

public class ViewRefresher extends ActionBase {

    private static ViewRefresher instance;

    private ViewRefresher() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "REFRESH_MI"));
        setEnabled(false);
    }

    public static synchronized ActionBase getInstance() {
        if (instance == null) {
            instance = new ViewRefresher();
        }
        return instance;
    }

    /** Redraws every open ladder view after rungs were added or removed. */
    public static void refreshAll() {
        MainWindow.getInstance().getWorkspacePane().refreshAllFrames();
    }

    @Override
    public void performAction(ActionEvent e) {
        refresh();
    }

    /** Reads the monitored values of the open views again. */
    public void refresh() {
        throw new UnsupportedOperationException("gap");
    }

    /** Reads the values of the PID instruction's tags again. */
    public void refreshPid(AdcInst_PID instruction) {
        throw new UnsupportedOperationException("gap");
    }

    /** Monitoring started: refreshing becomes available. */
    public void startRefresh() {
        setEnabled(true);
    }

    /** Monitoring stopped: refreshing is no longer available. */
    public void stopRefresh() {
        setEnabled(false);
    }
}
