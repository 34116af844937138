/*
 * A singleton action that opens the I/O overview window. Its menu label, short name and tooltip
 * all come from one resource key.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Manage the display of the current I/O and module configuration
 * information.<br>
 */
public class IoOverviewAction extends ActionBase {

    private static IoOverviewAction instance = null;

    /**
     * Gain global access to the IO overview action.
     *
     * @return the single instance of the action
     */
    public static synchronized IoOverviewAction getInstance() {
        // The instance is created lazily on the first call. The method is synchronized so that
        // concurrent first calls get the same instance.
        return (instance == null) ?
                instance = new IoOverviewAction() : instance;
    }

    protected IoOverviewAction() {
        // The label is looked up in the AdcActions UI label bundle under the key IO_OVIEW_MI. The
        // icon is loaded from io_config.png.
        super(ResourceLoader.getString(
                "apps/uilabels/AdcActions", "IO_OVIEW_MI"),
                new ImageIcon(ResourceLoader.getResource(
                        "apps/images/io_config.png")));
        // SHORTNAME and the tooltip reuse the same key, so all three texts always match.
        putValue("SHORTNAME",
                ResourceLoader.getString(
                        "apps/uilabels/AdcActions", "IO_OVIEW_MI"));
        putValue(Action.SHORT_DESCRIPTION,
                ResourceLoader.getString(
                        "apps/uilabels/AdcActions", "IO_OVIEW_MI"));
    }

    @Override
    public void performAction(ActionEvent ae) {
        IoOverviewWindow.getInstance().showWindow();
    }
}
