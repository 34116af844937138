/*
 * Desktop pane that keeps track of the internal frames put on it: a frame is registered when
 * added and forgotten when it closes. The desktop is set up before its first frame.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class ManagedDesktopPane extends JDesktopPane {

    private final List<JInternalFrame> frames = new ArrayList<>();

    /** Sets the desktop up for its first frame. */
    protected void initializeDesktop() {
        setDragMode(JDesktopPane.LIVE_DRAG_MODE);
    }

    /** Keeps track of frame until it closes. */
    protected void registerFrame(JInternalFrame frame) {
        frames.add(frame);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent event) {
                frames.remove(frame);
                frame.removeInternalFrameListener(this);
            }
        });
    }
}
