/*
 * Single tool window that shows a RungCommentsPanel and puts the panel's task name in its title.
 * It listens for document and selection events from construction: a closed document or an empty
 * selection closes the panel, and a non-empty selection refreshes it. The panel exists only
 * between buildContent and onDispose, and clearPanel and refreshPanel do nothing outside that
 * span.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.ImageIcon;

import unnamed.ProjectEvents.DocumentEvent2;
import unnamed.ProjectEvents.SelectionEvent;
import unnamed.ProjectEvents.StateEvent;

/**
 * A tool window for interacting with Ladder task comment information.
 *
 * The window displays the content in the RungCommentsPanel.
 */
public class RungCommentsWindow extends ToolFrame implements ViewListener {
    
    private static RungCommentsWindow instance;
    
    
    /**
     * Statically fetch the single class instance.
     * The first call will construct the instance.
     * @return (RungCommentsWindow) the instance
     */
    public synchronized static RungCommentsWindow getInstance() {
        if (instance == null) {
            instance = new RungCommentsWindow();
        }
        return instance;
    }
    
    
    /**
     * A closed panel stays here; its next refresh rebuilds the editor because close left it
     * without one.
     */
    private RungCommentsPanel panel = null;
    
    
    /**
     * Construct the instance of this window, no other is expected.
     */
    private RungCommentsWindow() {
        super("Rung Comments", "Rung Comments", "RCmt");
        
        setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/form_green_edit.png")));
        
        this.setPreferredSize(new Dimension(800, 400));
        this.setMinimumSize(new Dimension(200, 100));
        
        // These registrations stay in place after onDispose; events that arrive then find a null
        // panel and do nothing.
        EventBus.addListener(DocumentEvent2.class, this);
        EventBus.addListener(SelectionEvent.class, this);
    }
    
    /**
     * Update the dialog title to include the passed string, which should
     * be a display id for the aspect of the project being shown on the panel.
     * @param contextText (String) text to embed in the title
     */
    private void updateTitle(String contextText) {
        // Example: "MainTask" gives "Rung Comments [MainTask]"; an empty string leaves the title
        // as plain "Rung Comments".
        if (!contextText.isEmpty()) {
            contextText = " [" + contextText + "]";
        }
        setTitle("Rung Comments" + contextText);
    }
    
    
    /**
     * Static access to the class singleton action.
     * @return ActionBase
     */
    public static ActionBase getAction() {
        
        return RungCommentsAction.getInstance();
    }
    
    
    /**
     * Close the panel content and reset the title.
     */
    public void clearPanel() {
        if (panel != null) {
            // Closing removes the editor and the panel's listener but keeps the panel object for a
            // later refresh.
            panel.close();
            updateTitle("");
        }
    }
    
    /**
     * Reload the content on the panel.
     */
    public void refreshPanel() {
        if (panel != null) {
            panel.refresh();
            // The title is read after the refresh, so it shows the task of the editor just built
            // or updated.
            updateTitle( panel.getFilterText( ) );
        }
    }
    
    
    // ------------  event handling  ------------
    
    
    @Override
    public void viewChanged(StateEvent<?> event) {
        // Only CLOSED document events matter; other document states are ignored.
        if (event instanceof DocumentEvent2) {
            // clear the panel when the document closes
            if (event.getState() == DocumentEvent2.DocumentAction.CLOSED)
                clearPanel();
            
        } else if (event instanceof SelectionEvent) {
            // reload on a selection, clear when nothing is selected
            if (event.getData() != null)
                refreshPanel();
            else
                clearPanel();
        }
    }
    
    
    // ------------  ToolFrame implementation ------------
    
    @Override
    protected void init() {
        panel = new RungCommentsPanel();
        getContentPane().add(panel);
    }
    
    @Override
    protected void onShow() {
        // Relies on buildContent having created the panel.
        updateTitle( panel.getFilterText( ) );
    }
    
    @Override
    protected void onClose() {
        // panel has listeners - end them and free the memory
        if( panel != null ) {
            panel.close();
            panel = null;
        }
        super.onClose();
    }
    
}
