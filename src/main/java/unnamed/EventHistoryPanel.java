/*
 * Shows a CPU event history table in a single tab and fills it from a background read whenever the
 * read button is pressed or the online state changes. The constructor builds the layout and table,
 * sets the button from OnlineState, clicks it once if already online, and then subscribes to
 * OnlineState changes. loadHistory either resets the table to 20 blank rows when PlcManager has no
 * project link, or starts a ReadHistoryTask thread. That task fetches rows through PlcController,
 * pads them to 20 and hands them to the shared eventTableModel.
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
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class EventHistoryPanel extends JPanel implements ActionListener, PropertyChangeListener {
    TagTable eventTable = null;
    TagTableModel eventTableModel = null;
    /**
     * Set from createContent, which returns this panel; propertyChange ignores events while it is
     * still null.
     */
    JComponent rootComponent = null;
    private JButton helpButton;
    private JButton readButton;
    private JideTabbedPane tabbedPane;
    private volatile int readSequence = 0;

    public EventHistoryPanel() {
        // createContent must run before updateReadEnabled and doClick, because both use
        // readButton, which initComponents creates.
        this.rootComponent = this.createContent();
        this.updateReadEnabled();
        if (OnlineState.isOnline()) {
            // doClick fires actionPerformed synchronously, so a panel built while online starts
            // its first read during construction.
            this.readButton.doClick();
        }
        OnlineState.AddPropertyChangeListener(this);
    }

    private JComponent createContent() {
        // Creates tabbedPane and readButton, which the lines below add a tab to and listen on.
        this.initComponents();
        this.eventTable = new TagTable();
        this.eventTableModel = new TagTableModel();
        this.eventTable.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
        this.eventTable.setModel(this.eventTableModel);
        this.eventTable.setHeaderVisible(false);
        // createTablePane sets the columns and 20 blank rows on this model before the tab is
        // added.
        JComponent eventPanel = this.createTablePane(this.eventTable);
        this.tabbedPane.addTab(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "SYSTEM_EVENTS"), eventPanel);
        this.readButton.addActionListener(this);
        HelpBrowser.bindHelpButton(this, this.helpButton, "EVENT_HISTORY");
        return this;
    }

    private void loadHistory() {
        this.readSequence++;
        // Without a project link no read can start, so the table is reset to 20 blank rows
        // instead.
        if (PlcManager.getProjectLink() == null) {
            this.eventTableModel.setRows(CpuEventRow.createEmpty(20));
            return;
        }
        // Type 1 only when the second tab is selected; only the events tab is added here, so its
        // index 0 gives type 0.
        int type = this.tabbedPane.getSelectedIndex() == 1 ? 1 : 0;
        // Each call starts a fresh thread, so the fetch does not block the caller.
        new Thread(new ReadHistoryTask(PlcManager.getProjectLink(), type), "ReadEventHistory").start();
    }

    private JComponent createTablePane(TagTable t) {
        Vector<String> columns = BitPacker.toVector(CpuEventRow.getColumnNames());
        ((TagTableModel)t.getModel()).setColumnNames(columns);
        ((TagTableModel)t.getModel()).setRows(CpuEventRow.createEmpty(20));
        t.setIntercellSpacing(new Dimension(1, 1));
        ArrayList<Integer> rowHeaderColumns = new ArrayList<Integer>();
        rowHeaderColumns.add(0);
        rowHeaderColumns.add(1);
        ArrayList<Integer> columnHeaderRows = new ArrayList<Integer>();
        columnHeaderRows.add(2);
        t.setColumnWidth(80);
        // Columns 0 and 1 are passed as row header columns and row 2 as a column header row.
        t.setFrozenColumns(rowHeaderColumns, columnHeaderRows);
        t.setMinimumSize(new Dimension(800, 400));
        JScrollPane scrollPane = new JScrollPane(t, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        scrollPane.getViewport().setBackground(Color.white);
        return scrollPane;
    }

    private void initComponents() {
        this.readButton = new JButton();
        this.helpButton = new JButton();
        this.tabbedPane = new JideTabbedPane();
        this.setAutoscrolls(true);
        this.setFocusable(false);
        this.readButton.setText("Read CPU Event History");
        this.readButton.setEnabled(false);
        this.helpButton.setText("Help");
        this.tabbedPane.setAutoscrolls(true);
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The tab pane's sizes are default minimum, preferred 480 and Short.MAX_VALUE maximum, so
        // it stretches with the panel; the help button is aligned to the trailing edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.tabbedPane, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE).addComponent(this.readButton).addComponent(this.helpButton, GroupLayout.Alignment.TRAILING)).addContainerGap()));
        // Vertically the read button sits on top, the tab pane takes the spare height from a
        // preferred 302, and the help button sits at the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.readButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.tabbedPane, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.helpButton).addContainerGap()));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the read button is registered here, and the source check keeps any other source
        // from starting a read.
        if (e.getSource() == this.readButton) {
            this.loadHistory();
        }
    }

    private void setReadEnabled(boolean enable) {
        this.readButton.setEnabled(enable);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The rootComponent check drops events that arrive before construction completes; other
        // property names are ignored.
        if (this.rootComponent != null && evt.getPropertyName().equals("Online")) {
            // The button follows the new Online value, and a reload follows in both cases, which
            // blanks the table when there is no project link.
            this.setReadEnabled(evt.getNewValue().equals(Boolean.TRUE));
            this.loadHistory();
        }
    }

    private void updateReadEnabled() {
        if (OnlineState.isOnline()) {
            this.setReadEnabled(true);
        } else {
            this.setReadEnabled(false);
        }
    }

    /**
     * Holds the project link and read type captured when the read started, so a later tab change
     * does not alter a running read.
     */
    class ReadHistoryTask
    implements Runnable {
        private AdcProjectLink project;
        private int tabIndex;
        private final int sequence = EventHistoryPanel.this.readSequence;

        public ReadHistoryTask(AdcProjectLink link, int tabIndex) {
            this.project = link;
            this.tabIndex = tabIndex;
        }

        @Override
        public void run() {
            PlcController request = new PlcController();
            Vector vr = request.getCpuEvents(this.project, this.tabIndex);
            // A null result leaves the table as it was.
            if (vr != null) {
                Vector<CpuEventRow> newHistory = new Vector<CpuEventRow>();
                for (Iterator iterator = CpuEventRow.fromList(vr).iterator(); iterator.hasNext();) {
                    CpuEventRow row = (CpuEventRow) iterator.next();
                    newHistory.add(row);
                }
                // Pad the table with empty rows up to 20 entries
                int rowsNeeded = 20 - newHistory.size();
                // Example: 7 fetched events give rowsNeeded 13, so 20 rows are shown; 25 events
                // give -5, so nothing is added and all 25 are kept.
                if (rowsNeeded > 0) {
                    for (CpuEventRow row : CpuEventRow.createEmpty(rowsNeeded)) {
                        newHistory.add(row);
                    }
                }
                // Only a type-0 read replaces the rows in eventTableModel.
                if (this.tabIndex == 0) {
                    final Vector<CpuEventRow> rows = newHistory;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (ReadHistoryTask.this.sequence == EventHistoryPanel.this.readSequence) {
                                EventHistoryPanel.this.eventTableModel.setRows(rows);
                            }
                        }
                    });
                }
            }
        }
    }
}
