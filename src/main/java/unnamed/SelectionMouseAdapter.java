/*
 * Turns mouse input on a row list view into selection changes, popup menus and drag exports;
 * subclasses decide how a point is tested, selected, extended or toggled. A press only records
 * itself, and the first of a release or a drag consumes it, so a click changes the selection once.
 * A popup shows the ladder menu for the rung and column under the pointer. A left-button drag past
 * the platform drag threshold starts one transfer.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInst_NULL;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.rll.RllElement;

import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public abstract class SelectionMouseAdapter extends MouseAdapter
   {
   /**
    * Fixed at class load from DragSource and shared by all instances.
    */
   private static final int dragThreshold = DragSource.getDragThreshold();
   private final RowListView owner;
   private boolean pressed;
   private MouseEvent pressEvent;

   SelectionMouseAdapter(RowListView owner)
      {
      this.owner = owner;
      }

   protected abstract boolean isSelectable(Point coords);
   protected abstract void selectAt(Point coords);
   protected abstract void extendSelectionTo(Point coords);
   protected abstract void toggleSelectionAt(Point coords);

   protected RowListView getOwner() { return owner; }

   @Override
   public void mousePressed(MouseEvent e)
      {
      // Marks the press until it is handled by a release or a drag.
      pressed = true;

      // Keep the press event to measure the drag distance.
      pressEvent = e;
      }

   @Override
   public void mouseReleased(MouseEvent e) {
      Point p = e.getPoint();
      if (pressed) {
         pressed = false;
         // Clicks after the first in a multi-click do not change the selection here.
         if (e.getClickCount() == 1)
            handleClick(e);
      }
      // On macOS only button 3 opens the menu, and elsewhere the platform popup trigger of the
      // press or the release decides; either way the point must already be selected, which
      // handleClick above arranges for a non-left single click.
      boolean isPopup = SwingUiHelper.isMac() ?
            e.getButton() == MouseEvent.BUTTON3 && isSelectable(p)
            : (e.isPopupTrigger() || pressEvent != null && pressEvent.isPopupTrigger()) && isSelectable(p);

      if (isPopup) {
         Point cp = p;
         // The point is converted into the owner's coordinates for the lookup, while the menu is
         // shown at the original point on the source component.
         p = SwingUtilities.convertPoint(e.getComponent(), p, owner);
         // A point left of the owner gives facet -1.
         int facetNumber = p.x < 0 ? -1 : owner.columnAt(p.x) - 1;
         int rungNumber = owner.rowAt(p.y);
         AdcProject project = ProjectManager.getProject();
         if (project != null && !project.getProtection()) {
            AdcRllLadderProgram program = (AdcRllLadderProgram) owner.getTableModel().getProgram();
            if (program != null) {
               RllRung rungData = program.getRung(rungNumber);
               if (rungData != null) {
                  RllElement cellData = rungData.getElement(facetNumber);
                  if (cellData != null && cellData.getInstruction() instanceof AdcInst_NULL) {
                     // For a placeholder cell the rung number steps back by its position to reach
                     // the base instruction's rung, e.g. rung 9 with position 3 becomes rung 6.
                     rungNumber -= ((AdcInst_NULL)cellData.getInstruction()).getPosition();
                     rungData = program.getRung(rungNumber);
                  }
                  LadderPopupMenuFactory.createPopupMenu((AdcRllLadderRung) rungData, rungNumber, facetNumber, owner, p)
                        .show(e.getComponent(), cp.x, cp.y);
               }
            }
         }
      }


      // Clearing here means a drag after the release cannot start an export.
      pressEvent = null;
   }

   @Override
   public void mouseDragged(MouseEvent e) {
      if (pressed) {
         pressed = false;
         // A drag that starts on an unselected point selects it first, so that point is dragged;
         // starting on a selected point keeps the whole selection.
         if (!isSelectable(e.getPoint()))
            handleClick(e);
      }

      // If pressEvent is null then drag and drop was already initiated during previous mouseDragged, so
      // we don't create another exportAsDrag.
      if (pressEvent != null && (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
         JComponent comp = (JComponent) e.getSource();
         TransferHandler handler = comp.getTransferHandler();
         if (!isWithinDragThreshold(e)) {
            pressEvent = null;
            // Control requests a copy, otherwise a move; pressEvent is cleared first so later drag
            // events in the same gesture do not export again.
            handler.exportAsDrag(comp, e, e.isControlDown() ? TransferHandler.COPY : TransferHandler.MOVE);
         }
      }
   }

   private void handleClick(MouseEvent e) {
      Point p = e.getPoint();
      if (e.getButton() == MouseEvent.BUTTON1) {
         if (e.isControlDown())
            toggleSelectionAt(p);
         else if (e.isShiftDown())
            extendSelectionTo(p);
         else
            selectAt(p);
      }
      else if (!isSelectable(p)) selectAt(p);
   }

   private boolean isWithinDragThreshold(MouseEvent e) {
      int dx = Math.abs(e.getX() - pressEvent.getX());
      int dy = Math.abs(e.getY() - pressEvent.getY());
      // With a threshold of 5, a press at (10,10) and a drag to (16,10) give dx 6 and start the
      // export, while (15,14) stays within the threshold.
      return dx <= dragThreshold && dy <= dragThreshold;
   }
   }
