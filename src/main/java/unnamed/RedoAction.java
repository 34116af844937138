/*
 * Menu action for redo, the sibling of UndoAction. One lazily created shared instance hands the
 * command to UndoHistory and refreshes the redo menu when its state is reset.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class RedoAction extends StateAwareAction
   {
   public static synchronized RedoAction getInstance()  // singleton
      {
      return (instance == null) ? (instance = new RedoAction()) : instance;
      }

   protected RedoAction()
      {
      super("REDO_MI", "redo", KeyEvent.VK_R, 'Y', "REDO_TT");
      }

   @Override
   public void performAction(ActionEvent e)
      {
      UndoHistory.redoWithDialog();
      }

   @Override
   void onStateReset()
      {
      UndoHistory.updateRedoMenu();
      }

   private static RedoAction instance = null;
   }
