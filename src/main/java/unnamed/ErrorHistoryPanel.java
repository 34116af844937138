/*
 * Panel with Read and Clear buttons above two tabbed TagTables that hold the CPU's critical (type
 * 0) and non-critical (type 1) error history. Read and Clear each start a new background thread
 * that calls PlcController under a progress dialog and writes rows into the two table models. The
 * tables always hold at least 20 rows, with blank rows filling any gap. Online-state changes
 * enable or disable both buttons and trigger a re-read, and with no project link the tables are
 * simply reset to blanks. buildTabs must run before anything touches the buttons, because
 * initComponents creates them there.
 */
package unnamed;

import com.renlalio.apps.table.TagTable;
import com.renlalio.apps.table.TagTableModel;
import com.renlalio.common.model.project.AdcProjectLink;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ErrorHistoryPanel extends JPanel implements ActionListener, PropertyChangeListener {

    TagTable criticalTable = null;

    TagTable nonCriticalTable = null;

    TagTableModel criticalModel = null;

    TagTableModel nonCriticalModel = null;

    /**
     * Set only once buildTabs has finished; propertyChange ignores events while it is null.
     */
    JComponent contentComponent = null;

    private volatile int readSequence = 0;

    /** This is the default constructor */
    public ErrorHistoryPanel() {
        super();

        // Must come first: buildTabs creates the buttons and registers this panel as their
        // listener, and the next steps rely on both.
        contentComponent = buildTabs();
        updateEnabledState();
        if (OnlineState.isOnline()) {
            // doClick reaches actionPerformed and therefore readHistory, starting an immediate
            // read when the panel is created while already online.
            readButton.doClick();
        }

        // The listener is registered after contentComponent is set, so every event it receives
        // passes the null check in propertyChange.
        OnlineState.AddPropertyChangeListener(this);

    }

    /**
     * Builds the components and adds the critical and non-critical error tabs.
     * 
     * @return this panel
     */
    private JComponent buildTabs() {
        initComponents();

        criticalTable = new TagTable();
        criticalModel = new TagTableModel();
        criticalTable.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
        criticalTable.setModel(criticalModel);
        final JComponent myCriticalScroll = createTablePane(criticalTable);

        tabbedPane.addTab(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "CRITICAL_ERRORS"), myCriticalScroll);

        nonCriticalTable = new TagTable();
        nonCriticalModel = new TagTableModel();
        nonCriticalTable.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
        nonCriticalTable.setModel(nonCriticalModel);
        final JComponent myNonCriticalScroll = createTablePane(nonCriticalTable);

        tabbedPane.addTab(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NONCRIT_ERRORS"), myNonCriticalScroll);

        readButton.addActionListener(this);
        clearButton.addActionListener(this);

        HelpBrowser.bindHelpButton(this, helpButton, "ERR_HISTORY");

        // Returns the panel itself, which becomes contentComponent.
        return this;
    }

    /**
     * Package-private entry point used by the frame on open and show, as well as by the Read
     * button and online changes.
     */
    void readHistory() {
        readSequence++;
        // Without a project link nothing is read, and both tables get 20 blank rows.
        if (PlcManager.getProjectLink() == null) {
            criticalModel.setRows(CpuErrorRow.createEmpty(20));
            nonCriticalModel.setRows(CpuErrorRow.createEmpty(20));
        } else {
            // Each call starts its own named thread, so the device read never runs on the calling
            // thread.
            new Thread(new ReadErrorHistoryTask(PlcManager.getProjectLink()), "ReadErrorHistory").start();
        }
    }

    /**
     * Index 0 is the critical tab and 1 the non-critical one, matching the order in which
     * buildTabs adds them.
     */
    void selectTab(final int tabIndex) {
        tabbedPane.setSelectedIndex(tabIndex);
    }

    private void updateEnabledState() {
        if (OnlineState.isOnline()) {
            setControlsEnabled(true);
        } else {
            setControlsEnabled(false);
        }
    }

    private JComponent createTablePane(final TagTable aTable) {
        // Headers come from CpuErrorRow, and every table starts with 20 blank rows until a read
        // fills it.
        final Vector tableColumnNames = BitPacker.toVector(CpuErrorRow.getColumnNames());
        ((TagTableModel) aTable.getModel()).setColumnNames(tableColumnNames);
        ((TagTableModel) aTable.getModel()).setRows(CpuErrorRow.createEmpty(20));

        aTable.setIntercellSpacing(new Dimension(1, 1));
        final ArrayList left = new ArrayList();
        left.add(Integer.valueOf(0));
        left.add(Integer.valueOf(1));
        final ArrayList right = new ArrayList();
        right.add(Integer.valueOf(2));

        aTable.setColumnWidth(80);
        aTable.setColumnGroups(left, right);
        aTable.setMinimumSize(new Dimension(800, 400));
        aTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Horizontal scrolling is turned off, so the table must fit the viewport width.
        final JScrollPane scroller = new JScrollPane(aTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setBorder(new EmptyBorder(0, 0, 0, 0));
        scroller.getViewport().setBackground(Color.WHITE);

        return scroller;
    }

    @Override
    public void actionPerformed(final ActionEvent anEvent) {
        if (anEvent.getSource() == readButton) {
            readHistory();
        } else if (anEvent.getSource() == clearButton) {
            // Clearing uses whatever project link is current at the click, and it also runs on its
            // own thread.
            new Thread(new ClearErrorHistoryTask(PlcManager.getProjectLink()), "ClearErrorHistory").start();
        }
    }

    private void setControlsEnabled(final boolean enabled) {
        readButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        if (contentComponent != null) {
            // Only the Online property matters. The buttons are enabled exactly when the new value
            // is TRUE, and the history is re-read on both transitions, which gives blank tables
            // when no link exists.
            if (e.getPropertyName().equals("Online")) {
                setControlsEnabled(e.getNewValue().equals(Boolean.TRUE));
                readHistory();
            }
        }
    }

    /**
     * Reads both error lists once for the link captured at construction and fills the matching
     * models.
     */
    class ReadErrorHistoryTask implements Runnable {
        private AdcProjectLink project;
        private final int sequence = readSequence;

        public ReadErrorHistoryTask(final AdcProjectLink aProject) {
            super();
            project = aProject;
        }

        @Override
        public void run() {
            // The dialog is opened from the worker thread and closed only after both lists are
            // processed.
            final ProgressDialog progressDialog = ProgressDialog.open(SwingUtilities
                    .getWindowAncestor(ErrorHistoryPanel.this), "Reading Error History...", false);
            final PlcController controller = new PlcController();
            // Type codes and models are paired by index: 0 with the critical model and 1 with the
            // non-critical one.
            final int type[] = { 0, 1 };
            final TagTableModel model[] = { criticalModel, nonCriticalModel };
            for (int i = 0; i < type.length; i++) {
                final Vector rawList = controller.getCpuErrors(project, type[i]);
                // A null read leaves that table's previous rows in place.
                if (rawList != null) {
                    // convert the list into table contents
                    final Vector tableData = new Vector();
                    Iterator it = CpuErrorRow.fromList(rawList).iterator();
                    while (it.hasNext()) {
                        final CpuErrorRow row = (CpuErrorRow) it.next();
                        tableData.add(row);
                    }
                    // pad the list with empty rows up to 20 entries
                    final int fillerCount = 20 - tableData.size();
                    // Pads the table to 20 rows: 5 errors read give 15 blank rows, while 25 errors
                    // give none and all 25 are shown.
                    if (fillerCount > 0) {
                        it = CpuErrorRow.createEmpty(fillerCount)
                                .iterator();
                        while (it.hasNext()) {
                            final CpuErrorRow row = (CpuErrorRow) it.next();
                            tableData.add(row);
                        }
                    }
                    // The rows are replaced as a whole on the event thread, unless a newer read
                    // has started since.
                    final TagTableModel target = model[i];
                    SwingUtilities.invokeLater(() -> {
                        if (sequence == readSequence) {
                            target.setRows(tableData);
                        }
                    });
                }
            }
            ProgressDialog.close(progressDialog);
        }
    }

    /**
     * Clears both error lists for the captured link and blanks each table whose clear returned 0.
     */
    class ClearErrorHistoryTask implements Runnable {
        private AdcProjectLink project;

        public ClearErrorHistoryTask(final AdcProjectLink aProject) {
            super();
            project = aProject;
        }

        @Override
        public void run() {
            final ProgressDialog progressDialog = ProgressDialog.open(SwingUtilities
                    .getWindowAncestor(ErrorHistoryPanel.this), "Clearing Error History...", false);
            final PlcController controller = new PlcController();
            // Stays true only if both clears return 0.
            boolean noErrors = true;
            final int type[] = { 0, 1 };
            final TagTableModel model[] = { criticalModel, nonCriticalModel };
            for (int i = 0; i < type.length; i++) {
                final int result = controller.getCpuErrorCount(project, type[i]);
                // A result of 0 counts as success and resets the table to 20 blank rows; any other
                // result keeps the old rows.
                if (result == 0) {
                    model[i].setRows(CpuErrorRow.createEmpty(20));
                } else {
                    noErrors = false;
                }
            }
            // A single error dialog covers one or both failures and is shown before the progress
            // dialog closes.
            if (!noErrors) {
                Dialogs.showError(SwingUiHelper.getMainFrame(), ResourceLoader.getString(
                        "apps/uilabels/AdcPlcTools", "CLEAR_ERROR_ERROR"), ResourceLoader.getString(
                        "apps/uilabels/AdcPlcTools", "ERROR"));
            }
            ProgressDialog.close(progressDialog);
        }
    }

    private JButton clearButton;

    private JButton helpButton;

    private JButton readButton;

    private JideTabbedPane tabbedPane;

    /**
     * The buttons start disabled here; updateEnabledState in the constructor then sets their real
     * state.
     */
    private void initComponents() {

        readButton = new JButton();
        clearButton = new JButton();
        tabbedPane = new JideTabbedPane();
        helpButton = new JButton();

        readButton.setText("Read CPU Error History");
        readButton.setEnabled(false);

        clearButton.setText("Clear CPU Error History");
        clearButton.setEnabled(false);

        tabbedPane.setBackground(new Color(255, 255, 255));

        helpButton.setText("Help");

        // GroupLayout
        final GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the tabbed pane and the Read/Clear row share the leading edge, with the
        // tabbed pane stretching from a preferred 507. The Help button is aligned to the trailing
        // edge.
        layout
                .setHorizontalGroup(layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                layout
                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(tabbedPane,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                507,
                                                                                                Short.MAX_VALUE)
                                                                                        .addGroup(
                                                                                                layout
                                                                                                        .createSequentialGroup()
                                                                                                        .addComponent(
                                                                                                                readButton)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                                        .addComponent(
                                                                                                                clearButton)))
                                                                        .addContainerGap())
                                                        .addGroup(
                                                                javax.swing.GroupLayout.Alignment.TRAILING,
                                                                layout.createSequentialGroup().addComponent(helpButton).addContainerGap()))));
        // Vertically, the Read and Clear buttons sit on a shared baseline, followed by the
        // stretching tabbed pane (preferred 308), a fixed 7-pixel gap and then the Help button.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(readButton).addComponent(clearButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 308,
                                Short.MAX_VALUE).addGap(7, 7, 7).addComponent(helpButton).addContainerGap()));
    }

}
