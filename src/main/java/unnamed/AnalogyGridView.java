/*
 * Grid of a program comparison view: the ladder view of one side's compared rungs, each row lined
 * up with the same row of the other side's grid (its peer). Room is added above a row's title and
 * below its rung wherever the peer's row is taller there, so the rows of both sides start and end
 * at the same height; the compare panel places its difference markers by these heights. The grid
 * is as high as its rows, not stretched to its viewport, so a new layout resizes it and the panel
 * places its markers again.
 */
package unnamed;

import com.renlalio.common.model.project.TaskAnalogy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Scrollable;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class AnalogyGridView extends ContentView implements Scrollable {
    private final boolean showLostRungs;
    private AnalogyGridView peer;
    /** Each row's own height above its rung (spacing and title) and of its rung, before lining up. */
    private int[] aboveHeights = new int[0];
    private int[] rungHeights = new int[0];
    private int[] bottomHeights = new int[0];

    /**
     * A view of the grid model's compared rungs; with showLostRungs an empty rung facing a rung of
     * the other side takes that rung's room, else only its own.
     */
    public AnalogyGridView(RungTableModel gridModel, DisplaySettings settings, boolean showLostRungs) {
        super(gridModel, settings);
        this.showLostRungs = showLostRungs;
    }

    /** The other side's grid, which the rows line up with. */
    public void setPeer(AnalogyGridView peer) {
        this.peer = peer;
    }

    @Override
    public void update() {
        int rows = getNumRows();
        aboveHeights = new int[rows];
        rungHeights = new int[rows];
        bottomHeights = new int[rows];
        super.update();
    }

    @Override
    protected int[] rowPadding(int row, int above, int rung) {
        aboveHeights[row] = above;
        rungHeights[row] = rung;
        boolean lost = ((TaskAnalogy.ComparedRung) getGridModel().getRowData(row)).isLost();
        if (peer == null || row >= peer.rungHeights.length || (lost && !showLostRungs)) {
            return new int[2];
        }
        bottomHeights[row] = Math.max(peer.rungHeights[row] - rung, 0);
        return new int[] {Math.max(peer.aboveHeights[row] - above, 0), bottomHeights[row]};
    }

    @Override
    public ContentView getEditor() {
        return this;
    }

    /** A compared grid is only looked at: it has no cursor or selection. */
    @Override
    public RowModel getModel() {
        return null;
    }

    @Override
    protected Color getEmptyColor() {
        return Color.lightGray;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 16;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
    }

    /** As wide as a wider viewport, as the ladder view is: its last cells draw a little past the columns. */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        return getParent() != null && getParent().getWidth() > getPreferredSize().width;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /** Each row's height above its rung: the spacing, the room added and the rung comment. */
    public int[] getTopCommentHeights() {
        return getColumnHeights();
    }

    public int[] getRungHeights() {
        return rungHeights.clone();
    }

    /** Each row's room below its rung, where the peer's rung is taller. */
    public int[] getBottomCommentHeights() {
        return bottomHeights.clone();
    }

    public RungTableModel getGridModel() {
        return getTableModel();
    }

    /** From the bottom of each rung to the middle of its row, which is the same on both sides. */
    public int[] getMarkerOffsets() {
        int[] offsets = new int[rungHeights.length];
        for (int row = 0; row < offsets.length; row++) {
            offsets[row] = (rungHeights[row] + bottomHeights[row]) / 2 - rungHeights[row];
        }
        return offsets;
    }
}
