/*
 * Shows an InstructionsPanel as the frame's content, inside a scroll pane that scrolls only
 * vertically, and exposes the shared instructions-panel action as this frame's action.
 */
package unnamed;

import javax.swing.JScrollPane;

/**
 * Frame that shows the instructions panel in a scroll pane.<br>
 */
public class ScrollableHost extends ToolFrame {

    private static ToolFrame instance;

    /** The shared frame, created on the first call. */
    public static synchronized ToolFrame getInstance() {
        if (instance == null) {
            instance = new ScrollableHost();
        }
        return instance;
    }

    private ScrollableHost() {
        super("Instructions", "Instructions", "Inst");
    }

    /**
     * {@link InstructionsPanelAction#getInstance()}
     */
    public static ActionBase getAction() {
        return InstructionsPanelAction.getInstance();
    }

    @Override
    protected void init() {
        JScrollPane scroller =
                new JScrollPane(new InstructionsPanel(),
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Keeps the scroll pane itself out of focus traversal.
        scroller.setFocusable(false);
        // Each scroll arrow or wheel step moves 22 pixels.
        scroller.getVerticalScrollBar().setUnitIncrement(22);
        getContentPane().add(scroller);
    }
}
