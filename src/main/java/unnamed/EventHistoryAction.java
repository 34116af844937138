/*
 * Supplies one shared action, labelled from the EVENT_HISTORY resource and shown with the event
 * history icon, that opens the event history tool frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class EventHistoryAction extends ActionBase {
    private static EventHistoryAction instance = null;

    public static synchronized EventHistoryAction getInstance() {
        // Created lazily on the first call; synchronized so that concurrent first calls still get
        // one instance.
        return instance == null ? (instance = new EventHistoryAction()) : instance;
    }

    protected EventHistoryAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "EVENT_HISTORY"), new ImageIcon(ResourceLoader.getResource("apps/images/plc_event_history.png")));
        this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcPlcTools", "EVENT_HISTORY"));
        this.putValue("ShortDescription", ResourceLoader.getString("apps/uilabels/AdcPlcTools", "EVENT_HISTORY"));
    }

    @Override
    public void performAction(ActionEvent e) {
        // Goes through the frame singleton, so repeated invocations show the same frame.
        EventHistoryFrame.getInstance().showFrame();
    }
}
