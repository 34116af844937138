/*
 * Base of the ladder views: draws the rows (rungs) of a rung table model as laid out by the display
 * settings, and maps between rows and columns and pixel positions. The layout (row heights, column
 * widths, titles and the wire of each row) is measured through the cell renderers of the rung
 * widget manager, which also paint the cells.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public abstract class ContentView extends JComponent implements ColumnMetrics {

    /** Unscaled space between two rungs. */
    private static final int ROW_SPACING = 4;

    private final RungTableModel tableModel;
    private final DisplaySettings settings;
    private boolean dirty = true;
    /** Set while the layout is computed, which counts the model's columns again itself. */
    private boolean layingOut;
    private Point cursorPoint = new Point(0, 0);
    private final RungWidgetManager renderers;
    /** Text is measured on this image, so the layout is known before the view is shown. */
    private final BufferedImage measureImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private int[] columnWidths = new int[0];
    private int[] columnStarts = new int[0];
    private int[] rowHeights = new int[0];
    private int[] rowSpacings = new int[0];
    private int[] rowStarts = new int[0];
    private int[] titleHeights = new int[0];
    private int[] wireOffsets = new int[0];

    protected ContentView(RungTableModel tableModel, DisplaySettings settings) {
        this.tableModel = tableModel;
        this.settings = settings;
        this.renderers = new RungWidgetManager(tableModel, settings, this);
        // The edits of the rows count the columns again when they are done: the view is laid out
        // again, so a box instruction put in gets its size.
        tableModel.addColumnChangeListener(event -> {
            if (!layingOut) {
                update();
            }
        });
        if (tableModel.isMutable()) {
            // The Edit menu's cut, copy and paste act on the focused view through these keys.
            bindKey(KeyEvent.VK_X, CutAction.class, EditAction.getCut());
            bindKey(KeyEvent.VK_C, CopyAction.class, EditAction.getCopy());
            bindKey(KeyEvent.VK_V, PasteAction.class, EditAction.getPaste());
        }
    }

    private void bindKey(int keyCode, Object key, Action action) {
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_DOWN_MASK), key);
        getActionMap().put(key, action);
    }

    /**
     * The view fills its viewport, so a popup below the rows is handed to the viewport, whose menu
     * appends a rung or pastes.
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.isPopupTrigger() && rowAt(e.getY()) < 0 && getParent() != null) {
            getParent().dispatchEvent(SwingUtilities.convertMouseEvent(this, e, getParent()));
        }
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

    /** The columns laid out: those of the table model, and at least a full rung's width. */
    public int getNumColumns() {
        return columnWidths.length;
    }

    /** Drops the layout, so the next update computes it again. */
    public void resetLayout() {
        dirty = true;
    }

    /** Brings the view up to date with its model and draws it again. */
    public void update() {
        computeLayout();
        dirty = false;
        // The cursor stays on its cell when the cells move: its point is taken from the new layout.
        if (getModel() != null) {
            moveCursorTo(getModel().getRow(), getModel().getColumn());
        }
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

    /**
     * Puts the cursor on the cell at row and column; its point is where the cell's instruction
     * column starts, the connection cell on its left, as the editor actions read it.
     */
    public void moveCursorTo(int row, int column) {
        setCursorPoint(getCellOrigin(row, column - 1));
    }

    /** Colour of disabled rows. */
    public Color getDisabledRowColor() {
        return ColorUtil.dimmed(settings.getBackgroundColor());
    }

    public int getRowHeight(int row) {
        return valid(row, rowHeights) ? rowHeights[row] : 0;
    }

    public int getRowSpacing(int row) {
        return valid(row, rowSpacings) ? rowSpacings[row] : 0;
    }

    /** The y of the top of the row. */
    public int getRowTop(int row) {
        return valid(row, rowStarts) ? rowStarts[row] : 0;
    }

    /** The height from the top of the first row to the bottom of the last. */
    public int getRowSpan(int firstRow, int lastRow) {
        int span = 0;
        for (int row = Math.max(firstRow, 0); row <= lastRow && row < rowHeights.length; row++) {
            span += rowSpacings[row] + rowHeights[row];
        }
        return span;
    }

    /** The height of the row's title (its rung comment) above its wire. */
    public int getRowOffsetX(int row) {
        return getTitleHeight(row);
    }

    /** The y of the row's wire below its title. */
    public int getRowOffsetY(int row) {
        return getRungIdOffset(row);
    }

    public int getTitleHeight(int row) {
        return valid(row, titleHeights) ? titleHeights[row] : 0;
    }

    public int getRungIdOffset(int row) {
        return valid(row, wireOffsets) ? wireOffsets[row] : 0;
    }

    public int getColumnWidth(int column) {
        return valid(column, columnWidths) ? columnWidths[column] : 0;
    }

    public int getCellWidth(int row, int column) {
        return getColumnWidth(column);
    }

    /** The x where the column starts. */
    public int getColumnStart(int column) {
        if (column <= 0 || columnWidths.length == 0) {
            return 0;
        }
        int last = columnWidths.length - 1;
        return column <= last ? columnStarts[column] : columnStarts[last] + columnWidths[last];
    }

    public Point getCellOrigin(int row, int column) {
        int y = row < rowStarts.length ? getRowTop(row) : getRowSpan(0, rowStarts.length - 1);
        return new Point(getColumnStart(column), Math.max(y, 0));
    }

    /** Width of the margin left of the columns. */
    public int getMarginWidth() {
        return getColumnWidth(0);
    }

    /** The row at the y, or -1. */
    public int rowAt(int y) {
        for (int row = 0; row < rowStarts.length; row++) {
            if (y < rowStarts[row] + rowSpacings[row] + rowHeights[row]) {
                return y < 0 ? -1 : row;
            }
        }
        return -1;
    }

    /** The column at the x (1 for the first), or 0 in the margin. */
    public int columnAt(int x) {
        for (int column = 1; column < columnWidths.length; column++) {
            if (x < columnStarts[column]) {
                return column - 1;
            }
        }
        return Math.max(columnWidths.length - 1, 0);
    }

    /** Whether drag guides are drawn. */
    public boolean isGuideEnabled() {
        return getTableModel().isMutable();
    }

    public double getGuideOffset() {
        return 0;
    }

    /** Whether breakpoints can be set in the view. */
    public boolean isBreakpointEnabled() {
        return getTableModel().isMutable();
    }

    // ---- the layout from the cell renderers ---------------------------------------------------

    /**
     * The rows' heights below their titles, for a function block that spans rows: it is drawn
     * below the title of its first row.
     */
    @Override
    public int[] getColumnWidths() {
        int[] heights = new int[rowHeights.length];
        for (int row = 0; row < heights.length; row++) {
            heights[row] = rowHeights[row] - titleHeights[row];
        }
        return heights;
    }

    /** The y of each row's wire below the row's title. */
    @Override
    public int[] getColumnStarts() {
        return wireOffsets.clone();
    }

    /** The space above each row's body: the spacing and the title. */
    @Override
    public int[] getColumnHeights() {
        int[] gaps = new int[rowSpacings.length];
        for (int row = 0; row < gaps.length; row++) {
            gaps[row] = rowSpacings[row] + titleHeights[row];
        }
        return gaps;
    }

    /**
     * Measures every cell through its renderer: a column is as wide as its widest cell, a row as
     * high as its title plus the cells aligned on one wire. Main rows are set apart by a spacing.
     */
    private void computeLayout() {
        RungTableModel model = getTableModel();
        if (model.getProgram() != null) {
            layingOut = true;
            model.updateColumnCount();
            layingOut = false;
        }
        int numRows = model.getRowCount();
        int numColumns = model.getColumnCount();
        if (numRows > 0 && model.getProgram() instanceof AdcRllLadderProgram) {
            numColumns = Math.max(numColumns, ((AdcRllLadderProgram) model.getProgram()).getNumElementsPerRung() + 1);
        }
        Graphics2D g = measureImage.createGraphics();
        renderers.paint(g);
        renderers.refresh();
        double scale = getScale();
        columnWidths = new int[numColumns];
        columnStarts = new int[numColumns];
        for (int column = 0; column < numColumns; column++) {
            int width = 0;
            for (int row = 0; row < numRows; row++) {
                width = Math.max(width, (int) Math.ceil(renderers.getValueAt(row, column)));
            }
            columnWidths[column] = width;
            columnStarts[column] = column == 0 ? 0 : columnStarts[column - 1] + columnWidths[column - 1];
        }
        int totalWidth = numColumns == 0 ? 0 : columnStarts[numColumns - 1] + columnWidths[numColumns - 1];
        rowHeights = new int[numRows];
        rowSpacings = new int[numRows];
        rowStarts = new int[numRows];
        titleHeights = new int[numRows];
        wireOffsets = new int[numRows];
        int y = 0;
        for (int row = 0; row < numRows; row++) {
            int above = 0;
            int below = 0;
            for (int column = 1; column < numColumns; column++) {
                int[] segments = renderers.getIntArrayAt(row, column, columnWidths[column]);
                above = Math.max(above, segments[1]);
                below = Math.max(below, segments[0] - segments[1]);
                if (renderers.widgetAt(row, column) instanceof WidgetPainter) {
                    // A block, now measured, lays out its fields inside itself.
                    renderers.activateAt(row, column);
                }
            }
            titleHeights[row] = renderers.getIntArrayAt(row, -1, totalWidth)[0];
            wireOffsets[row] = above;
            rowSpacings[row] = model.isMainRow(row) && row > 0 ? (int) (ROW_SPACING * scale) : 0;
            int[] padding = rowPadding(row, rowSpacings[row] + titleHeights[row], above + below);
            rowSpacings[row] += padding[0];
            rowHeights[row] = titleHeights[row] + above + below + padding[1];
            rowStarts[row] = y;
            y += rowSpacings[row] + rowHeights[row];
        }
        renderers.setActive(true);
        g.dispose();
        setPreferredSize(new Dimension(totalWidth, y));
    }

    /**
     * The blocks read their operands' values again, as a monitor update brings them; when a value
     * needs more room than its block was laid out with, the view is laid out again.
     */
    public void refreshBlockValues() {
        if (renderers.refreshValues()) {
            update();
        }
    }

    /**
     * Room added above a row's title and below its rung, given the row's own height above its rung
     * (spacing and title) and of its rung: none, but a compared view lines its rows up with the
     * other side's.
     */
    protected int[] rowPadding(int row, int above, int rung) {
        return new int[2];
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(getEmptyColor());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (rowHeights.length != getTableModel().getRowCount()) {
            // The rows changed since the last layout: lay them out again before they are drawn.
            update();
        }
        if (!isReady() || rowHeights.length != getTableModel().getRowCount()) {
            return;
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g.setStroke(new BasicStroke((float) Math.max(1, settings.getSpacing() * getScale())));
        renderers.paint(g);
        renderers.repaintAll();
        Rectangle clip = g.getClipBounds();
        int width = getPreferredSize().width;
        // All rows are filled before any is drawn: a block with several inputs draws down into the
        // rows of its other inputs.
        for (int row = 0; row < rowHeights.length && rowStarts[row] <= clip.y + clip.height; row++) {
            boolean alternate = settings.isAlternateRowShading()
                    && ((RllRung) getTableModel().getRowData(row)).getRungNumber() % 2 == 1;
            g.setColor(!getTableModel().isRowEnabled(row) ? getDisabledRowColor()
                    : alternate ? ColorUtil.shadowOf(settings.getBackgroundColor()) : settings.getBackgroundColor());
            g.fillRect(0, rowStarts[row], width, rowSpacings[row] + rowHeights[row]);
        }
        for (int row = 0; row < rowHeights.length; row++) {
            int top = rowStarts[row] + rowSpacings[row];
            if (top > clip.y + clip.height) {
                break;
            }
            if (rungBottom(row) < clip.y) {
                // Left out only with the rest of its rung: a block draws from its first row down.
                continue;
            }
            g.setColor(settings.getWireColor());
            renderers.updateAt(row, -1, 0, top, width, rowHeights[row], 0, 0);
            int body = top + titleHeights[row];
            renderers.updateAt(row, 0, 0, top, columnWidths.length > 0 ? columnWidths[0] : 0, rowHeights[row],
                    (int) (titleHeights[row] / getScale()) - 8, 0);
            for (int column = 1; column < columnWidths.length; column++) {
                CellRenderer renderer = renderers.widgetAt(row, column);
                if (renderer instanceof WidgetPainter) {
                    renderers.updateAt(row, column, columnStarts[column], top, columnWidths[column],
                            rowHeights[row], wireOffsets[row], titleHeights[row]);
                } else {
                    renderers.updateAt(row, column, columnStarts[column], body, columnWidths[column],
                            rowHeights[row] - titleHeights[row], wireOffsets[row], 0);
                }
            }
        }
    }

    /** The y of the bottom of the last row of the row's rung. */
    private int rungBottom(int row) {
        int last = row;
        while (last + 1 < rowHeights.length && !getTableModel().isMainRow(last + 1)) {
            last++;
        }
        return rowStarts[last] + rowSpacings[last] + rowHeights[last];
    }

    private static boolean valid(int index, int[] values) {
        return index >= 0 && index < values.length;
    }
}
