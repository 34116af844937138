/*
 * Panel that hosts a rung list editor for the active ladder task panel and rebuilds or updates it
 * on ladder view events. build registers the panel for ComponentEvent2 events even when no ladder
 * panel is active, so a later ladder event can fill the empty panel through refresh. teardown
 * drops the editor and the registration, after which refresh builds afresh.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import unnamed.ProjectEvents.ComponentEvent2;
import unnamed.ProjectEvents.StateEvent;

/**
 * This panel shows a rung list editor for the active ladder task panel,
 * and reloads it when the ladder view changes.
 */
public class RungCommentsPanel extends JPanel implements ViewListener {
    
    /**
     * Null until a ladder panel is active at build time, and null again after teardown; refresh
     * uses this to choose between building and updating.
     */
    RungListPanel editor = null;
    
    
    /**
     * CONSTRUCTOR
     * Construct a new component and build its content.
     */
    public RungCommentsPanel() {
        super(new BorderLayout());
        build();
    }
    
    
    // ------------ Public Members  ------------
    
    /**
     * Return the task name shown by the editor.
     * The value is not set by this object, only fetched.
     * @return (String) task name, or an empty string if there is no editor
     */
    public String getFilterText( ) {
        return (editor == null) ? "" : editor.getTaskName( );
    }
    
    /**
     * Explicitly close this panel, terminating all listeners and
     * resources. The panel must be rebuilt to use it again.
     */
    public void close() {
        teardown();
    }
    
    /**
     * Reload the panel, building it first if there is no editor yet.
     */
    public void refresh() {
        if( editor == null ) build();
        else editor.update();
    }
    
    
    // ------------ Internal  ------------
    
    /**
     * Build the panel
     */
    private void build() {
        // get the active editor, if any
        LadderTaskPanel ltePanel = LadderTaskPanel.getActivePanel();
        if( ltePanel != null ) {
            editor = new RungListPanel();
            add(editor.asPanel());
            editor.update();
            // Starts the list at the row that matches the ladder panel's scroll offset.
            editor.selectRow( ltePanel.getScrollOffset() );
            revalidate();
            repaint();
        }
        // Registered on every build, whether or not an editor was created.
        EventBus.addListener(ComponentEvent2.class, this);
    }
    
    /**
     * Explicitly end all listeners and clear the panel content.
     */
    private void teardown() {
        
        if( editor != null ) {
            editor.clearTask();
            editor = null;
        }
        if( getComponentCount() > 0 ) {
            removeAll();
            revalidate();
            repaint();
        }
        
        EventBus.removeListener(ComponentEvent2.class, this);
    }
    
    
    // ------------  internal actions -----------
    
    @Override
    public void viewChanged( StateEvent<?> event ) {
        // Events for other component types are ignored.
        if( event.getState() == ComponentEvent2.ComponentType.LADDER ) {
            refresh( );
            this.repaint();
        }
    }
}
