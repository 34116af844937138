/*
 * Provides the shared action that opens the find/replace frame to search for the tag used by an
 * instruction's operand. The context is set to an AdcInstruction, the menu label is built from the
 * tag name, and performAction checks that the event came from a RowListView before it runs the
 * search.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class InstructionSearchAction  extends ActionBase {
   /**
    * Flag used to determine if a menu selection was made
    */
   private boolean searchRequested;
   private boolean fromTable;

   private static InstructionSearchAction instance = null;

   /**
    * Singleton for Instruction Search
    *
    * @return InstructionSearchAction
    */
   public synchronized static InstructionSearchAction getInstance() {
      if (instance == null)
         instance = new InstructionSearchAction();
      return instance;
   }

   /**
    * Default contructor
    */
   protected InstructionSearchAction() {
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "SEARCH_FOR_TAG"));
   }

   @Override
   public void setTarget(Object target) {
      // Plain context updates go through setTarget with fromTable set to false.
      setTarget(target, false);
   }

   public void setTarget(Object target, boolean fromTable) {
      super.setTarget(target);
      this.fromTable = fromTable;
   }

   /**
    * Create action text
    *
    * @return the action text
    */
   public String getSearchName() {
      return ResourceLoader.getString("apps/uilabels/AdcActions", "SEARCH_FOR_TAG");
   }

   @Override
   public void setName(String name) {
      // A non-empty name is appended in quotes; for example, "T1" becomes the search label
      // followed by " 'T1'". An empty name leaves just the label.
      if (name.isEmpty() == false) {
         super.setName(getSearchName() + " '" + name + "'");
      } else {
         super.setName(getSearchName());
      }
   }

   @Override
   public void performAction(ActionEvent actionEvent) {
      try {
         searchRequested = true;
         Object eventSource = actionEvent.getSource();
         JFrame tm = null;
         tm = SwingUiHelper.getMainFrame();

         // The context must be an AdcInstruction. Any failure here, including a wrong type, is
         // caught below and logged.
         AdcInstruction instruction = (AdcInstruction) target;
         RowListView table = null;
         // The table can be found directly, through a popup menu's invoker, or from a
         // NextElementAction. It is used only to confirm that the call came from a list view.
         if (eventSource instanceof RowListView) {	// called from the list view
            table = (RowListView) eventSource;
         } else if (eventSource instanceof JMenuItem) {	  // called from a popup menu of the list view
            Container parent = ((JMenuItem) eventSource).getParent();
            if (parent instanceof JPopupMenu) {
               JPopupMenu pop = (JPopupMenu) parent;
               Component invoker = pop.getInvoker();
               if (invoker instanceof RowListView) {
                  table = (RowListView) invoker;
               }
            }
         } else if (eventSource instanceof NextElementAction) {
            table = ((NextElementAction) eventSource).getEditor();
         }

         // The search runs on the instruction operand's tag. Without a resolvable list view, an
         // error dialog is shown instead.
         if (table != null) {
            FindReplaceFrame frameParent = (FindReplaceFrame) FindReplaceFrame.getInstance();
            frameParent.showFrame();
            frameParent.showTag(instruction.getOperand().getTag());
         } else {
            Dialogs.showError(tm,
                    "Could not open instruction model",
                    "Error");
         }
      } catch (Exception ex) {
         // Every exception is logged and none reaches the caller, so a failed search shows nothing
         // beyond what was already displayed.
         LegacyLogger.log(ex);
      }
   }

}
