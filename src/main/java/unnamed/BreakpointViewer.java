/*
 * Builds a modal dialog listing the breakpoints of every task in the current project and lets the
 * user jump to the one selected. show() creates the dialog, its buttons and a table filled from
 * BreakpointRow for each task, and it stores the buttons and table in fields. actionPerformed
 * compares the event source with those fields. It either disposes the dialog or opens the task of
 * the selected breakpoint and posts a LOCATION item event for that rung's row.
 */
package unnamed;

import com.renlalio.apps.table.TagTable;
import com.renlalio.apps.table.TagTableColumnModel;
import com.renlalio.apps.table.TagTableModel;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class BreakpointViewer implements ActionListener {
  BaseDialog dialog;
  AbstractButton showButton;
  AbstractButton closeButton;
  TagTable breakpointTable;

  public void show() {
    dialog = new BaseDialog(SwingUiHelper.getMainFrame(), "Debug Breakpoints", true);
    SplitPanel splitPanel = new SplitPanel(2);
    dialog.getContentPane().add(splitPanel, BorderLayout.CENTER);
    showButton = new JButton("Show Breakpoint");
    showButton.addActionListener(this);
    dialog.addButton(showButton);
    closeButton = new JButton("Close");
    closeButton.addActionListener(this);
    dialog.addButton(closeButton);
    dialog.setCancelButton(closeButton);
    // Rows are collected task by task in the order getTasks returns, so each task's breakpoints
    // stay together.
    Vector<AdcTask> tasks = new Vector(ProjectManager.getProject().getTasks());
    Vector breakpointRows = new Vector();
    for (AdcTask task : tasks) {
    	breakpointRows.addAll(BreakpointRow.createBreakpointRows(task));
    }
    TagTableModel breakpointTableModel = new TagTableModel(breakpointRows, BitPacker.toVector(BreakpointRow.COLUMN_NAMES));
    breakpointTable = new TagTable();
    breakpointTable.setModel(breakpointTableModel);
    breakpointTable.setRowSelectionAllowed(true);
    ((TagTableColumnModel) breakpointTable.getColumnModel()).setFixedColumns(0, 1);
    JScrollPane scrollPane =
        new JScrollPane(breakpointTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    dialog.add(scrollPane, BorderLayout.CENTER);
    dialog.setSize(400, 400);
    dialog.setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == closeButton) {
      dialog.dispose();
    } else if (event.getSource() == showButton) {
      int rowIndex = breakpointTable.getSelectedRow();
      if (rowIndex > -1) {
        TagTableModel model = (TagTableModel) breakpointTable.getModel();
        BreakpointRow row =
            (BreakpointRow) model.getRow(rowIndex);
        // Column 3 of a BreakpointRow holds the Breakpoint and column 2 holds its task.
        Breakpoint breakpoint = (Breakpoint) row.getValueAt(3);
        AdcTask task = (AdcTask) row.getValueAt(2);
        if (task != null) {
          ProjectManager.showTask(task);
          int selection[] = new int[2];
          AdcRllLadderProgram program = (AdcRllLadderProgram) task.getProgram();
          // The rung number is turned into a row position and the sub-rung number is added as an
          // offset, so a rung at index 4 with sub-rung 2 gives row 6. When the rung is not found,
          // index stays -1 and no offset is added.
          int index = program.indexOfRung(program.findRung(breakpoint.getRungNumber()));
          if(index > -1 && breakpoint.getSubRungNumber() > 0) {
        	  index += breakpoint.getSubRungNumber();
          }
          // The posted selection is {row, 0}, meaning the located row at column 0.
          selection[0] = index;
          selection[1] = 0;
          EventBus.post(new ProjectEvents.ItemEvent2(selection, ProjectEvents.ItemEvent2.ItemAction.LOCATION));
        }
      }
    }
  }
}
