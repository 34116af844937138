/*
 * Base of the dockable tool windows that MainWindow registers with its docking manager. A tool
 * frame is built lazily: the first time the docking manager shows it, init runs, then
 * showContent; each showing calls onShow. Subclasses fill the content pane in those hooks and
 * empty it in hideContent (on project close). A tool frame can carry a toolbar above its content.
 */
package unnamed;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameEvent;

public abstract class ToolFrame extends DockableFrame implements PropertyChangeListener {

    private JComponent toolBar;
    private boolean initialized;

    /** A frame whose key, title and tab title are set later. */
    protected ToolFrame() {
        super();
    }

    /**
     * @param key the key the docking manager knows the frame by
     * @param title the title shown in the frame's title bar
     * @param tabTitle the short title shown on the frame's tab
     */
    protected ToolFrame(String key, String title, String tabTitle) {
        super(key);
        setTitle(title);
        setTabTitle(tabTitle);
    }

    /** Subclasses listen to model properties; the frame itself reacts to none. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /** Builds the frame's lasting parts; runs once, the first time the frame is shown. */
    protected void init() {
    }

    /** Fills the content pane for the open project. */
    protected void showContent() {
    }

    /** Empties the content pane, e.g. when the project closes. */
    protected void hideContent() {
        getContentPane().removeAll();
        revalidate();
        repaint();
    }

    /** Called by a frame at the end of its onClose: its content is dropped until it is built again. */
    protected void afterClose() {
        hideContent();
    }

    /** Lays out and repaints the frame after its content changed. */
    protected void refreshFrame() {
        revalidate();
        repaint();
    }

    /** Called each time the frame is shown. */
    protected void onShow() {
    }

    /** Called when the frame is hidden through hideFrame. */
    protected void onHide() {
    }

    /** Called when the frame is closed; the frame is built again when next shown. */
    protected void onClose() {
    }

    /** Saves the frame's own settings (e.g. column widths) with the layout. */
    protected void saveState() {
    }

    /** Restores the frame's own settings after the layout was loaded. */
    protected void restoreState() {
    }

    /** Lets the frame add its own items to the docking manager's popup menu. */
    public void customizePopupMenu(JPopupMenu menu, DockingManager dockingManager, boolean floating) {
    }

    /** Puts toolBar above the content, replacing any earlier one; null removes it. */
    public void setToolBar(JComponent toolBar) {
        if (this.toolBar != null) {
            remove(this.toolBar);
        }
        this.toolBar = toolBar;
        if (toolBar != null) {
            add(toolBar, BorderLayout.NORTH);
        }
        revalidate();
        repaint();
    }

    /** Shows the frame in the main window's docking manager. */
    public void showFrame() {
        MainWindow.getInstance().getDockingManager().showFrame(getKey());
    }

    /** Hides the frame in the main window's docking manager. */
    public void hideFrame() {
        saveState();
        MainWindow.getInstance().getDockingManager().hideFrame(getKey());
        onHide();
    }

    /** Hides the frame when it is showing, else shows it. */
    public void toggleVisibility() {
        if (isHidden()) {
            showFrame();
        } else {
            hideFrame();
        }
    }

    /** Closes the frame: it is hidden and its content dropped until it is shown again. */
    public void closeFrame() {
        hideFrame();
        onClose();
        hideContent();
        initialized = false;
    }

    @Override
    public void dockableFrameShown(DockableFrameEvent event) {
        if (!initialized) {
            initialized = true;
            // Content an open project's event put in before the first showing is built anew.
            hideContent();
            init();
            showContent();
            refreshFrame();
        }
        onShow();
    }
}
