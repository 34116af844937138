/*
 * Dialog listing the devices (PLCs or HMI panels) found on the network or stored by the user, one
 * per table row. The main button (getAddButtonText) acts on the selection (applyToProject); the
 * identify buttons make the selected devices show themselves; the Refresh button searches again.
 * A one-second timer (LinkTask) runs while a search and the probes of stored links are under way,
 * and stops when all are done.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public abstract class BaseLinkPanel<L> extends BaseDialog {

    private static final int TICK_MILLIS = 1000;
    private static final String LABEL_BUNDLE = "apps/uilabels/AdcPlcConnect";

    private final EditableTable table = new EditableTable();
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JButton addButton;
    private LinkTask refreshTask;

    /**
     * A one-second timer of a search: it counts from startProgress up to maxCount and counts down
     * the retries left of each link being probed (linkCounts); it stops when the count is reached
     * and no link is left, and then starts the next search when the panel refreshes periodically.
     */
    public class LinkTask extends Timer {
        protected final Map<L, Integer> linkCounts = new HashMap<>();
        protected int startProgress;
        protected int progress;
        protected int maxCount;
        protected int discoverCount;

        public LinkTask() {
            super(TICK_MILLIS, null);
            addActionListener(e -> tick());
        }

        @Override
        public void start() {
            progress = startProgress;
            if (!isRunning()) {
                super.start();
            }
        }

        private void tick() {
            progress++;
            boolean noLinks;
            synchronized (this) {
                linkCounts.replaceAll((link, count) -> count - 1);
                linkCounts.values().removeIf(count -> count <= 0);
                noLinks = linkCounts.isEmpty();
            }
            updateButtonStates();
            if (progress >= Math.max(maxCount, discoverCount) && noLinks) {
                stop();
                if (getRefreshInterval() > 0 && isDisplayable()) {
                    refreshDevices();
                }
            }
        }

        /** The links are done: they are no longer counted, and their rows are drawn again. */
        public synchronized void updateLinks(List<? extends L> links) {
            for (L link : links) {
                linkCounts.remove(link);
            }
            table.repaint();
        }
    }

    protected BaseLinkPanel(String title) {
        super(SwingUiHelper.activeWindow(), title, true, true);
        table.setModel(createTableModel());
        table.setAutoCreateRowSorter(true);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                updateButtonStates();
            }
        });
        setColumnWidths(getColumnWidths());
        int sortColumn = getDefaultSortColumn();
        if (sortColumn >= 0 && sortColumn < table.getColumnCount()) {
            table.getRowSorter().toggleSortOrder(sortColumn);
        }

        JPanel center = new JPanel(new BorderLayout());
        String heading = getTitleKey() == null ? null : ResourceLoader.getString(LABEL_BUNDLE, getTitleKey());
        if (heading != null) {
            center.add(new JLabel(heading), BorderLayout.NORTH);
        }
        center.add(new JScrollPane(table), BorderLayout.CENTER);
        if (getFootnote() != null) {
            center.add(new JLabel(getFootnote()), BorderLayout.SOUTH);
        }
        center.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.setLayout(new java.awt.GridLayout(0, 1, 0, 4));
        getContentPane().add(center, BorderLayout.CENTER);
        addButtons();
        JButton close = new JButton("Close");
        close.addActionListener(e -> closeDialog(false));
        addCancelButton(close);

        Dimension size = getDialogSize();
        if (size != null) {
            setSize(size);
        }
        setLocationRelativeTo(getOwner());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                refreshDevices();
            }
        });
        updateButtonStates();
    }

    private void setColumnWidths(int[] widths) {
        if (widths == null) {
            return;
        }
        for (int i = 0; i < widths.length && i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if (widths[i] == 0) {
                column.setMinWidth(0);
                column.setMaxWidth(0);
                column.setPreferredWidth(0);
            } else {
                column.setPreferredWidth(widths[i] * 5);
            }
        }
    }

    /** The model of the table of devices. */
    abstract AbstractTableModel createTableModel();

    /** The timer of a search; subclasses give one with their own counts. */
    LinkTask createRefreshTask() {
        return new LinkTask();
    }

    /** The timer of the running search. */
    public LinkTask getDiscoveryTimer() {
        if (refreshTask == null) {
            refreshTask = createRefreshTask();
        }
        return refreshTask;
    }

    /** Stops the timer of the search. */
    public void stopRefresh() {
        if (refreshTask != null) {
            refreshTask.stop();
        }
    }

    /** Seconds after which the search is repeated; 0 for no repeat. */
    int getRefreshInterval() {
        return 0;
    }

    Dimension getDialogSize() {
        return new Dimension(600, 300);
    }

    /** Relative widths of the columns; 0 hides a column. */
    int[] getColumnWidths() {
        return null;
    }

    /** The column the table is sorted by at first, or -1. */
    int getDefaultSortColumn() {
        return -1;
    }

    /** Key of the heading above the table, or null. */
    String getTitleKey() {
        return null;
    }

    /** Note shown under the table, or null. */
    String getFootnote() {
        return null;
    }

    /** Help topic of the dialog, or null. */
    String getDiscoveryType() {
        return null;
    }

    /** Text of the main button. */
    String getAddButtonText() {
        return "OK";
    }

    /** Adds the buttons of the dialog; subclasses add theirs after the main and Refresh buttons. */
    void addButtons() {
        addButton = new JButton(getAddButtonText());
        addButton.addActionListener(e -> applyToProject());
        setDefaultButton(addButton);
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(e -> refreshDevices());
        addToPanel(addButton, refresh);
    }

    /** Places buttons in the button column. */
    void addToPanel(JButton... buttons) {
        for (JButton button : buttons) {
            configureButton(button);
            buttonPanel.add(button);
        }
    }

    /** A button turning the identification (blinking) of the selected devices on or off. */
    JButton createButton(String label, boolean on) {
        JButton button = new JButton(label);
        button.addActionListener(e -> setIdentifying(on));
        return button;
    }

    /** A button changing the network settings of the selected device. */
    JButton createMultiLineButton(String label) {
        JButton button = new JButton(label);
        button.addActionListener(e -> editNetworkSettings());
        return button;
    }

    public JButton getAddButton() {
        return addButton;
    }

    /** Searches the devices again. */
    abstract void refreshDevices();

    /** Enables the buttons for the selection. */
    abstract void updateButtonStates();

    /** The main action on the selection. */
    abstract void applyToProject();

    /** Turns the identification of the selected devices on or off. */
    void setIdentifying(boolean on) {
    }

    /** Changes the network settings of the selected device. */
    void editNetworkSettings() {
    }

    public EditableTable getTable() {
        return table;
    }

    /** The model rows of the selected table rows, in view order. */
    public List<Integer> getSelectedRows() {
        List<Integer> rows = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            rows.add(table.convertRowIndexToModel(row));
        }
        return rows;
    }

    /** The model row of the first selected row, or -1. */
    public int getSelectedRow() {
        int row = table.getSelectedRow();
        return row < 0 ? -1 : table.convertRowIndexToModel(row);
    }

    /** Closes the dialog, accepted or not. */
    public void closeDialog(boolean accepted) {
        setAccepted(accepted);
        dispose();
    }

    @Override
    public void dispose() {
        stopRefresh();
        super.dispose();
    }
}
