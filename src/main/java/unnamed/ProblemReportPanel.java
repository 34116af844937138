/*
 * Shows compile problems in a filterable, sortable table with error and warning counts, and lets
 * each row open a help topic or jump to its source location. showProblems loads the problems into
 * ProblemTableModel, which stores severity, message and an ActionEntry per row and computes a
 * row-number column in front of them. ProblemTable wraps the model in a TableSorter whose
 * filter reads the severity chosen in the combo box. It also keeps per-view-row hover and pressed
 * flags that ButtonCellRenderer reads to draw the action column as buttons. Document open and
 * close events show the content, or clear and hide it.
 */
package unnamed;

import com.renlalio.apps.table.TableSorter;
import com.renlalio.common.model.project.AdcTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ProblemReportPanel extends ToolFrame
    implements ViewListener, ItemListener
{
    /**
     * Created eagerly when the class loads; each construction also registers a listener for
     * document events, so every further instance adds another listener.
     */
    private static ProblemReportPanel instance = new ProblemReportPanel();

    /**
     * Built once in the constructor; showContent and hideContent attach it to the frame's content
     * pane or detach it rather than rebuilding it.
     */
    private JPanel contentPanel;
    private ProblemTable problemTable;
    private JLabel errorCountLabel;
    private JLabel warningCountLabel;

    public static ProblemReportPanel getInstance()
    {
        return instance;
    }

    public ProblemReportPanel()
    {
        super("Problem Report", "Problem Report", "Problem Report");

        contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JPanel topPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(topPanel, BorderLayout.NORTH);

        errorCountLabel = new JLabel("0");
        warningCountLabel = new JLabel("0");

        JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filterPanel.add(new JLabel("Number of Errors:"));
        filterPanel.add(errorCountLabel);
        filterPanel.add(Box.createHorizontalStrut(2));
        filterPanel.add(new JLabel("Warnings:"));
        filterPanel.add(warningCountLabel);
        filterPanel.add(Box.createHorizontalStrut(5));
        filterPanel.add(new JLabel("Show Problem Type"));

        // The first item is the plain string "All"; itemStateChanged turns any item that isn't a
        // Severity into a null filter, which shows every row.
        Vector typeItems = Stream.of("All", CompileException.Severity.error, CompileException.Severity.warning)
            .collect(Collectors.toCollection(Vector::new));
        JComboBox typeCombo = new JComboBox(typeItems);
        typeCombo.addItemListener(this);
        filterPanel.add(typeCombo);
        topPanel.add(filterPanel, BorderLayout.WEST);

        JButton closeButton = new JButton("Close");
        // Problems are cleared before closing, so a reopened window starts empty with both
        // counters at zero.
        closeButton.addActionListener(event -> {
            this.clearProblems();
            this.closeFrame();
        });
        closeButton.setFocusable(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        topPanel.add(buttonPanel, BorderLayout.EAST);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBorder(BorderFactory.createEtchedBorder());
        contentPanel.add(scrollPane, BorderLayout.CENTER);

        problemTable = new ProblemTable(scrollPane.getBackground());
        scrollPane.setViewportView(problemTable);

        EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
    }

    /**
     * setProblems fires a model change, which ProblemTable.tableChanged uses to reset row numbers,
     * hover state and column widths. The counters cover the whole list, not only the rows the
     * filter shows, and a severity other than error or warning adds to neither: two errors and one
     * warning give the labels 2 and 1.
     */
    public void showProblems(List<CompileException> problems)
    {
        ((ProblemTableModel)problemTable.getModel()).setProblems(problems);

        errorCountLabel.setText(String.valueOf(problems.stream().filter(problem -> problem.getSeverity() == CompileException.Severity.error).count()));
        warningCountLabel.setText(String.valueOf(problems.stream().filter(problem -> problem.getSeverity() == CompileException.Severity.warning).count()));
    }

    public void clearProblems()
    {
        ((ProblemTableModel)problemTable.getModel()).setRowCount(0);

        errorCountLabel.setText("0");
        warningCountLabel.setText("0");
    }

    @Override // ToolFrame
    protected void init()
    {
    }

    @Override // ToolFrame
    protected void showContent()
    {
        // Content is attached only while a project is open; without one the frame stays empty.
        if (ProjectManager.getProject() != null)
        {
            getContentPane().add(contentPanel, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
    }

    @Override // ToolFrame
    protected void hideContent()
    {
        // Removes everything from the content pane, not just contentPanel; showContent adds the
        // panel back.
        getContentPane().removeAll();
        revalidate();
        repaint();
    }

    @Override // ViewListener
    public void viewChanged(ProjectEvents.StateEvent<?> stateEvent)
    {
        // Only document events are handled: OPENED shows the table, CLOSED empties it before
        // hiding so a closed document's problems never linger, and other actions are ignored.
        if (stateEvent instanceof ProjectEvents.DocumentEvent2)
        {
            switch ((ProjectEvents.DocumentEvent2.DocumentAction)stateEvent.getState())
            {
                case OPENED:
                    showContent();
                    break;
                case CLOSED:
                    clearProblems();
                    hideContent();
                    break;
            }
        }
    }

    @Override // ItemListener
    public void itemStateChanged(ItemEvent event)
    {
        // A combo box reports the old item as DESELECTED and the new one as SELECTED; only the new
        // selection changes the filter.
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            Object item = event.getItem();
            problemTable.setTypeFilter(item instanceof CompileException.Severity
                ? (CompileException.Severity)item
                : null);
        }
    }

    static class ProblemTableModel extends DefaultTableModel
    {
        /**
         * Four names for three stored values: setDataVector pads each row to the column count, so
         * every stored row ends in a null that getValueAt never reads.
         */
        private static final Vector<String> COLUMN_NAMES = new Vector<>(Arrays.asList("No.", "Type", "Description", "Action"));

        /**
         * Indexed by model row and holding that row's one-based view position; it stays null until
         * the table first calls mapRowNumbers, so column 0 must not be read before then.
         */
        private List<Integer> rowNumbers;

        public ProblemTableModel()
        {
            setProblems(Collections.emptyList());
        }

        /**
         * The action cell prefers help: a problem with a help topic gets a HelpEntry even if it
         * also has a task, and one with neither gets null, which renders as blank text.
         */
        private void setProblems(List<CompileException> problems)
        {
            Vector rows = new Vector<>();
            for (CompileException problem : problems)
            {
                Vector row = new Vector<>();
                row.add(problem.getSeverity());
                row.add(problem.getLocatedMessage());
                row.add(problem.getHelpTopic() != null ? new HelpEntry(problem)
                    : problem.getTask() != null ? new TaskEntry(problem)
                    : null);

                rows.add(row);
            }

            setDataVector(rows, COLUMN_NAMES);
        }

        @Override // DefaultTableModel
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        /**
         * Column 0 is computed, and the other columns read one stored index lower: column 2 reads
         * the located message at index 1, column 3 the action entry at index 2. The row is a model
         * index.
         */
        @Override // DefaultTableModel
        public Object getValueAt(int row, int column)
        {
            return column == 0
                ? rowNumbers.get(row)
                : super.getValueAt(row, column - 1); // because of the column #0 index number!
        }

        /**
         * Applies the mapping to each model index and adds one; ProblemTable passes
         * convertRowIndexToView, so a row shown third gets 3 and a row hidden by the filter maps
         * to -1 and gets 0.
         */
        private void mapRowNumbers(Function<Integer, Integer> function)
        {
            rowNumbers = IntStream.range(0, getRowCount())
                .map(i -> function.apply(i) + 1).boxed()
                .collect(Collectors.toList());
        }
    }

    static class ProblemTable extends JTable
        implements MouseListener, MouseMotionListener
    {
        /**
         * One flag per view row for the action button's rollover and pressed look; resetRowState
         * reallocates both whenever the number or order of visible rows can change.
         */
        private boolean[] hoverRows;
        private boolean[] pressedRows;
        /**
         * Slot 0 holds the view row last hovered in the action column and slot 1 the row pressed
         * there, -1 meaning none; updateHover and clearHover pick the slot through their which
         * argument.
         */
        private int[] pressedCell = {-1, -1};
        /**
         * null lets every severity through the row filter.
         */
        private CompileException.Severity typeFilter;

        ProblemTable(Color color)
        {
            // JTable's constructor already calls tableChanged while setting this model, before the
            // header, the sorter and this class's field initializers exist; tableChanged's null
            // checks allow for that.
            super(new ProblemTableModel());

            setBackground(color);

            JTableHeader tableHeader = getTableHeader();
            tableHeader.setReorderingAllowed(false);
            tableHeader.setResizingAllowed(false);

            ButtonCellRenderer renderer = new ButtonCellRenderer();
            // DefaultTableModel reports every column's class as Object, so this one renderer
            // serves all columns.
            setDefaultRenderer(Object.class, renderer);

            ((JLabel)tableHeader.getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

            TableSorter sorter = new TableSorter<>(getModel());
            sorter.setRowFilter(new RowFilter<TableModel, Integer>()
            {
                @Override // RowFilter
                public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry)
                {
                    // Column 1 is read through the model's own getValueAt, which yields the
                    // severity, and compared by identity with the selected value.
                    return typeFilter == null || (CompileException.Severity)entry.getModel()
                        .getValueAt(entry.getIdentifier(), 1) == typeFilter;
                }
            });
            setRowSorter(sorter);

            setRowMargin(4);
            // Rows are made tall enough for the action button: the preferred height of a button
            // labeled "Location" plus the 4-pixel row margin.
            setRowHeight(renderer.buttonFor(ActionType.location).getPreferredSize().height + 4);

            updateColumnWidths();

            addMouseListener(this);
            addMouseMotionListener(this);

            Action action = new AbstractAction("Copy")
            {
                @Override // AbstractAction
                public void actionPerformed(ActionEvent event)
                {
                    // Copies every visible row in view order, one line per row, leaving out the
                    // last column, which holds the actions; cells are joined by single spaces and
                    // formatCell brackets the type, giving the row number, the severity text in
                    // brackets, then the message.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                        new StringSelection(
                            IntStream.range(0, getRowCount())
                                .mapToObj(row -> IntStream.range(0, getColumnCount() - 1)
                                    .mapToObj(column -> formatCell(row, column))
                                    .collect(Collectors.joining(" ")))
                                .collect(Collectors.joining("\n"))),
                        null);
                }
            };

            // The input map sends Ctrl+C to "copy", the name the popup menu also looks up; putting
            // the action in the table's own action map under that name takes precedence over any
            // inherited copy action, and ACCELERATOR_KEY lets the menu item show the shortcut.
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
            action.putValue(AbstractAction.ACCELERATOR_KEY, keyStroke);
            getInputMap().put(keyStroke, "copy");
            getActionMap().put("copy", action);
        }

        /**
         * Pins the number, type and action columns at content width plus 4 pixels so the
         * description column takes the rest. Each width is the larger of the header label and a
         * sample cell: 99999 for row numbers, so five digits fit, and the "Location" button for
         * actions; the type column is sized from its header alone, since its cells show only an
         * icon.
         */
        private void updateColumnWidths()
        {
            TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
            int noWidth = headerRenderer.getTableCellRendererComponent(ProblemTable.this, ProblemTableModel.COLUMN_NAMES.get(0), false, false, 0, 0).getPreferredSize().width;
            int typeWidth = headerRenderer.getTableCellRendererComponent(ProblemTable.this, ProblemTableModel.COLUMN_NAMES.get(1), false, false, 0, 0).getPreferredSize().width;
            int actionWidth = headerRenderer.getTableCellRendererComponent(ProblemTable.this, ProblemTableModel.COLUMN_NAMES.get(3), false, false, 0, 3).getPreferredSize().width;

            TableCellRenderer cellRenderer = getDefaultRenderer(Object.class);
            Dimension numberSize = cellRenderer.getTableCellRendererComponent(ProblemTable.this, 99999, false, false, 0, 0).getPreferredSize();
            // Measuring at row 0, column 3 goes through the renderer's button branch, whose
            // row-count check keeps this working on an empty table.
            Dimension locationSize = cellRenderer.getTableCellRendererComponent(ProblemTable.this, ActionType.location, false, false, 0, 3).getPreferredSize();

            noWidth = Math.max(noWidth, numberSize.width);
            actionWidth = Math.max(actionWidth, locationSize.width);

            TableColumnModel columnModel = getColumnModel();
            columnModel.setColumnMargin(4);

            TableColumn noColumn = columnModel.getColumn(0);
            TableColumn typeColumn = columnModel.getColumn(1);
            TableColumn actionColumn = columnModel.getColumn(3);

            // Equal minimum and maximum widths fix these columns; header resizing is already
            // switched off.
            noColumn.setMaxWidth(noWidth + 4);
            noColumn.setMinWidth(noWidth + 4);
            typeColumn.setMaxWidth(typeWidth + 4);
            typeColumn.setMinWidth(typeWidth + 4);
            actionColumn.setMaxWidth(actionWidth + 4);
            actionColumn.setMinWidth(actionWidth + 4);
        }

        private void setTypeFilter(CompileException.Severity typeFilter)
        {
            // The row filter reads this field each time it runs, so the sorter is asked to sort
            // again after it changes, and resetRowState follows because the visible rows have
            // changed.
            this.typeFilter = typeFilter;

            ((TableSorter)getRowSorter()).sort();
            resetRowState();
        }

        @Override // JTable
        public void tableChanged(TableModelEvent event)
        {
            // Runs on every model change: after the superclass updates, it reinstalls the
            // comparators, reallocates the per-row flags, renumbers rows and resizes the columns.
            super.tableChanged(event);

            // orders nulls first, otherwise by natural order
            Comparator comparator = new Comparator()
            {
                // Identical references, including two nulls, give 0; a null on the right goes to
                // left.compareTo, which both ActionEntry subclasses answer with 1, so nulls still
                // sort first.
                public int compareValues(Comparable<Object> left, Comparable<Object> right)
                {
                    return left == right ? 0
                        : left == null ? -1
                        : left.compareTo(right);
                }

                @Override // Comparator
                @SuppressWarnings("unchecked")
                public int compare(Object o1, Object o2)
                {
                    return compareValues((Comparable<Object>)o1, (Comparable<Object>)o2);
                }
            };

            TableSorter rowSorter = (TableSorter)getRowSorter();
            if (rowSorter != null)
            {
                // Column 0 holds Integers and column 3 ActionEntry values or nulls; with
                // ActionEntry's rules, empty action cells sort first, then help entries, then
                // location entries.
                rowSorter.setComparator(0, comparator);
                rowSorter.setComparator(3, comparator);
            }

            resetRowState();

            if (getTableHeader() != null)
            {
                updateColumnWidths();
            }
        }

        private void resetRowState()
        {
            // Sizing the flags to the current view row count drops any hover or press state, which
            // is needed because a stale row index could point past the array after a change.
            int rowCount = getRowCount();
            hoverRows = new boolean[rowCount];
            pressedRows = new boolean[rowCount];
            pressedCell = new int[] {-1, -1};

            ((ProblemTableModel)getModel()).mapRowNumbers(integer ->
                convertRowIndexToView(integer));
        }

        @Override // JComponent
        protected void paintComponent(Graphics graphics)
        {
            // Draws a white line along the bottom pixel of each row inside the clip, except below
            // the last row, broken for 2 pixels at every column edge; the clip's top-left and
            // bottom-right corners give the first and last row and column, whose cell rectangles
            // are unioned for the starting x and y.
            super.paintComponent(graphics);

            // white separator lines between the visible rows
            graphics.setColor(Color.white);
            Rectangle clipBounds = graphics.getClipBounds();
            Point location = clipBounds.getLocation();
            Point point = new Point(location.x + clipBounds.width - 1, location.y + clipBounds.height - 1);

            int rowAtPoint = rowAtPoint(location);
            int columnAtPoint = columnAtPoint(location);
            Rectangle cellRect = getCellRect(rowAtPoint, columnAtPoint, true);

            rowAtPoint = rowAtPoint(point);
            columnAtPoint = columnAtPoint(point);
            Rectangle rectangle = cellRect.union(getCellRect(rowAtPoint, columnAtPoint, true));

            // Starting one pixel above the first row makes each added row height land on that
            // row's last pixel: a row at y 0 with height 24 gets its line at y 23.
            int y = rectangle.y - 1;
            int lastRow = getRowCount() - 1;
            for (int row = rowAtPoint(location); row <= rowAtPoint && row < lastRow; row++)
            {
                y += getRowHeight(row);
                int x = rectangle.x;
                for (int column = columnAtPoint(location); column <= columnAtPoint; column++)
                {
                    // Each segment ends 2 pixels short of the column's right edge and the next
                    // starts at that edge: a 40-pixel column from x 0 gets a line from 0 to 38,
                    // and the next column starts at 40.
                    int right = x + getColumnModel().getColumn(column).getWidth() - 2;
                    graphics.drawLine(x, y, right, y);
                    x = right + 2;
                }
            }
        }

        private boolean isHovered(int row)
        {
            // Takes a view row; ButtonCellRenderer reads this and isPressed for each action cell
            // it paints.
            return hoverRows[row];
        }

        private boolean isPressed(int row)
        {
            return pressedRows[row];
        }

        @Override // MouseListener
        public void mouseClicked(MouseEvent event)
        {
            // A left double click anywhere but the action column runs the row's action; the action
            // column is left out because a single press and release there already runs it in
            // mouseReleased.
            if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 2)
            {
                int columnAtPoint = columnAtPoint(event.getPoint());
                if (columnAtPoint >= 0 && columnAtPoint != 3)
                {
                    activateRowAction(event);
                }
            }
        }

        @Override // MouseListener
        public void mousePressed(MouseEvent event)
        {
            if (event.getButton() == MouseEvent.BUTTON1)
            {
                // The press is remembered in slot 1 so mouseReleased can tell whether the release
                // lands on the same row's button.
                updateHover(pressedRows, event, 1);
            }
            // The popup trigger comes with the press on some platforms, with the release on others.
            if (event.isPopupTrigger())
                mouseReleased(event);
        }

        @Override // MouseListener
        public void mouseReleased(MouseEvent event)
        {
            if (event.isPopupTrigger())
            {
                // The popup offers the same copy action that Ctrl+C runs.
                JPopupMenu menu = new JPopupMenu();
                menu.add(getActionMap().get("copy"));
                menu.show(this, event.getX(), event.getY());
            }
            else if (event.getButton() == MouseEvent.BUTTON1)
            {
                Point point = event.getPoint();
                int rowAtPoint = rowAtPoint(point);
                int columnAtPoint = columnAtPoint(point);

                // The action runs only when the release lands in the action column of the row
                // where the press happened, as with an ordinary button; releasing anywhere else
                // cancels it.
                if (rowAtPoint == pressedCell[1] && columnAtPoint == 3)
                {
                    activateRowAction(event);
                }

                // The pressed look is cleared whether or not the action ran.
                clearHover(pressedRows, 1);
            }
        }

        @Override // MouseListener
        public void mouseEntered(MouseEvent event)
        {
        }

        @Override // MouseListener
        public void mouseExited(MouseEvent event)
        {
            clearHover(hoverRows, 0);
            setToolTipText(null);
        }

        @Override // MouseMotionListener
        public void mouseDragged(MouseEvent event)
        {
        }

        @Override // MouseMotionListener
        public void mouseMoved(MouseEvent event)
        {
            // After updating the hover look in slot 0, picks a tooltip: the severity text over the
            // type column, the full message over the description column only when its preferred
            // width exceeds the cell (that is, when it is cut off), and none elsewhere.
            updateHover(hoverRows, event, 0);

            Point point = event.getPoint();
            int rowAtPoint = rowAtPoint(point);
            int columnAtPoint = columnAtPoint(point);

            Object valueAt = getValueAt(rowAtPoint, columnAtPoint);
            String text = valueAt != null ? valueAt.toString() : null;

            String tip = null;
            if (columnAtPoint == 1)
            {
                tip = text;
            }
            else if (columnAtPoint == 2)
            {
                TableCellRenderer cellRenderer = getCellRenderer(rowAtPoint, columnAtPoint);
                if (cellRenderer.getTableCellRendererComponent(this, text, false, false, rowAtPoint, columnAtPoint).getPreferredSize().width > getCellRect(rowAtPoint, columnAtPoint, true).width)
                {
                    tip = text;
                }
            }

            setToolTipText(tip);
        }

        private String formatCell(int row, int column)
        {
            // Calls toString on the cell, so it relies on the copy range leaving out the action
            // column, whose cells can be null; the type is bracketed to set it apart from the
            // number and message.
            String text = getValueAt(row, column).toString();
            return column == 1 ? "[" + text + "]" : text;
        }

        private void activateRowAction(MouseEvent event)
        {
            // Rows whose problem had neither a help topic nor a task hold null here, so nothing
            // happens for them.
            ActionEntry entry = (ActionEntry)getValueAt(rowAtPoint(event.getPoint()), 3);
            if (entry != null)
            {
                entry.onClick(event);
            }
        }

        /**
         * Keeps at most one flag set in the action column: moving there onto a new row clears the
         * previous row's flag, the current row's flag follows whether the point lies in its cell,
         * and only cells whose flag changed are repainted. Outside column 3 the remembered row is
         * cleared and the slot reset to -1; which chooses slot 0 for hover or 1 for press.
         */
        private void updateHover(boolean[] flags, MouseEvent event, int which)
        {
            int previous = pressedCell[which];
            Point point = event.getPoint();

            if (columnAtPoint(point) == 3)
            {
                int rowAtPoint = rowAtPoint(point);
                if (rowAtPoint != previous && previous >= 0)
                {
                    flags[previous] = false;
                    repaint(getCellRect(previous, 3, false));
                }

                // The rectangle leaves out the spacing between cells, so a point in that gap
                // leaves the button unhighlighted.
                Rectangle cellRect = getCellRect(rowAtPoint, 3, false);
                boolean contains = cellRect.contains(point);
                if (flags[rowAtPoint] != contains)
                {
                    flags[rowAtPoint] = contains;
                    repaint(cellRect);
                }

                pressedCell[which] = rowAtPoint;
            }
            else if (previous >= 0)
            {
                flags[previous] = false;
                repaint(getCellRect(previous, 3, false));
                pressedCell[which] = -1;
            }
        }

        private void clearHover(boolean[] flags, int which)
        {
            // Every flag is dropped, but only the remembered row is repainted, since updateHover
            // keeps at most that one set.
            Arrays.fill(flags, false);
            int previous = pressedCell[which];
            if (previous >= 0)
            {
                repaint(getCellRect(previous, 3, false));
                pressedCell[which] = -1;
            }
        }
    }

    /**
     * Draws columns 3 and up as one shared JButton and the rest with the inherited label. Because
     * both are shared across all cells, every call must set their whole state (text, icon,
     * rollover, armed, pressed) before returning them.
     */
    static class ButtonCellRenderer extends DefaultTableCellRenderer
    {
        private JButton button = new JButton();

        ButtonCellRenderer()
        {
            button.setMargin(new Insets(0, 4, 0, 4));
        }

        /**
         * Sets only the button's text; the constructor uses it to measure the row height.
         */
        private JButton buttonFor(Object value)
        {
            button.setText(value.toString());
            return button;
        }

        @Override // DefaultTableCellRenderer
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            setHorizontalAlignment(column == 0 || column == 2 ? SwingConstants.LEFT : SwingConstants.CENTER);

            String text;
            // Null or empty action cells fall through to the label branch and draw as blank text.
            if (column >= 3 && value != null && !(text = value.toString()).isEmpty())
            {
                // Covers measurement calls on an empty table, where the flag arrays have no entry
                // for row 0; the cast assumes the renderer is installed only on a ProblemTable.
                if (table.getRowCount() > 0)
                {
                    ProblemTable problems = (ProblemTable)table;
                    ButtonModel buttonModel = button.getModel();
                    buttonModel.setRollover(problems.isHovered(row));
                    boolean pressed = problems.isPressed(row);
                    buttonModel.setArmed(pressed);
                    buttonModel.setPressed(pressed);
                }
                button.setText(text);
                return button;
            }
            else
            {
                Icon icon = null;
                if (column == 1)
                {
                    // The type column shows only the severity's icon; its text is blanked.
                    icon = ((CompileException.Severity)value).getIcon();
                    value = "";
                }
                // Every other column resets the shared label's icon to null, and setIcon is called
                // only when the icon actually changes.
                if (getIcon() != icon)
                {
                    setIcon(icon);
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }
    }

    /**
     * Button labels for the action column; toString capitalizes the constant name, so location
     * shows as "Location" and help as "Help".
     */
    enum ActionType
    {
        location,
        help;

        @Override // Enum
        public String toString()
        {
            String s = name();
            return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
        }
    }

    /**
     * Value of the action column: its text becomes the button label and onClick runs the action;
     * subclasses define the ordering used when that column is sorted.
     */
    abstract static class ActionEntry
        implements Comparable<ActionEntry>
    {
        private String name;

        ActionEntry(ActionType type)
        {
            name = type.toString();
        }

        abstract void onClick(MouseEvent event);

        @Override // Object
        public String toString()
        {
            return name;
        }
    }

    static class HelpEntry
        extends ActionEntry
    {
        private String helpTopic;

        HelpEntry(CompileException problem)
        {
            super(ActionType.help);
            helpTopic = problem.getHelpTopic();
        }

        @Override // ActionEntry
        void onClick(MouseEvent event)
        {
            // Builds the help action for the stored topic and runs it at once, with the mouse
            // event's source as the event source.
            HelpBrowser.createHelpAction(helpTopic)
                .actionPerformed(new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, "Help"));
        }

        public int compareEntry(ActionEntry entry)
        {
            // Nulls sort before help entries (1), help entries before task entries (-1), and two
            // help entries are ordered by topic.
            return entry == null ? 1
                : !(entry instanceof HelpEntry) ? -1
                : helpTopic.compareTo(((HelpEntry)entry).helpTopic);
        }

        @Override // Comparable
        public int compareTo(ActionEntry o)
        {
            return compareEntry(o);
        }
    }

    static class TaskEntry
        extends ActionEntry
    {
        private AdcTask task;
        private int rung;
        private int element;

        TaskEntry(CompileException problem)
        {
            super(ActionType.location);
            this.task = problem.getTask();
            this.rung = problem.getRung();
            this.element = problem.getColumn();
        }

        @Override // ActionEntry
        void onClick(MouseEvent event)
        {
            ProjectManager.selectTask(task);

            // The task is selected first, then the location is posted with the element shifted by
            // one: rung 7, column 0 is posted as {7, 1}.
            int[] location = {rung, element + 1};
            EventBus.post(new ProjectEvents.ItemEvent2(location, ProjectEvents.ItemEvent2.ItemAction.LOCATION));
        }

        public int compareEntry(ActionEntry entry)
        {
            TaskEntry other;
            int cmp;
            int rungDiff;

            // Nulls and help entries sort before task entries (1); two task entries compare by
            // task, then rung, then element by subtraction, so rung 3 against rung 5 gives -2.
            return entry == null || !(entry instanceof TaskEntry) ? 1
                : ((cmp = task.compareTo((other = (TaskEntry)entry).task)) != 0) ? cmp
                : ((rungDiff = rung - other.rung) != 0) ? rungDiff
                : element - other.element;
        }

        @Override // Comparable
        public int compareTo(ActionEntry o)
        {
            return compareEntry(o);
        }
    }
}
