/*
 * Base of the ladder views: draws the rows (rungs) of a rung table model as laid out by the display
 * settings, and maps between rows and columns and pixel positions. The rung layout (row heights,
 * column widths, offsets of titles and rung ids) rests on the rung geometry of the ladder model,
 * not yet written; those methods are gaps.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public abstract class ContentView extends JComponent {

    private final RungTableModel tableModel;
    private final DisplaySettings settings;
    private boolean dirty = true;
    private Point cursorPoint = new Point(0, 0);

    protected ContentView(RungTableModel tableModel, DisplaySettings settings) {
        this.tableModel = tableModel;
        this.settings = settings;
    }

    /** The editor of the view (the view itself for editable views). */
    public abstract ContentView getEditor();

    /** The cursor and selection model of the view. */
    public abstract RowModel getModel();

    /** Colour of the area without rows. */
    protected abstract Color getEmptyColor();

    public RungTableModel getTableModel() {
        return tableModel;
    }

    public DisplaySettings getDisplaySettings() {
        return settings;
    }

    public double getScale() {
        return settings.getScale();
    }

    /** Whether the layout must be computed again before it is used. */
    public boolean isDirty() {
        return dirty;
    }

    /** Whether the view has a layout to draw. */
    public boolean isReady() {
        return !dirty && getNumRows() > 0;
    }

    public int getNumRows() {
        return tableModel.getRowCount();
    }

    public int getNumColumns() {
        return tableModel.getColumnCount();
    }

    /** Drops the layout, so the next update computes it again. */
    public void resetLayout() {
        dirty = true;
    }

    /** Brings the view up to date with its model and draws it again. */
    public void update() {
        dirty = false;
        revalidate();
        repaint();
    }

    /** The position of the cursor in the view. */
    public Point getCursorPoint() {
        return new Point(cursorPoint);
    }

    public void setCursorPoint(Point point) {
        cursorPoint = new Point(point);
    }

    /** Puts the cursor on the cell at row and column. */
    public void moveCursorTo(int row, int column) {
        setCursorPoint(getCellOrigin(row, column));
    }

    /** Colour of disabled rows. */
    public Color getDisabledRowColor() {
        return ColorUtil.dimmed(settings.getBackgroundColor());
    }

    public int getRowHeight(int row) {
        throw new UnsupportedOperationException("gap");
    }

    public int getRowSpacing(int row) {
        throw new UnsupportedOperationException("gap");
    }

    /** The y of the top of the row. */
    public int getRowTop(int row) {
        throw new UnsupportedOperationException("gap");
    }

    /** The height from the top of the first row to the bottom of the last. */
    public int getRowSpan(int firstRow, int lastRow) {
        throw new UnsupportedOperationException("gap");
    }

    public int getRowOffsetX(int row) {
        throw new UnsupportedOperationException("gap");
    }

    public int getRowOffsetY(int row) {
        throw new UnsupportedOperationException("gap");
    }

    public int getTitleHeight(int row) {
        throw new UnsupportedOperationException("gap");
    }

    public int getRungIdOffset(int row) {
        throw new UnsupportedOperationException("gap");
    }

    public int getColumnWidth(int column) {
        throw new UnsupportedOperationException("gap");
    }

    public int getCellWidth(int row, int column) {
        throw new UnsupportedOperationException("gap");
    }

    /** The x where the column starts. */
    public int getColumnStart(int column) {
        throw new UnsupportedOperationException("gap");
    }

    public Point getCellOrigin(int row, int column) {
        throw new UnsupportedOperationException("gap");
    }

    /** Width of the margin left of the columns. */
    public int getMarginWidth() {
        throw new UnsupportedOperationException("gap");
    }

    /** The row at the y, or -1. */
    public int rowAt(int y) {
        throw new UnsupportedOperationException("gap");
    }

    /** The column at the x (1 for the first), or 0 in the margin. */
    public int columnAt(int x) {
        throw new UnsupportedOperationException("gap");
    }

    /** Whether drag guides are drawn. */
    public boolean isGuideEnabled() {
        throw new UnsupportedOperationException("gap");
    }

    public double getGuideOffset() {
        throw new UnsupportedOperationException("gap");
    }

    /** Whether breakpoints can be set in the view. */
    public boolean isBreakpointEnabled() {
        throw new UnsupportedOperationException("gap");
    }
}
