/*
 * Single, eagerly built Find / Replace tool frame whose scroll pane shows at most one
 * FindReplacePanel. It listens for document events to track whether a document is open. It creates
 * the panel when the frame is shown with a document open, and releases the panel when the document
 * closes or the frame closes. Ping events trigger a quiet re-search, and showTag and showTagSearch
 * create or reuse the panel with a tag selected.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class FindReplaceFrame
extends ToolFrame
implements ViewListener {
    private static ToolFrame instance = new FindReplaceFrame();
    /**
     * True between a document OPENED event and the next CLOSED one.
     */
    private boolean opened = false;
    private JScrollPane scrollPane = new JScrollPane();
    private FindReplacePanel searchPanel = null;

    public static synchronized ToolFrame getInstance() {
        return instance;
    }

    private FindReplaceFrame() {
        super("Find / Replace", "Find / Replace", "Find");
        this.setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/search.png")));
        this.setPreferredSize(new Dimension(930, 560));
        this.setMinimumSize(new Dimension(200, 100));
        this.getContentPane().add(this.scrollPane);
        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
        EventBus.addListener(ProjectEvents.PingEvent.class, this);
    }

    @Override
    protected void onHide() {
    }

    /** The frame keeps its scroll pane; only the search panel in it goes. */
    @Override
    protected void hideContent() {
        this.scrollPane.setViewportView(null);
    }

    @Override
    protected void onShow() {
        // Before any document has opened, showing the frame leaves the view empty.
        if (this.opened) {
            this.showPanel();
        }
    }

    @Override
    protected void onClose() {
        this.closePanel();
    }

    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        if (event instanceof ProjectEvents.DocumentEvent2) {
            Enum action = (Enum) event.getState();
            // Events whose state did not change are ignored.
            if (event.isStateChanged()) {
                if (action == ProjectEvents.DocumentEvent2.DocumentAction.OPENED) {
                    this.opened = true;
                    // If the frame is not showing, the panel is created later by onShow.
                    if (this.isShowing()) {
                        this.showPanel();
                    }
                } else if (action == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
                    this.opened = false;
                    this.closePanel();
                }
            }
        } else if (event instanceof ProjectEvents.PingEvent) {
            Component component = this.scrollPane.getViewport().getView();
            // A ping reruns every tab's search quietly, without error dialogs.
            if (component != null && component instanceof FindReplacePanel) {
                ((FindReplacePanel)component).searchQuietly();
            }
        }
    }

    public void showTag(AdcAbstractTag tag) {
        this.showTagSearch(tag, null);
    }

    public void showTagSearch(AdcAbstractTag tag, String comment) {
        this.showTagPanel(tag, comment);
    }

    private void showPanel() {
        // Reuses an existing panel, so its search state survives the frame being shown again.
        this.searchPanel = this.searchPanel == null ? new FindReplacePanel() : this.searchPanel;
        this.scrollPane.setViewportView(this.searchPanel);
    }

    private void showTagPanel(AdcAbstractTag tag, String comment) {
        // A new panel gets the tag through its constructor, which also starts the search; an
        // existing panel only gets selectTag.
        if (this.searchPanel == null) {
            this.searchPanel = new FindReplacePanel(tag, comment);
        } else {
            this.searchPanel.selectTag(tag, comment);
        }
        this.scrollPane.setViewportView(this.searchPanel);
    }

    private void closePanel() {
        // Releases the current panel, whether or not it is still in the view, then drops both
        // references so that the next show builds a new panel.
        Component component = this.searchPanel != null ? this.searchPanel : this.scrollPane.getViewport().getView();
        if (component != null && component instanceof FindReplacePanel) {
            ((FindReplacePanel)component).releaseResources();
        }
        this.scrollPane.setViewportView(null);
        this.searchPanel = null;
        this.refreshFrame();
    }
}
