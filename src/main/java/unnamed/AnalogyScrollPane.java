/*
 * Scroll pane of a program comparison view: one side's AnalogyGridView with the rung numbers
 * beside it and the task comment above, as a ladder view shows them. Its grid is lined up with
 * the grid of its peer, the other side's pane. Once a grid is laid out the horizontal scroll bar
 * is always shown, so both sides' viewports have the same height and can share one vertical
 * scroll bar model; that change of the horizontalScrollBarPolicy tells the compare panel the
 * layout is done.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class AnalogyScrollPane extends JScrollPane {
    private AnalogyScrollPane peerScrollPane;
    private GridToolbar gridToolbar;

    public AnalogyScrollPane() {
    }

    private AnalogyGridView getGridView() {
        return (AnalogyGridView) getViewport().getView();
    }

    public void clear() {
        setViewportView(null);
        setRowHeaderView(null);
        setColumnHeaderView(null);
    }

    /** Shows the grid model's rungs; the task comment is shown when it is compared. */
    public void setGridModel(RungTableModel rungTableModel, DisplaySettings displaySettings, boolean showLostRungs,
            boolean showTaskComment) {
        AnalogyGridView view = new AnalogyGridView(rungTableModel, displaySettings, showLostRungs);
        setViewportView(view);
        getViewport().setBackground(view.getEmptyColor());
        setRowHeaderView(new RungIdPanel(view));
        setColumnHeaderView(new ColumnHeader(view));
        gridToolbar.setShowTaskComment(showTaskComment);
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /** The tool bar whose display options (comments, tag names, details) the grid is drawn with. */
    public void setGridToolbar(GridToolbar gridToolbar) {
        this.gridToolbar = gridToolbar;
    }

    public void setPeerScrollPane(AnalogyScrollPane peerScrollPane) {
        this.peerScrollPane = peerScrollPane;
        getGridView().setPeer(peerScrollPane.getGridView());
    }

    /**
     * Lays the grid out again after its model changed.
     */
    public void update() {
        SwingUtilities.invokeLater(() -> {
            AnalogyGridView view = getGridView();
            AnalogyGridView peerView = peerScrollPane == null ? null : peerScrollPane.getGridView();
            if (view == null) {
                return;
            }
            // this grid with its own heights, the peer lined up with them, this grid with the peer's
            view.update();
            if (peerView != null) {
                peerView.update();
                view.update();
            }
            ((RungIdPanel) getRowHeader().getView()).update();
            // the column headers (with a task comment on one side only) as high as each other
            ColumnHeader header = (ColumnHeader) getColumnHeader().getView();
            ColumnHeader peerHeader = peerView == null ? header : (ColumnHeader) peerScrollPane.getColumnHeader().getView();
            header.update();
            peerHeader.update();
            int height = Math.max(header.getPreferredSize().height, peerHeader.getPreferredSize().height);
            for (ColumnHeader each : new ColumnHeader[] {header, peerHeader}) {
                each.setPreferredSize(new Dimension(each.getPreferredSize().width, height));
                each.revalidate();
            }
            setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_ALWAYS);
        });
    }
}
