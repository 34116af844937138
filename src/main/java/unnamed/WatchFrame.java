/*
 * Dockable frame of the main window that watches the values of chosen tags: a data view table in
 * which tag names are typed, its rows in view monitored while the frame shows and the PLC is
 * online.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewTable;
import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;

import java.util.Collections;

import javax.swing.Timer;

@SuppressWarnings("serial")
public class WatchFrame extends ToolFrame implements TableTagMonitor.MonitorHolder {

    private static WatchFrame instance = null;

    private DataViewTable table;

    public static synchronized WatchFrame getInstance() {
        if (instance == null) {
            instance = new WatchFrame();
        }
        return instance;
    }

    private WatchFrame() {
        super("Watch", "Watch", "Watch");
        // Going online monitors the rows in view again, as showing the frame does.
        OnlineState.AddPropertyChangeListener(event -> {
            if ("Online".equals(event.getPropertyName()) && Boolean.TRUE.equals(event.getNewValue())) {
                onShow();
            }
        });
    }

    @Override
    public TableTagMonitor.TagMonitorListener getListener() {
        return table == null ? null : table.getTable();
    }

    @Override
    protected void init() {
        table = new DataViewTable();
        // Scrolling the table monitors the rows then in view, half a second later.
        Timer timer = new Timer(500, event -> onShow());
        timer.setRepeats(false);
        table.getTable().setTimer(timer);
        getContentPane().add(table);
    }

    @Override
    protected void onShow() {
        TableTagMonitor.getInstance().addMonitoredTags(Collections.singletonList(this));
    }

    @Override
    protected void onHide() {
        TableTagMonitor.getInstance().removeTags(Collections.singletonList(this));
    }
}
