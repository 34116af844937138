/*
 * A persistent toolbar of monitoring tools that mirrors the monitoring entries of the Tool menu in
 * the same order, followed by the show-text menu button.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;

public class MonitorToolbar extends PersistentToolBar {

    /**
     * Constructor for <b>MonitorToolbar</b>.
     *
     */
    public MonitorToolbar() {
        super("Monitor Toolbar");
        init();
    }

    private void init() {
        setBorderPainted(true);
        // The actions are passed to add directly rather than wrapped in ToolbarButton as the other
        // toolbars do.
        add(DataViewPanel.getDataModel());
        add(DataLoggerFrame.getAction());
        add(ViewRefresher.getInstance());
        add(HsTestingFrame.getAction());
        add(BitHistogramFrame.getAction());
        add(WordHistogramFrame.getToolbarAction());
        add(ErrorHistoryFrame.getAction());
        add(EventHistoryFrame.getAction());
        // The menu button goes last so the glue pushes it to the end of the bar.
        addMenuButton();
    }
}
