/*
 * Menu action for undo. One lazily created shared instance hands the command to UndoHistory and
 * refreshes the undo menu when its state is reset.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class UndoAction extends StateAwareAction
   {
   public static synchronized UndoAction getInstance()  // singleton
      {
      // Synchronized so that concurrent first calls create only one instance.
      return (instance == null) ? (instance = new UndoAction()) : instance;
      }

   protected UndoAction()
      {
      super("UNDO_MI", "undo", KeyEvent.VK_U, 'Z', "UNDO_TT");
      }

   @Override
   public void performAction(ActionEvent e)
      {
      UndoHistory.undoWithDialog();
      }

   @Override
   void onStateReset()
      {
      UndoHistory.updateUndoMenu();
      }

   private static UndoAction instance = null;
   }
