/*
 * Single shared tool frame that shows a LogView inside a scroll pane. The view enters the viewport
 * only when a document OPENED state event arrives, and it is released and removed again on CLOSED,
 * so the pane stays empty while no document is open. buildContent reloads the view and re-adds the
 * scroll pane, and setLogRange and showLog forward straight to the view.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class DataLoggerFrame extends ToolFrame implements ViewListener {
    private static ToolFrame self = null;
    
    private LogView logView;
    private JScrollPane logScroll;
    
    public static synchronized ToolFrame getInstance() {
	    if(self  == null)
		    self = new DataLoggerFrame();
	    return self;
    }

    private DataLoggerFrame(){
        super("Data Logger","Data Logger","DLog");
        
        this.setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/data_logger.png")));
        this.setPreferredSize(new Dimension(690, 570));
        this.setMinimumSize(new Dimension(200, 100));

        logView = new LogView();

        // Added empty; viewChanged sets and clears its view as documents open and close.
        logScroll = new JScrollPane();
        getContentPane().add(logScroll);

        // Registered once for the singleton, so only DocumentEvent2 events reach viewChanged.
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
    }

    public static ActionBase getAction() {
        return DataLoggerAction.getInstance();
    }

    /** Passes the call through to the LogView instance */
    public void setLogRange(int log, int count) {
        logView.setRange(log, count);
    }

    /** Passes the call through to the LogView instance */
    public void showLog(){
        logView.reload();
    }

    /** Reloads the LogView and places the scroll pane into the content pane */
    @Override
    protected void init() { 
        logView.reload();
        getContentPane().add(logScroll);
    }

    /** Releases the LogView after the frame is closed */
    @Override
    protected void onClose() {
        super.onClose();
        logView.release();
        afterClose();
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> stateEvent) {
        Enum<?> event = (Enum<?>) stateEvent.getState();
        // Events that report no actual state change are ignored, as are actions other than OPENED
        // and CLOSED.
        if (stateEvent.isStateChanged()) {
            if (event == ProjectEvents.DocumentEvent2.DocumentAction.OPENED) {
                logView.reload();
                logScroll.setViewportView(logView);
            } else if (event == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
                logView.release();
                logScroll.setViewportView(null);
            }
        }
    }
}
