/*
 * Cursor and selection of a ladder row view. The selection is either whole rows (rungs, picked
 * in the margin) or cells (row and column). A position is a Point whose x is the column and y
 * the row; column -1 (the margin) means the whole row. The model also keeps the rows and cells
 * in step when edits remove or shift rows and columns, and answers the edge questions the view
 * asks to draw guides around the selection.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

public class RowModel {

    private static final Color GUIDE_COLOR = new Color(0, 120, 215);
    private static final Comparator<int[]> CELL_ORDER =
            Comparator.<int[]>comparingInt(c -> c[0]).thenComparingInt(c -> c[1]);

    private final RowListView owner;
    private final TreeSet<Integer> rows = new TreeSet<>();
    private final TreeSet<int[]> cells = new TreeSet<>(CELL_ORDER);
    private boolean rowSelection = true;
    private int cursorRow;
    private int cursorColumn;
    private Point anchor;
    private final int[] scrollPosition = new int[2];

    public RowModel(RowListView owner) {
        this.owner = owner;
    }

    // ---- cursor -----------------------------------------------------------------------------

    public int getRow() {
        return cursorRow;
    }

    public int getColumn() {
        return cursorColumn;
    }

    /** Moves the cursor to the rung element (grid column element + 1) and selects its cell. */
    public void setCursorPosition(int row, int column) {
        moveTo(row, column + 1);
    }

    /** Moves the cursor to the view column of the row and selects its cell. */
    public void setCursorAt(int row, int column) {
        moveTo(row, column);
    }

    public void moveUp() {
        moveTo(cursorRow - 1, cursorColumn);
    }

    public void moveDown() {
        moveTo(cursorRow + 1, cursorColumn);
    }

    /** Moves the cursor to the instruction column on the left (every other column holds one). */
    public void moveLeft() {
        moveTo(cursorRow, cursorColumn - 2);
    }

    public void moveRight() {
        moveTo(cursorRow, cursorColumn + 2);
    }

    /** Moves the cursor to the first column of its row. */
    public void moveHome() {
        moveTo(cursorRow, 1);
    }

    /** Moves the cursor to the last column (the output) of its row. */
    public void moveEnd() {
        moveTo(cursorRow, getColumnCount() - 1);
    }

    /** Selects the cell at the grid position, kept within the rows and the columns after the margin. */
    private void moveTo(int row, int column) {
        selectPosition(gridPosition(row, column));
    }

    /** The scroll position (x, y) of the view's top left corner. */
    public int[] getScrollPosition() {
        return scrollPosition.clone();
    }

    /**
     * Puts the cursor on the cell at row and column (a Go To) and scrolls the view to it. A column
     * that names a rung element (Go To's column 2 is element 3) puts it on that instruction's cell.
     */
    public void setPosition(int x, int y) {
        scrollPosition[0] = x;
        scrollPosition[1] = y;
        if (x >= 0 && x < getRowCount()) {
            moveTo(x, y + y % 2);
            scrollToCursor();
        }
    }

    /** Scrolls the view so that the cursor's cell shows. */
    private void scrollToCursor() {
        owner.scrollRectToVisible(new Rectangle(owner.getCellOrigin(cursorRow, cursorColumn),
                new Dimension(owner.getColumnWidth(cursorColumn), owner.getRowHeight(cursorRow))));
    }

    // ---- selecting --------------------------------------------------------------------------

    /** Selects the rung (in the margin) or the cell at the point of the view alone. */
    public void select(Point point) {
        // A view picked with the pointer takes the keyboard, so the edit actions work on it.
        owner.requestFocusInWindow();
        selectPosition(toPosition(point));
    }

    /** Selects the rung at the point's height in the rung numbers beside the view. */
    public void selectAt(Point point) {
        select(new Point(-1, point.y));
    }

    /** Selects the row (column -1) or the cell at position alone and puts the cursor there. */
    private void selectPosition(Point position) {
        clear();
        anchor = new Point(position);
        add(position.y, position.x);
        moveCursor(position);
        fireChanged();
    }

    /** Selects the row (rung) alone and puts the cursor on it. */
    public void selectRung(int row) {
        selectPosition(new Point(-1, row));
    }

    /** Selects the cell alone and puts the cursor there. */
    public void selectCell(int row, int column) {
        selectPosition(new Point(column, row));
    }

    /** Selects the block (or the rows) from the last selected position to the point of the view. */
    public void extendSelection(Point point) {
        extendToPosition(toPosition(point));
    }

    /** Selects the rows from the last selected one to the rung at the point's height beside the view. */
    public void extendSelectionTo(Point point) {
        extendSelection(new Point(-1, point.y));
    }

    /** Selects the block (or the rows) from the last selected position to position. */
    private void extendToPosition(Point position) {
        if (anchor == null) {
            selectPosition(position);
            return;
        }
        clear();
        int firstRow = Math.min(anchor.y, position.y);
        int lastRow = Math.max(anchor.y, position.y);
        int firstColumn = Math.min(anchor.x, position.x);
        int lastColumn = Math.max(anchor.x, position.x);
        for (int row = firstRow; row <= lastRow; row++) {
            if (anchor.x < 0 || position.x < 0) {
                add(row, -1);
            } else {
                for (int column = firstColumn; column <= lastColumn; column++) {
                    add(row, column);
                }
            }
        }
        moveCursor(position);
        fireChanged();
    }

    /** Adds the rung at the point's height beside the view to the selection, or takes it out. */
    public void toggleSelectionAt(Point point) {
        toggleSelection(new Point(-1, point.y));
    }

    /** Adds the row or cell at the point of the view to the selection, or takes it out. */
    public void toggleSelection(Point point) {
        Point position = toPosition(point);
        if ((position.x < 0) != rowSelection) {
            selectPosition(position);
            return;
        }
        if (position.x < 0 ? rows.contains(position.y) : hasCell(position.y, position.x)) {
            if (position.x < 0) {
                rows.remove(position.y);
            } else {
                cells.remove(new int[] {position.y, position.x});
            }
        } else {
            add(position.y, position.x);
        }
        anchor = new Point(position);
        moveCursor(position);
        fireChanged();
    }

    /** Whether the point of the view (or of the rung numbers beside it) is on a selected rung or cell. */
    public boolean isSelected(Point point) {
        Point position = toPosition(point);
        return rowSelection ? rows.contains(position.y)
                : position.x >= 0 && cells.contains(new int[] {position.y, position.x});
    }

    /** Whether a selection exists that a gesture can extend. */
    public boolean isExtending() {
        return anchor != null && !isEmpty();
    }

    public void clearSelection() {
        clear();
        anchor = null;
        fireChanged();
    }

    // ---- reading the selection --------------------------------------------------------------

    /** Whether the selection is of whole rows (rungs) rather than cells. */
    public boolean isRowSelection() {
        return rowSelection;
    }

    public boolean isRungSelected() {
        return rowSelection && !rows.isEmpty();
    }

    public boolean isCellSelected() {
        return !rowSelection && !cells.isEmpty();
    }

    public boolean isBlockSelectionEmpty() {
        return !isCellSelected();
    }

    /** The rows the selection touches, in order. */
    public SortedSet<Integer> getSelectedRows() {
        TreeSet<Integer> result = new TreeSet<>(rows);
        for (int[] cell : cells) {
            result.add(cell[0]);
        }
        return result;
    }

    /** The selected rows as rung indexes, in order. */
    public List<Integer> getSelectedRungs() {
        return new ArrayList<>(getSelectedRows());
    }

    /** The selected cells as {row, column}, in row then column order. */
    public SortedSet<int[]> getSelectedCells() {
        TreeSet<int[]> result = new TreeSet<>(CELL_ORDER);
        for (int[] cell : cells) {
            result.add(cell.clone());
        }
        return result;
    }

    /** The selected cells as {row, column} spans of one cell each. */
    public List<int[]> getSpans() {
        return new ArrayList<>(getSelectedCells());
    }

    /**
     * The block of a cell selection as {first row, first column, number of rows, number of
     * columns}; empty for a row selection.
     */
    public SortedSet<int[]> getSelectedRegions() {
        TreeSet<int[]> regions = new TreeSet<>(CELL_ORDER);
        if (isCellSelected()) {
            regions.add(new int[] {getStartRow(), getStartColumn(), getEndRow() - getStartRow() + 1,
                    getEndColumn() - getStartColumn() + 1});
        }
        return regions;
    }

    /** The runs of consecutive selected rows as {first row, number of rows}. */
    public SortedSet<int[]> getSelectionRanges() {
        TreeSet<int[]> ranges = new TreeSet<>(CELL_ORDER);
        int start = -1;
        int count = 0;
        for (int row : getSelectedRows()) {
            if (count > 0 && row == start + count) {
                count++;
            } else {
                if (count > 0) {
                    ranges.add(new int[] {start, count});
                }
                start = row;
                count = 1;
            }
        }
        if (count > 0) {
            ranges.add(new int[] {start, count});
        }
        return ranges;
    }

    /** The selected rows that are subrungs, as the view's row data. */
    public List<Object> getSelectedSubrungs() {
        List<Object> subrungs = new ArrayList<>();
        for (int row : getSelectedRows()) {
            if (!owner.getTableModel().isMainRow(row)) {
                subrungs.add(owner.getTableModel().getRowData(row));
            }
        }
        return subrungs;
    }

    /** The cells of the block from the first to the last selected row and column. */
    public List<int[]> getBlockSpans() {
        List<int[]> result = new ArrayList<>();
        if (isCellSelected()) {
            for (int row = getStartRow(); row <= getEndRow(); row++) {
                for (int column = getStartColumn(); column <= getEndColumn(); column++) {
                    result.add(new int[] {row, column});
                }
            }
        }
        return result;
    }

    /** The first selected row, or -1 when nothing is selected. */
    public int getSelectionStart() {
        return isEmpty() ? -1 : getSelectedRows().first();
    }

    /** One past the last selected row, or -1 when nothing is selected. */
    public int getSelectionEnd() {
        return isEmpty() ? -1 : getSelectedRows().last() + 1;
    }

    public int getStartRow() {
        return getSelectionStart();
    }

    public int getEndRow() {
        return isEmpty() ? -1 : getSelectedRows().last();
    }

    /** The first selected column; -1 for a row selection or none. */
    public int getStartColumn() {
        int column = -1;
        for (int[] cell : cells) {
            column = column < 0 ? cell[1] : Math.min(column, cell[1]);
        }
        return column;
    }

    /** The last selected column; -1 for a row selection or none. */
    public int getEndColumn() {
        int column = -1;
        for (int[] cell : cells) {
            column = Math.max(column, cell[1]);
        }
        return column;
    }

    // ---- guides -----------------------------------------------------------------------------

    public Color getGuideColor() {
        return GUIDE_COLOR;
    }

    public boolean isTopRow(int row) {
        return rows.contains(row) && !rows.contains(row - 1);
    }

    public boolean isBottomRow(int row) {
        return rows.contains(row) && !rows.contains(row + 1);
    }

    public boolean isLeftEdge(int row, int column) {
        return hasCell(row, column) && !hasCell(row, column - 1);
    }

    public boolean isRightEdge(int row, int column) {
        return hasCell(row, column) && !hasCell(row, column + 1);
    }

    public boolean isTopEdge(int row, int column) {
        return hasCell(row, column) && !hasCell(row - 1, column);
    }

    public boolean isBottomEdge(int row, int column) {
        return hasCell(row, column) && !hasCell(row + 1, column);
    }

    // ---- keeping the selection in step with edits -------------------------------------------

    /** Records the selection before an edit: the selected rows and the selected cells. */
    public void beginTracking(ArrayList<SortedSet<Integer>> indexes, ArrayList<SortedSet<int[]>> ranges) {
        indexes.add(new TreeSet<>(rows));
        TreeSet<int[]> cellCopy = new TreeSet<>(CELL_ORDER);
        cellCopy.addAll(getSelectedCells());
        ranges.add(cellCopy);
    }

    /** Restores the selection recorded by beginTracking once the edit is done. */
    public void endTracking(ArrayList<SortedSet<Integer>> indexes, ArrayList<SortedSet<int[]>> ranges) {
        if (indexes.isEmpty() || ranges.isEmpty()) {
            return;
        }
        clear();
        rows.addAll(indexes.get(indexes.size() - 1));
        cells.addAll(ranges.get(ranges.size() - 1));
        rowSelection = cells.isEmpty();
        fireChanged();
    }

    /** Drops the removed rows from the selection; later rows move up. */
    public void removeRows(Collection<Integer> removed) {
        TreeSet<Integer> newRows = new TreeSet<>();
        for (Integer row : rows) {
            if (!removed.contains(row)) {
                newRows.add(row - countBelow(removed, row));
            }
        }
        TreeSet<int[]> newCells = new TreeSet<>(CELL_ORDER);
        for (int[] cell : cells) {
            if (!removed.contains(cell[0])) {
                newCells.add(new int[] {cell[0] - countBelow(removed, cell[0]), cell[1]});
            }
        }
        replace(newRows, newCells);
    }

    /**
     * Keeps the selection on its rungs after count rungs were inserted at each of the indexes
     * (numbered before the insertion): a row moves down count for every index at or above it.
     */
    public void rungsInserted(Collection<Integer> indexes, int count) {
        TreeSet<Integer> newRows = new TreeSet<>();
        for (Integer row : rows) {
            newRows.add(row + count * countBelow(indexes, row + 1));
        }
        TreeSet<int[]> newCells = new TreeSet<>(CELL_ORDER);
        for (int[] cell : cells) {
            newCells.add(new int[] {cell[0] + count * countBelow(indexes, cell[0] + 1), cell[1]});
        }
        replace(newRows, newCells);
    }

    /** Moves the selection of the given rows by delta rows. */
    public void shiftRows(Collection<Integer> shifted, int delta) {
        TreeSet<Integer> newRows = new TreeSet<>();
        for (Integer row : rows) {
            newRows.add(shifted.contains(row) ? row + delta : row);
        }
        TreeSet<int[]> newCells = new TreeSet<>(CELL_ORDER);
        for (int[] cell : cells) {
            newCells.add(new int[] {shifted.contains(cell[0]) ? cell[0] + delta : cell[0], cell[1]});
        }
        replace(newRows, newCells);
    }

    /** In the given rows, moves the selected cells from column on by delta columns. */
    public void shiftColumns(Collection<Integer> shiftedRows, Integer column, int delta) {
        TreeSet<int[]> newCells = new TreeSet<>(CELL_ORDER);
        for (int[] cell : cells) {
            boolean shift = shiftedRows.contains(cell[0]) && cell[1] >= column;
            newCells.add(new int[] {cell[0], shift ? cell[1] + delta : cell[1]});
        }
        replace(new TreeSet<>(rows), newCells);
        fireChanged();
    }

    /**
     * Selects the cell of the rung element (grid column element + 1), or the whole row for -1, in
     * each of the rows and puts the cursor on the first.
     */
    public void selectRows(Collection<Integer> selected, int element) {
        clear();
        int column = element < 0 ? -1 : element + 1;
        for (Integer row : selected) {
            add(row, column);
        }
        if (!selected.isEmpty()) {
            anchor = new Point(column, getSelectedRows().first());
            moveCursor(anchor);
        }
        fireChanged();
    }

    /** Tells the view and its listeners (the task panel, for the status bar) that the selection changed. */
    public void fireChanged() {
        owner.fireDrawn();
    }

    /** Lays the view's rows out again after their content changed. */
    public void relayout() {
        owner.update();
    }

    /** Redraws the rows after their content changed. */
    public void refreshRows() {
        owner.repaint();
    }

    // ---- extending the selection by key ------------------------------------------------------

    /** Extends the selection one instruction column to the right (Shift+Right). */
    public void setCoil() {
        extendTo(cursorRow, cursorColumn + 2);
    }

    /** Extends the selection one row up (Shift+Up). */
    public void setLatch() {
        extendToRow(cursorRow - 1);
    }

    /** Extends the selection one instruction column to the left (Shift+Left). */
    public void resetLatch() {
        extendTo(cursorRow, cursorColumn - 2);
    }

    /** Extends the selection one row down (Shift+Down). */
    public void setTimer() {
        extendToRow(cursorRow + 1);
    }

    /** Extends the selection to the last column (the output) of the cursor's row (Shift+End). */
    public void toggleOutput() {
        extendTo(cursorRow, getColumnCount() - 1);
    }

    /** Extends the selection to the first column of the cursor's row (Shift+Home). */
    public void setModeBU() {
        extendTo(cursorRow, 1);
    }

    /** Extends the selection to the first cell of the program (Ctrl+Shift+Home). */
    public void setModeBV() {
        extendTo(0, 1);
    }

    /** Extends the selection to the output of the last row (Ctrl+Shift+End). */
    public void setModeBN() {
        extendTo(getRowCount() - 1, getColumnCount() - 1);
    }

    /** Extends the selection a view height up (Shift+Page Up). */
    public void setModeBX() {
        extendToRow(owner.getFirstRowFrom(cursorRow));
    }

    /** Extends the selection a view height down (Shift+Page Down). */
    public void setModeBW() {
        extendToRow(owner.getLastRowFrom(cursorRow));
    }

    /** Selects every row (Ctrl+A). */
    public void setModeBR() {
        if (getRowCount() > 0) {
            selectRung(0);
            extendToPosition(new Point(-1, getRowCount() - 1));
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Extends the selection to the row, whole rows for a row selection, else the cursor's column. */
    private void extendToRow(int row) {
        extendToPosition(new Point(rowSelection && !rows.isEmpty() ? -1 : cursorColumn, clamp(row, getRowCount())));
    }

    /** Extends the selection to the grid position. */
    private void extendTo(int row, int column) {
        extendToPosition(gridPosition(row, column));
    }

    /**
     * The position (column, row) kept within the rows and the columns from the first instruction
     * cell (column 2, after the margin and the connection cell at the rail).
     */
    private Point gridPosition(int row, int column) {
        return new Point(Math.max(2, clamp(column, getColumnCount())), clamp(row, getRowCount()));
    }

    private boolean isEmpty() {
        return rowSelection ? rows.isEmpty() : cells.isEmpty();
    }

    private void clear() {
        rows.clear();
        cells.clear();
    }

    /** Adds a row (column < 0) or a cell; the kind of the selection follows the last addition. */
    private void add(int row, int column) {
        boolean wholeRow = column < 0;
        if (wholeRow != rowSelection) {
            clear();
            rowSelection = wholeRow;
        }
        if (wholeRow) {
            rows.add(row);
        } else {
            cells.add(new int[] {row, column});
        }
    }

    private boolean hasCell(int row, int column) {
        return cells.contains(new int[] {row, column});
    }

    private void moveCursor(Point position) {
        cursorRow = clamp(position.y, getRowCount());
        cursorColumn = clamp(Math.max(position.x, 1), getColumnCount());
        owner.moveCursorTo(cursorRow, cursorColumn);
        // The view follows the cursor, once the rows that an edit changed are laid out again.
        SwingUtilities.invokeLater(this::scrollToCursor);
    }

    /**
     * The position (column, row) at a point of the view; column -1 in the margin, and the first
     * instruction cell for the connection cell at the rail.
     */
    private Point toPosition(Point point) {
        int column = owner.columnAt(point.x);
        int row = owner.rowAt(point.y);
        return new Point(column <= 0 ? -1 : Math.max(column, 2), row < 0 ? clamp(point.y, getRowCount()) : row);
    }

    private void replace(TreeSet<Integer> newRows, TreeSet<int[]> newCells) {
        rows.clear();
        rows.addAll(newRows);
        cells.clear();
        cells.addAll(newCells);
    }

    private static int countBelow(Collection<Integer> removed, int row) {
        int count = 0;
        for (Integer r : removed) {
            if (r < row) {
                count++;
            }
        }
        return count;
    }

    private int getRowCount() {
        return owner.getTableModel().getRowCount();
    }

    private int getColumnCount() {
        return owner.getNumColumns();
    }

    private static int clamp(int value, int count) {
        return Math.max(0, Math.min(value, count - 1));
    }
}
