/*
 * Toolbar and menu action that refreshes the monitored values shown in the open views. It is
 * available only while monitoring runs (startRefresh to stopRefresh).
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInst_PID;
import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTagList;

public class ViewRefresher extends ActionBase {

    private static ViewRefresher instance;

    private ViewRefresher() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "REFRESH_MI"), ResourceLoader.getIcon("apps/images/refresh.png"));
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
        TableTagMonitor.getInstance().sendAllTags();
        LadderTaskPanel panel = LadderTaskPanel.getActivePanel();
        if (panel != null) {
            panel.getLadderView().refreshView();
        }
    }

    /** Reads the values of the PID instruction's tags again, and redraws the views once read. */
    public void refreshPid(AdcInst_PID instruction) {
        List<AdcAbstractTag> tags = instruction.getDataOperands().stream()
                .filter(Objects::nonNull).map(AdcDataOperand::getTag).filter(Objects::nonNull)
                .collect(Collectors.toList());
        new TagMonitorFacade().monitorTagList(PlcManager.getProjectLink(), tags, new DataListener() {
            @Override
            public void onTagList(Object connector, AdcTagList response) {
                javax.swing.SwingUtilities.invokeLater(ViewRefresher::refreshAll);
            }

            @Override
            public void onEvent(int event, Object data) {
            }
        });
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
