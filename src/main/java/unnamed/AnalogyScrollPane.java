/*
 * Scroll pane of a program comparison view.
 */
package unnamed;

import javax.swing.JScrollPane;

public class AnalogyScrollPane extends JScrollPane {
    public AnalogyScrollPane() {
    }

    public void clear() {
        throw new UnsupportedOperationException("gap");
    }

    public void setGridModel(RungTableModel rungTableModel, DisplaySettings displaySettings, boolean flag, boolean flag2) {
        throw new UnsupportedOperationException("gap");
    }

    public void setGridToolbar(GridToolbar gridToolbar) {
        throw new UnsupportedOperationException("gap");
    }

    public void setPeerScrollPane(AnalogyScrollPane peerScrollPane) {
        throw new UnsupportedOperationException("gap");
    }

    /**
     * Lays the grid out again after its model changed.
     */
    public void update() {
        throw new UnsupportedOperationException("gap");
    }
}
