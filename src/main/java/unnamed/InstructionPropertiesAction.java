/*
 * Opens the property dialog for the instruction held as this action's target, and records what the
 * user accepts as undoable edits. performAction finds the RowListView the request came from and
 * passes it to openEditor. openEditor builds a dialog through createEditor, decides whether to
 * show it and, on acceptance, commits the table values and the help source inside one undo group.
 * m_accepted and m_forceCommit live on the single shared instance: openWithFlag sets the force
 * flag that a later openEditor reads, and isNotAccepted reports the outcome of the last run.
 */
package unnamed;

import com.renlalio.apps.pac.editor.instruction.DefaultInstructionDialog;
import com.renlalio.apps.pac.editor.instruction.InstructionDialog;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.rll.AdcRllLadderRung;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class InstructionPropertiesAction extends ActionBase
{
  /**
   * Created lazily by getInstance, so every caller shares this instance and its two flags.
   */
  private static InstructionPropertiesAction insInstance = null;
  private boolean  m_accepted;
  /**
   * Written on every setTarget or openWithFlag call, and stays in force until the target is set
   * again.
   */
  private boolean  m_forceCommit;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized InstructionPropertiesAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new InstructionPropertiesAction())
      : insInstance;
  }

  protected InstructionPropertiesAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "VIEW_INST_PROPS"));
  }

  @Override
  public void setTarget(Object p_target)
  {
    // A plain target change always clears the force-commit flag.
    openWithFlag(p_target, false);
  }

  public void openWithFlag(Object p_target, boolean p_forceCommit)
  {
    super.setTarget(p_target);
    m_forceCommit = p_forceCommit;
  }
  
  public boolean isNotAccepted()
  {
    return !m_accepted;
  }

  @Override
  public void performAction(ActionEvent p_evt)
  {
    try
    {
      // Set before anything else, so a run that fails or never reaches openEditor still reports
      // the action as accepted.
      m_accepted = true;
      Object          evtSrc = p_evt.getSource();
      JFrame          parent = SwingUiHelper.getMainFrame();
      AdcInstruction  ai = (AdcInstruction)target;
      RowListView    rung = null;

      // The row view is found in one of three ways: the event came straight from it, came from a
      // menu item in a popup invoked on it, or came from a NextElementAction that carries it.
      if(evtSrc instanceof RowListView)
        rung = (RowListView)evtSrc;
      else if(evtSrc instanceof JMenuItem)
      {
        Container c = ((JMenuItem) evtSrc).getParent();

        if(c instanceof JPopupMenu)
        {
          Component invoker = ((JPopupMenu) c).getInvoker();

          if(invoker instanceof RowListView)
            rung = (RowListView)invoker;
        }
      }
      else if(evtSrc instanceof NextElementAction)
      {
        rung = ((NextElementAction)evtSrc).getEditor();
      }

      // Without a row view there is no visible origin from which to locate the rung, so an error
      // is shown instead.
      if(rung != null)
        openEditor(parent, ai, rung, false);

      else
        Dialogs.showError(parent, "Could not open instruction property dialog", "Error");
    }

    catch(Exception err)
    {
      LegacyLogger.log(err);
    }
  }

  /**
   * Looks up an editor class named after the instruction's simple class name plus "_Editor" in the
   * editor package. For example, class a.b.Foo gives
   * com.renlalio.apps.pac.editor.instruction.Foo_Editor, whose (Frame, AdcInstruction) constructor is
   * then called. Any failure, such as a missing class or constructor or an exception while
   * constructing, falls back to DefaultInstructionDialog, so this method never returns null.
   */
  private InstructionDialog createEditor(JFrame p_frame, AdcInstruction p_ain)
  {
    String fqName = p_ain.getClass().getName();
    String simName = fqName.substring(fqName.lastIndexOf((int)'.')+1);

    try
    {
      Class<?> c = Class.forName("com.renlalio.apps.pac.editor.instruction."+simName+"_Editor");
      Constructor<?> ctr = c.getConstructor(Frame.class, AdcInstruction.class);

      return(InstructionDialog)ctr.newInstance(p_frame, p_ain);
    }

    catch(Exception e)
    {
      // No specific editor available, fall back to the default one
    }

      return new DefaultInstructionDialog(p_frame, p_ain);
  }

  public boolean openEditor(JFrame p_frame, AdcInstruction p_ain, RowListView p_row, boolean p_viewMode)
  {
    InstructionDialog dlg = createEditor(p_frame, p_ain);

    // True for function blocks, or when any status operand is still null. It lets the dialog open
    // for an instruction that is not yet valid, and it decides below whether an unchanged dialog
    // is committed.
    boolean  valInit = (p_ain instanceof AdcFunctionBlock) 
                    || Stream.of(p_ain.getStatusOperands()).anyMatch(x -> x == null);

    if(dlg != null)
    {
      // The group opens before any edit is posted and closes after dispose, so the instruction
      // edit and the help-source edit undo as one step.
      UndoHistory.beginGroup();
      // Stays true when neither branch below shows the dialog. In view mode the dialog opens for a
      // valid instruction, or for a valInit one whose validation fails; in edit mode it opens for
      // one that is valid or valInit.
      m_accepted = true;
      dlg.setLocationRelativeTo(p_frame);

      // We show the dialog
      if(p_viewMode && (p_ain.isValid() || (valInit && !dlg.validateInstruction(false, false))))
      {
        dlg.setVisible(true);
        m_accepted = dlg.isAccepted();
      }

      else if(!p_viewMode && (p_ain.isValid() || valInit))
      {
        dlg.setVisible(true);
        m_accepted = dlg.isAccepted();
      }

      // A commit needs acceptance plus one of three things: the force flag, changed values, or an
      // instruction that is not valInit. An unchanged function block is therefore left as it is
      // unless forced.
      if(m_accepted && (m_forceCommit || dlg.hasChangedValues() || !valInit))
      {
        // Locate the rung and column at the view's visible origin
        Point  p = p_row.getVisibleOrigin();
        // The rung is fetched from the project by the row index at the view's visible origin, and
        // the column is taken from the same point.
        int    r = p_row.rowAt(p.y);
        int    c = p_row.columnAt(p.x);
        AdcRllLadderRung   rung = (AdcRllLadderRung)ProjectManager.getProject().getRung(r);
        HashMap vals = dlg.getTableValues();
        InstructionEdit  ie = new InstructionEdit(p_ain, vals, rung, c);

        // Posted only when the edit is significant and was applied, so a no-op never enters the
        // undo history.
        if(ie.isSignificant() && ie.performEdit())
          UndoHistory.postEdit(ie);

        SyncCheckedEdit se = dlg.getHelpSource();

        if(se != null && se.performEdit())
          UndoHistory.postEdit(se);

        // Once marked valid, a later view-mode open shows the dialog without running the
        // validation check.
        p_ain.setValid(true);
      }

      dlg.dispose();
      UndoHistory.endGroup();
    }

    // This is the same flag that isNotAccepted negates later.
    return m_accepted;
  }
}
