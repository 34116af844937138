/*
 * Grid of a program comparison view.
 */
package unnamed;

import javax.swing.JComponent;

public class AnalogyGridView extends JComponent {
    public int[] getBottomCommentHeights() {
        throw new UnsupportedOperationException("gap");
    }

    public RungTableModel getGridModel() {
        throw new UnsupportedOperationException("gap");
    }

    public int[] getMarkerOffsets() {
        throw new UnsupportedOperationException("gap");
    }

    public int[] getRungHeights() {
        throw new UnsupportedOperationException("gap");
    }

    public int[] getTopCommentHeights() {
        throw new UnsupportedOperationException("gap");
    }
}
