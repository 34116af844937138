/*
 * Shows one editable comment per main rung of the active ladder task in a single-column table and
 * keeps it in step with the program and the ladder editor. update() takes the task from the active
 * LadderTaskPanel, moves the "RungsChanged" listener from the old program to the new one and
 * rebuilds the rows. Edits made in the table come back through tableChanged and are posted as
 * undoable RungCommentEdit actions. Selecting a row selects the matching rung in the active ladder
 * editor, and SelectionEvents received from ViewEvents select a row here. The handlers that read
 * task expect update() to have set it, and clearTask() detaches every listener this panel
 * registered.
 */
package unnamed;

import com.renlalio.apps.table.TagTableRow;
import com.renlalio.apps.table.TagTable;
import com.renlalio.apps.table.TagTableModel;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This panel allows the user to view and edit rung comments in the
 * rung list column.
 */
public class RungListPanel extends JPanel implements Saveable, ViewListener, PropertyChangeListener, ListSelectionListener, TableModelListener {
  /**
   * Does the work of displaying the rungs.
   */
  private TagTable rungTable = null;
  /**
   * The model for the rungTable jtable.
   */
  private TagTableModel rungModel = null;
  /**
   * The task being displayed.
   */
  private AdcTask task = null;
  /**
   * The button used to display help
   */
  private JButton helpButton;
  /**
   * Whether the event bus listeners are currently registered.
   */
  private boolean listening = true;

  public RungListPanel() {
    super();

    this.setLayout(new java.awt.BorderLayout());
    rungTable = new TagTable();
    JScrollPane spane = new JScrollPane(rungTable);
    spane.setBorder(BorderFactory.createEmptyBorder());
    this.add(spane, java.awt.BorderLayout.CENTER);

    helpButton = new javax.swing.JButton("Help");
    JPanel buttonPanel =
        new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    buttonPanel.add(helpButton);
    this.add(buttonPanel, BorderLayout.SOUTH);
    setupTable();

    HelpBrowser.bindHelpButton(this, helpButton, "RUNG_COMMENTS");
    // Save, Save As and a transfer commit the comment being typed through the project's main view.
    ProjectViewHolder.getInstance().mainView = new AbstractEditor() {
      @Override
      public void saveState() {
        RungListPanel.this.saveState();
      }
    };
    // These three event types all arrive in viewChanged, and clearTask removes exactly the same
    // three registrations.
    addListeners();
  }

