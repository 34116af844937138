/*
 * Base class for cut, copy and paste on whichever ladder view holds keyboard focus. A static focus
 * listener tracks which task frame owns the permanent focus and, on each change, refreshes the
 * enabled state of every EditAction ever created. The three singletons rebuild the incoming event
 * with the active row view as its source and forward it to the matching Swing TransferHandler
 * action. getActiveView, getActiveContainer and getCurrentSelection all yield null while no ladder
 * view has focus.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public abstract class EditAction extends ActionBase {

  /** current active view */
  private static TaskInternalFrame focusedView = null;

  /** list of all actions */
  private static Vector<EditAction> allActions = new Vector<EditAction>();

  /** current active container */
  protected RowListView getActiveContainer() {
    return focusedView!=null ? focusedView.getController().getLadderView().getModel() : null;
  }

  /** rally up the action map and dispatch the event to the right thing */
  protected void dispatchToActionMap(Object key, ActionEvent evt) {
    JComponent comp = null;
    Container tgt = getActiveContainer();
    while( tgt instanceof JComponent ) {
      // find the component
      comp = (JComponent)tgt;

      // get the action
      Action a = comp.getActionMap().get(key);

      // handle it
      if( a!=null ) {
        a.actionPerformed(evt);
        return;
      }
      else {
        tgt = tgt.getParent();
      }
    }

  }

  static {
    KeyboardFocusManager pfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();

    // Listening to the permanent focus owner means temporary focus moves, such as to a popup, do
    // not change the focused view.
    pfm.addPropertyChangeListener("permanentFocusOwner", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        // Only a RowListView yields a frame; focus on any other component maps to null.
        Function<Object,TaskInternalFrame> getTif = (c) -> {
          if( c instanceof RowListView ) {
            return (TaskInternalFrame)SwingUtilities.getAncestorOfClass(TaskInternalFrame.class, (RowListView)c);
          }
          return null;
        };

        // allows us to determine if the new focused view has focus
        TaskInternalFrame nfv = getTif.apply(e.getNewValue());
        // A selected, non-iconified frame becomes the focused view. Otherwise the view is cleared
        // only when focus leaves the current focused frame's row view, and focus moving between
        // unrelated components leaves it unchanged.
        if( nfv!=null && nfv.isSelected() && !nfv.isIcon() ) {
          focusedView = nfv;
          updateAll();
        }
        else {
          TaskInternalFrame ofv = getTif.apply(e.getOldValue());
          if( ofv!=null && focusedView==ofv ) {
            focusedView = null;
            updateAll();
          }
        }
      }
    });
  }

  /** singleton access to the cut action */
  public static EditAction getCut() {
    return cutAction;
  }

  /** singleton access to the copy action */
  public static EditAction getCopy() {
    return copyAction;
  }

  /** singleton access to the paste action */
  public static EditAction getPaste() {
    return pasteAction;
  }

  public static void updateAll() {
    for( EditAction a : allActions ) {
      a.refreshState();
    }
  }

  /** selection context holder */
  protected class SelectionContext {
    public AdcRllLadderProgram program;
    public RowListView view;
    public int startRung;
    public int endRung;
    protected SelectionContext(AdcRllLadderProgram p, RowListView v, int sr, int er) {
      program = p;
      view = v;
      startRung = sr;
      endRung = er;
    }
  }

  /** whether the action may be enabled when the document has no rows */
  private boolean allowWithoutRows;

  /**
   * Every constructed action registers itself and is never removed, so updateAll always reaches
   * it.
   */
  protected EditAction(String name, boolean allowWithoutRows) {
    super(name);
    allActions.add(this);
    this.allowWithoutRows = allowWithoutRows;
  }

  /**
   * A null focused view makes the result false before the pane is used; allowWithoutRows lets an
   * action be enabled on a document with no rows.
   */
  @Override
  public boolean canPerform() {
    // is there an active view?
    LadderScrollPane p = getActiveView();

    // if the view is there, is it enabled?
    return (focusedView!=null &&
        (allowWithoutRows || p.getDocument().getRowCount()>0) && super.canPerform());
  }

  /** obtain the active view */
  protected LadderScrollPane getActiveView() {
    LadderScrollPane pane = null;

    if( focusedView!=null ) {
      pane = focusedView.getController().getLadderView();
    }

    return pane;
  }

  /** get the current selection to act on */
  protected SelectionContext getCurrentSelection() {
    LadderScrollPane pane = getActiveView();
    if( pane!=null ) {
      // obtain component references
      RowListView view = pane.getModel();
      RowModel model = view.getModel();
      AdcRllLadderProgram prog = pane.getProgram();

      // obtain the selection
      int s = model.getSelectionStart();

      // if nothing is selected, then unselect stuff
      return s<0 ? null : new SelectionContext(prog,view,s,model.getSelectionEnd()-1);
    }
    else {
      return null;
    }
  }

  /*-----------------------------------------------------------------------------
   --------------------------  Private Variables -------------------------------
   -----------------------------------------------------------------------------*/

  /** cut singleton */
  private static EditAction cutAction = new EditAction("cut", false) {
      { // initializer block
        // Cut and paste register an ActionAdapter with PlcManager; copy does not register one.
        PlcManager.addListener(new ActionBase.ActionAdapter());
      }
      @Override
      public void performAction(ActionEvent e) {

        // forward to the Swing cut action on the active view
        TransferHandler.getCutAction().actionPerformed(
            new ActionEvent(getActiveContainer(),e.getID(),e.getActionCommand())
        );
      }
    };

  /** copy singleton */
  private static EditAction copyAction = new EditAction("copy", false) {
      @Override
      public void performAction(ActionEvent e) {

       // forward to the Swing copy action on the active view
        TransferHandler.getCopyAction().actionPerformed(
            new ActionEvent(getActiveContainer(),e.getID(),e.getActionCommand())
        );
      }
    };

  /** paste singleton */
  private static EditAction pasteAction = new EditAction("paste", true) {
      { // initializer block
        PlcManager.addListener(new ActionBase.ActionAdapter());
      }
      @Override
      public void performAction(ActionEvent e) {

        // forward to the Swing paste action on the active view
        TransferHandler.getPasteAction().actionPerformed(
            new ActionEvent(getActiveContainer(),e.getID(),e.getActionCommand())
        );
      }
    };
}
