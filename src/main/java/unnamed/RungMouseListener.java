/*
 * Ties the selection adapter to the owning view's model and adds double-click handling on the
 * ladder. A double-click in the title area of a rung's first subrung opens the rung comment
 * editor. Elsewhere it finds the instruction under the pointer, following a placeholder cell back
 * to the instruction it belongs to, and opens that instruction's properties. For drive read and
 * write instructions, the drive module's matching flag is cleared before the dialog and set again
 * if the dialog is not accepted.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_GSR;
import com.renlalio.common.model.instruction.AdcInst_GSW;
import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.rll.RllElement;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class RungMouseListener extends SelectionMouseAdapter
   {
   RungMouseListener(RowListView owner) { super(owner); }

   @Override
   protected boolean isSelectable(Point p) {
      return getOwner().getModel().isSelected(p);
   }

   @Override
   protected void selectAt(Point p) {
      getOwner().getModel().select(p);
   }

   @Override
   protected void extendSelectionTo(Point p) {
      getOwner().getModel().extendSelection(p);
   }

   @Override
   protected void toggleSelectionAt(Point p) {
      getOwner().getModel().toggleSelection(p);
   }

   @Override
   public void mouseClicked( MouseEvent e )
      {
      // Requires exactly button 1 with no other modifier bits, so a shift- or control-double-click
      // does nothing here.
      if ((e.getModifiers() == InputEvent.BUTTON1_MASK) && (e.getClickCount() == 2))
         {
         Point p = e.getPoint();

      RowListView view = getOwner();
      int y = view.rowAt(p.y);
      // Below the rungs the row is -1, whose row data is the task's comment, not a rung.
      if (y >= 0 && view.getDisplaySettings().isSubRungVisible() && isOnSubRungArea(p, y))
         {
         new EditRungCommentAction(y).performAction((ActionEvent)null);
         }
   // Else show the properties of the double-clicked instruction
         else
            {
            // Subtracting one turns the view column into the element index used by the rung, so
            // view column 1 is element 0.
            int facetNumber = view.columnAt(p.x) - 1;
            AdcRllLadderProgram program = (AdcRllLadderProgram)view.getTableModel().getProgram();
            // Each lookup stops at the first null; inst then stays null and the click is ignored.
            RllRung rung = (program != null) ? program.getRung(y) : null;
            RllElement element = (rung != null) ? rung.getElement(facetNumber) : null;
            AdcInstruction inst = (element != null) ? element.getInstruction() : null;
            if (inst != null)
               {
   // Always operate on the base instruction
               if (inst instanceof AdcInst_NULL )
                  {
                  // The placeholder's position is the number of rows between it and the base
                  // instruction; e.g. row 7 with position 2 reads the instruction at row 5 in the
                  // same column.
                  inst = program.getInstructionAt(y - ((AdcInst_NULL)inst).getPosition(), facetNumber);
                  }

               setDriveFlag(inst, true);
               ActionBase action = InstructionPropertiesAction.getInstance();
               action.setTarget(inst);
               action.actionPerformed(new ActionEvent(view,0,""));
               if ( ((InstructionPropertiesAction)action).isNotAccepted() )
                  {
                  setDriveFlag( inst, false );
                  }
               }
            }
         }
      }

///////////////////////////////////////////////
// True if the point lies within the title area of the rung.
// Return true only for the first subrung.
   private boolean isOnSubRungArea(Point p, int rung)
   {
   RowListView view = getOwner();
   RllRung rllRung = (RllRung)view.getTableModel().getRowData(rung);
   // Only subrung 0 has a title area; other subrungs return false.
   if (rllRung.getSubRungNumber() == 0)
      {
      int height = view.getTitleHeight(rung);
      Point pp = view.getCellOrigin(rung, 0);
      int y = p.y - pp.y;
      // Offsets of exactly 0, or equal to the title height, count as outside.
      return ((y > 0) && (y < height));
      }
   return false;
   }

   private void setDriveFlag(AdcInstruction inst, boolean clear)
   {
   int driveNumber;
   if (inst instanceof AdcInst_GSR)
      {
      driveNumber = ((AdcInst_GSR)inst).getDriveData().getNodeNumber();
      AdcGsDriveModule drive = PlcManager.getPlc().getEdrive( driveNumber );
      // The drive's flag is set to the opposite of clear, and a missing drive module is skipped.
      if (drive != null) drive.setHasReadInstruction(!clear);
      }
   else if (inst instanceof AdcInst_GSW)
      {
      driveNumber = ((AdcInst_GSW)inst).getDriveData().getNodeNumber();
      AdcGsDriveModule drive = PlcManager.getPlc().getEdrive( driveNumber );
      if (drive != null) drive.setHasWriteInstruction(!clear);
      }
   }
   }
