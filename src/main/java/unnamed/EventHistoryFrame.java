/*
 * Single lazily created tool frame that hosts an EventHistoryPanel at a preferred 640 by 490, and
 * on hide calls a public no-argument teardown method on each content component that has one.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;

public class EventHistoryFrame extends ToolFrame {
    private static ToolFrame instance = null;

    public static synchronized ToolFrame getInstance() {
        if (instance == null) {
            instance = new EventHistoryFrame();
        }
        return instance;
    }

    private EventHistoryFrame() {
        super("Event History", "Event History", "EvtH");
        this.setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/plc_event_history.png")));
        this.setPreferredSize(new Dimension(640, 490));
        this.setMinimumSize(new Dimension(410, 130));
    }

    public static ActionBase getAction() {
        return EventHistoryAction.getInstance();
    }

    @Override
    protected void onHide() {
        Component[] components = this.getContentPane().getComponents();
        for (Component component : components) {
            try {
                // Components without a teardown method are skipped
                Method cleanupMethod = component.getClass().getMethod("teardown");
                // A teardown that throws is also swallowed, because invoke wraps its exception and
                // the empty catch discards it; super.onHide still runs.
                cleanupMethod.invoke(component);
            }
            catch (Exception e) {}
        }
        super.onHide();
    }

    @Override
    protected void init() {
        // Each call adds a new panel, which starts a read on construction if OnlineState reports
        // online.
        this.getContentPane().add(new EventHistoryPanel());
    }
}