  private void addListeners() {
    EventBus.addListener(ProjectEvents.SelectionEvent.class, this);
    EventBus.addListener(ProjectEvents.ComponentEvent2.class, this);
    EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);
  }

  @Override
  public void saveState() {
    // Stopping the editor writes the pending text into the model, which fires tableChanged, so an
    // unfinished edit is recorded as a rung comment before state is saved.
    if (rungTable.isEditing()) {
      rungTable.getCellEditor().stopCellEditing();
    }
  }

  /**
   * saveState runs first while task is still set, because committing the edit goes through
   * tableChanged, which needs the task's program to find the rung.
   */
  public void clearTask() {
    saveState();
    if (task != null) {
      ((AdcRllLadderProgram) task.getProgram()).removePropertyChangeListener(
          "RungsChanged", this);
    }
    task = null;
    EventBus.removeListener(ProjectEvents.SelectionEvent.class, this);
    EventBus.removeListener(ProjectEvents.ComponentEvent2.class, this);
    EventBus.removeListener(ProjectEvents.DocumentEvent2.class, this);
    listening = false;
  }

  public String getTaskName() {
    return (task != null) ? task.getTaskName() : "";
  }

  /**
   * Create the table model, renderer, editor and listeners
   */
  private void setupTable() {
    rungTable.getSelectionModel().addListSelectionListener(this);
    rungModel = new TagTableModel();
    // There is one column with an empty name, and the header is removed below, so the table shows
    // only the comment cells.
    Vector<String> headerLabels = new Vector<String>(Arrays
        .asList(new String[] { "" }));
    rungModel.setColumnNames(headerLabels);
    rungModel.addTableModelListener(this);
    rungTable.setModel(rungModel);
    rungTable.setTableHeader(null);
    rungTable.setFocusable(true);
    rungTable.setRowStriping(false);
    rungTable.setShowHorizontalLines(false);
    rungTable.setShowVerticalLines(false);
    rungTable.setBackground(this.getBackground());
    rungTable.setRowHeight(56);
    /**
     * Ensure the rung list gains focus when it is shown.
     */
    rungTable.addAncestorListener(new AncestorListener() {
      @Override
      public void ancestorRemoved(AncestorEvent event) {
      }

      @Override
      public void ancestorMoved(AncestorEvent event) {
      }

      @Override
      public void ancestorAdded(AncestorEvent event) {
        rungTable.requestFocusInWindow();
      }
    });
    TextAreaCellRenderer cellRenderer = new TextAreaCellRenderer();
    rungTable.setDefaultRenderer(String.class, cellRenderer);
    // The editor gets empty mouse, focus and editing listeners, so finishing or cancelling an edit
    // triggers nothing here beyond the model update seen in tableChanged.
    TextAreaCellEditor cellEditor = new TextAreaCellEditor(rungTable, new java.awt.event.MouseAdapter() {
    }, new java.awt.event.FocusAdapter() {
    }, new javax.swing.event.CellEditorListener() {
      @Override
      public void editingStopped(javax.swing.event.ChangeEvent e) {
      }

      @Override
      public void editingCanceled(javax.swing.event.ChangeEvent e) {
      }
    });
    rungTable.setDefaultEditor(String.class, cellEditor);
  }

  public JPanel asPanel() {
    return this;
  }

  @Override
  public void tableChanged(TableModelEvent event) {
    // Swing uses -1 for the header row and for all columns, so whole-table or structure events are
    // skipped and only a single-cell change is written back.
    int rowIndex = event.getFirstRow();
    int columnIndex = event.getColumn();
    if ((rowIndex != -1) && (columnIndex != -1)) {
      String comment =
          String.valueOf(rungModel.getValueAt(rowIndex, 0));
      // Row i is mapped to findRung(i), matching the order in which reloadRungs adds the main
      // rungs.
      RllRung rung = task.getProgram().findRung(rowIndex);
      // An undo entry is posted only when the text really differs, so storing a cell's own text
      // again creates no edit.
      if (!comment.equals(rung.getComment())) {
        UndoHistory.performAndPost(new RungCommentEdit(
            (AdcRllLadderProgram) task.getProgram(), rung, comment));
      }
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {
    // Intermediate events during a mouse drag are ignored, so the ladder view follows only the
    // final selection; the rows emptied as the task's view closes select nothing.
    if (!event.getValueIsAdjusting() && task != null) {
      int rungIndex = task.getProgram().findRungIndex(rungTable.getSelectedRow());
      // Only non-negative rung indexes are forwarded to the ladder editor's model.
      if (rungIndex > -1) {
        LadderTaskPanel.getActivePanel().getLadderView().getModel()
            .getModel().selectRung(rungIndex);
      }
    }
  }

  public void update() {
    if (!listening) {
      addListeners();
      listening = true;
    }
    LadderTaskPanel panel = LadderTaskPanel.getActivePanel();
    AdcTask newTask = (panel == null) ? null : panel.getTask();
    // The program listener is rewired only when the task changes, so the same program never gets
    // the listener twice, while the rows below are reloaded on every call.
    if (task != newTask) {
      // Any open edit is committed before switching, so its text goes to the old task's rung
      // rather than to a rung of the new task.
      if (rungTable.isEditing()) {
        rungTable.getCellEditor().stopCellEditing();
      }
      if (task != null) {
        ((AdcRllLadderProgram) task.getProgram()).removePropertyChangeListener(
            "RungsChanged", this);
      }
      if (newTask != null) {
        ((AdcRllLadderProgram) newTask.getProgram()).addPropertyChangeListener(
            "RungsChanged", this);
      }
    }
    task = newTask;
    reloadRungs();
  }

  private void reloadRungs() {
    // Rows follow the order of getMainRungs, so row i holds the comment of the i-th main rung, and
    // with no task the table becomes empty.
    Vector data = new Vector();
    if (task != null) {
      Iterator it = task.getProgram().getMainRungs().iterator();
      while (it.hasNext()) {
        RllRung item = (RllRung) it.next();
        data.add(new CommentRow(item.getComment()));
      }
    }
    rungModel.setRows(data);
  }

  public void selectRow(int number) {
    // Out-of-range numbers are ignored, so with 5 rows a request for row 5 or row -1 changes
    // nothing.
    if ((number >= 0) && (number < rungModel.getRowCount())) {
      rungTable.changeSelection(number, 0, false, false);
    }
  }

  /**
   * Reload the rows when the program's rungs change.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (event.getPropertyName().equals("RungsChanged")) {
      reloadRungs();
    }
  }

  /**
   * A CLOSED state is checked first, whatever the event class, so closing a document always
   * detaches the panel.
   */
  @Override
  public void viewChanged(ProjectEvents.StateEvent<?> event) {
    Enum state = (Enum) event.getState();
    if (state == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED) {
      clearTask();
    } else if (event instanceof ProjectEvents.SelectionEvent) {
      if (event.getData() != null && task != null) {
        ProjectEvents.SelectionEvent itemEvent = (ProjectEvents.SelectionEvent) event;
        // The event's start row locates a rung in the program, and that rung's number is used as
        // the table row to select. Following the ladder does not select the rung back in it.
        rungTable.getSelectionModel().removeListSelectionListener(this);
        selectRow(task.getProgram().getRung(
            itemEvent.getStartRow()).getRungNumber());
        rungTable.getSelectionModel().addListSelectionListener(this);
      }
    } else if (state == ProjectEvents.ComponentEvent2.ComponentType.RUNG_COMMENT) {
      reloadRungs();
    }
  }

  /**
   * Defines a row in the model of the rung list table.
   */
  private class CommentRow extends TagTableRow {
    /**
     * Holds the text of the single column, and every cell is editable. setValueAt stores
     * String.valueOf(value), so a null value becomes the text "null".
     */
    private String commentText = "";

    private CommentRow(String comment) {
      commentText = comment;

    }

    @Override
    public int getColumnCount() {
      return 1;
    }

    @Override
    public Object getValueAt(int columnIndex) {
      return commentText;
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
      commentText = String.valueOf(value);
    }

    @Override
    public boolean isCellEditable(int columnIndex) {
      return true;
    }
  }
}
