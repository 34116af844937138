/*
 * Draws one base group as a header bar above a vertical stack of chassis images shrunk to a
 * quarter of their size. Below each chassis it leaves a row gap, which serves as a drop area for
 * expansion bases. Mouse, keyboard and drag-and-drop handling all turn a pixel position into a
 * base index or a gap index through findViewIndexAt, then record the result in selectedIndex and
 * selectionRect. Painting and the parent RemoteGroupPanel read those two fields. Drops become
 * undoable edits posted to UndoHistory. Edit events from ViewEvents rebuild the chassis views and
 * recompute the preferred size. addNotify must run before any hit testing or sizing, because it
 * sets rowGap, headerSize and groupPanel.
 * Built for a group row of a BaseGroupPanel instead, it shows the group as its first chassis,
 * bound through StackableChassisView, with a caption above it when the chassis supplies label
 * text for the group.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcLinkModule;
import com.renlalio.common.model.plc.AdcLocalBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteBaseGroup;
import com.renlalio.common.model.plc.ControllerSystem;
import com.renlalio.common.model.plc.P2Chassis;
import com.renlalio.common.model.plc.P3Chassis;
import com.renlalio.common.model.plc.SlottedBaseChassis;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.plc.StackableModule;
import com.renlalio.common.model.project.AdcProject;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * View of the contents of a base group; contains a vertical stack of the rack views
 * for each base.
 */
class BaseGroupView extends GroupViewBase implements GroupPanel {

    /**
     * Width in view pixels of the widest slotted base across the P2 and P3 platforms, after the
     * quarter scale; updatePreferredSize uses it as the minimum content width.
     */
    static final int maxBaseWidth;
    /**
     * Maps chassis model classes to constructors of their views; init passes this list and each
     * chassis class to createView. The StackableChassis entry is listed ahead of the general
     * AdcBaseChassis entry.
     */
    private static final List<Map.Entry<Class<? extends AdcBaseChassis>, Supplier<ChassisView>>> chassisViewFactories = new ArrayList<>();
    private static final Color backgroundColor = new Color(250, 250, 230);
    private static final Color dropAreaColor = new Color(255, 255, 255);

    private AdcBaseGroup baseGroup;
    /**
     * Chassis views in ascending base number, so the view at index i shows base number i + 1; the
     * code converts between the two with selectedIndex + 1 and similar expressions.
     */
    private List<ChassisView> baseViews = new ArrayList<>();
    /**
     * Height of the gap below each base, used both as the drop row and as the spacing between
     * rows; set from the font height in addNotify, so it is zero before the view is added to a
     * parent.
     */
    private int rowGap;
    /**
     * Size of the header bar; null until addNotify runs, and findViewIndexAt, getBaseViewY and
     * updatePreferredSize all read it.
     */
    private Dimension headerSize;
    /**
     * Encodes the selection: -1 means no base is selected (the whole group is selected when
     * selectionRect is also set), 0 and up is a base index, and -2 and below marks the gap below
     * base index -selectedIndex - 2, so -2 is the gap under the first base.
     */
    private int selectedIndex = -1;
    private BaseHeaderPanel selectionListener;
    /**
     * Highlight rectangle in component coordinates (header included); null when nothing is shown,
     * and the keyboard handlers treat a non-null value with selectedIndex -1 as "group selected".
     */
    private Rectangle selectionRect;
    /**
     * Copy of selectionRect taken when a drag starts, handed to paintSelection while the drag runs
     * and cleared in onExportDone.
     */
    private Rectangle dragRect;
    /**
     * Assigned only in addNotify and only when the parent is a RemoteGroupPanel; most handlers
     * call it without a null check, so the view expects that kind of parent.
     */
    private RemoteGroupPanel groupPanel;
    private Container cardContainer;
    private JLabel label;
    private StackableChassisView chassisPanel;
    /**
     * True when the view is a group row of a BaseGroupPanel: the chassis panel and caption are
     * laid out as components, and none of the painted group view is drawn.
     */
    private boolean chassisRow;

    static {
        // StackableChassis models get a StackableChassisView; every other chassis model falls
        // under the AdcBaseChassis entry and gets a SlotPanel.
        chassisViewFactories.add(new AbstractMap.SimpleEntry<>(
                StackableChassis.class, StackableChassisView::new));
        chassisViewFactories.add(new AbstractMap.SimpleEntry<>(
                AdcBaseChassis.class, SlotPanel::new));

        // Scaled width of the widest slotted base on the hardware platforms.
        int widestBase = 0;
        // Takes the maximum of getMaxBaseWidth over both platforms' graphic info, so the layout
        // has room for the widest base whichever platform is loaded.
        for (final SlottedBaseChassis.SlottedGraphicInfo info : new SlottedBaseChassis.SlottedGraphicInfo[]{
                P2Chassis.graphicInfo, P3Chassis.graphicInfo}) {
            widestBase = Math.max(widestBase, info.getMaxBaseWidth());
        }
        // Same 0.25 scale used for every base image; for example, a widest base of 2000 unscaled
        // pixels gives maxBaseWidth 500.
        maxBaseWidth = (int) (widestBase * 0.25);
    }

    /**
     * The handler for the selection of an item in the base group panel.
     */
    private class BaseMouseHandler extends MouseAdapter {
        /**
         * Press event kept so that mouseDragged can measure the distance moved; mouseReleased
         * resets it to null, which ends any drag detection.
         */
        private MouseEvent pressedEvent;
        private int dragThreshold = DragSource.getDragThreshold();

        // Handle a mouse press.
        @Override
        public void mousePressed(MouseEvent e) {
            // Save the event for dragging
            this.pressedEvent = e;

            // Get the point in the view coordinates
            Point p = e.getPoint();

            // Handle a left click
            if (e.getButton() == MouseEvent.BUTTON1) {
                // If we found a base slot within a base at particular point.
                int baseIndex = findViewIndexAt(p);
                // Gap hits (-2 and below) and misses (-1) fall through to the group selection; a
                // base hit also excludes an index equal to the number of bases, which
                // findViewIndexAt returns for points below the last row.
                if (baseIndex >= 0 && baseIndex < baseViews.size()) {
                    ChassisView view = baseViews.get(baseIndex);

                    // findViewIndexAt has already moved p into the hit base's own coordinates
                    // (minus the 6 pixel left margin, the header and the rows above), so getPartAt
                    // can scale it directly.
                    int slotIndex = getPartAt(p, baseIndex);

                    if (slotIndex < 0) {
                        // Folds negative slot codes back to an index: -3 becomes 0 and -4 becomes
                        // 1, while -1 and -2 become -2 and -1 and stay negative, which leads to a
                        // whole-base selection.
                        slotIndex = -slotIndex - 3;
                    }//end if

                    // When the view confirms an admin slot before the hit slot, isSlotFree tries
                    // to select that slot and sets selectedIndex to the base; its boolean result
                    // is not used here.
                    if (slotIndex >= 0 && view.hasAdminSlotBefore(slotIndex)) {
                        isSlotFree(baseIndex, slotIndex);
                    } else {
                        // Select the part
                        selectBaseView(baseIndex);
                    }//end else if

                    // Ensure our group is selected
                    groupPanel.selectGroup(getGroupNumber());

                    // Handle a double click by opening the part
                    if (e.getClickCount() == 2) {
                        // A double click opens the base that the first click just selected,
                        // switching the card container to the detailed base view.
                        open();
                    }//end if
                } else {
                    // Ensure we are selected
                    clearSelection();
                    groupPanel.selectGroup(getGroupNumber());
                }
            }
            // The popup trigger comes with the press on some platforms, with the release on others.
            if (e.isPopupTrigger())
                mouseReleased(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Get the view location in component coordinates.
            Point p = e.getPoint();

            // For a popup
            if (e.isPopupTrigger()) {
                // Select the part, if there is one
                int baseIndex = findViewIndexAt(new Point(p));
                // A copy of the point is passed so p stays in component coordinates for the popup;
                // -1 (outside any base) shows the group menu, and drop gaps (-2 and below) show no
                // menu.
                if (baseIndex >= -1) {
                    if (baseIndex >= 0 && baseIndex < baseViews.size()) {
                        selectBaseView(baseIndex);
                    } else {
                        clearSelection();
                    }
                    // Ensure our group is selected
                    groupPanel.selectGroup(getGroupNumber());

                    // Show the context menu
                    showContextMenu(p);
                }
            }

            // Clear the drag event
            pressedEvent = null;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Get the hit part and display its part number
            Point p = e.getPoint();

            // The same mutation as in mousePressed leaves p relative to the top left corner of the
            // hit base.
            int baseIndex = findViewIndexAt(p);
            if (baseIndex >= 0 && baseIndex < baseViews.size()) {
                // Get the view and convert the point to pre-scale coordinates.
                ChassisView view = baseViews.get(baseIndex);
                // Divides by the 0.25 scale to get back to unscaled chassis coordinates; for
                // example, a point 30 pixels into the scaled image becomes 120.
                p.x = (int) (p.x / 0.25);
                p.y = (int) (p.y / 0.25);

                // Get the module under the location.
                AdcModule module = view.getModuleAt(p);
                if (module != null) {
                    setToolTipText(module.getPartNumber());
                    return;
                }
            }
            // Clearing the tooltip when the pointer is over no module, or over a gap, stops a
            // stale part number from lingering.
            setToolTipText(null);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (pressedEvent != null) {
                // When the drag event exceeds the drag threshold then initiate a drag.
                int dx = Math.abs(e.getX() - pressedEvent.getX());
                int dy = Math.abs(e.getY() - pressedEvent.getY());
                // The drag starts once movement on either axis passes the platform drag threshold,
                // and only when a single base is selected; a group selection cannot be dragged.
                if (dx > dragThreshold || dy > dragThreshold) {
                    if (selectedIndex >= 0) {
                        BaseGroupView source = BaseGroupView.this;
                        TransferHandler handler = source.getTransferHandler();
                        handler.exportAsDrag(source, e, TransferHandler.MOVE);
                    }
                }
            }
        }
    }

    private class BaseTransferHandler extends DragDropTransferHandler {
        private int dragIndex = -1;

        private BaseTransferHandler(JComponent component) {
            super(component);
        }

        /**
         * Called when a drag starts; the base under the selection becomes the payload, and
         * dragIndex remembers it so that onExportDone can notify the same view.
         */
        @Override
        protected Transferable createTransferableAt(JComponent src, PointDropLocation dropLocation) {
            Transferable t = null;
            // When a selection is being dragged, capture the drag index and
            // the drag rectangle.
            if (selectedIndex >= 0) {
                // dragRect takes a reference to the current selection rectangle, so the outline
                // painted for the drag stays at the drag source even if the selection moves to a
                // drop target.
                dragIndex = selectedIndex;
                dragRect = selectionRect;

                // A base is being dragged; let the base view create the transferable.
                ChassisView view = baseViews.get(dragIndex);
                t = view.getTransferable();

                // Otherwise, transfer the base location.
                if (t == null) {
                    AdcBaseChassis chassis = view.getChassis();
                    // A base payload carries two ints, {group number, base number};
                    // validateMoveModule tells bases from modules by this length of two.
                    t = new TransferableData(new int[]{
                            baseGroup.getGroupNumber(), chassis.getBaseNumber()}, TransferFlavor.FlavorKind.BASE,
                            chassis, false);
                }//end if
            }
            return t;
        }

        /**
         * Runs after any drag, successful or not; dragIndex of -1 means this view did not start a
         * drag, so nothing needs cleaning up.
         */
        @Override
        protected void onExportDone(JComponent src, Transferable data, PointDropLocation dropLocation, ActionState actionState) {
            // At the end of a drag, refresh the display and clear the state.
            if (dragIndex >= 0) {
                dragRect = null;

                // Notify the drag source that the drag is done.
                if (dragIndex < baseViews.size()) {
                    ChassisView view = baseViews.get(dragIndex);
                    view.onTransferDone();
                }//end if

                // Reset the drag index.
                dragIndex = -1;

                // Repaint the view without the dragged part.
                repaint();
            }
        }

        /**
         * Called repeatedly while the pointer moves over the view; besides answering, it moves the
         * selection to the candidate slot, base or gap. importData later relies on the
         * selectedIndex left by this method.
         */
        @Override
        public boolean canImport(JComponent dst, Transferable data, PointDropLocation dropLocation) {
            boolean result = false;

            // Handle modules and bases
            if (TransferFlavor.FlavorKind.PID.isSupported(data)) {
                // Get this group number.
                int groupNumber = getGroupNumber();

                // Get the mouse location and derive the slot under the mouse.  Keep
                // an unchanged copy of the drop point.
                Point p = dropLocation.getDropPoint();
                // findViewIndexAt and getPartAt shift the point they are given, so q absorbs that
                // change and p keeps the raw drop point for the origin test further down.
                Point q = new Point(p);
                int baseIndex = findViewIndexAt(q);
                int slotIndex = getPartAt(q, baseIndex);

                // Points below the last base return baseViews.size() and are rejected here; for
                // those the result stays false and the group panel is refreshed.
                if (baseIndex < baseViews.size()) {
                    // Handle a module transfer
                    if (TransferFlavor.FlavorKind.MODULE.isSupported(data)) {
                        // Test for a valid position for the module in that it is within
                        // a base and is not on the base slot itself.
                        result = (baseIndex >= 0 && (slotIndex < -3 || slotIndex > 1));

                        // Reject original modules
                        result = result && !TransferFlavor.FlavorKind.ORIGINAL.isSupported(data);

                        // Select the slot
                        if (result) {
                            // Selecting the slot sets selectedIndex to baseIndex, which importData
                            // later uses to pick the target ChassisView for the module move.
                            isSlotFree(baseIndex, slotIndex);
                        }
                    }

                    // Handle a base transfer
                    else if (TransferFlavor.FlavorKind.BASE.isSupported(data)) {
                        // The form type of the dragged base is read from the transfer flavor; a
                        // CPU base can never be moved, and a HUB base only fits at index 0 of a
                        // remote group.
                        AdcModuleDefine.PlcModelDef.FormType baseType =
                                TransferFlavor.enumFromFlavor(AdcModuleDefine.PlcModelDef.FormType.class, data);

                        // An original base is valid anywhere but outside the bases, unless
                        // dropped at the origin.  A moved base must not be a CPU; a hub
                        // goes onto the first base of a remote group, any other base into
                        // a gap or onto a base after the first.
                        result = (TransferFlavor.FlavorKind.ORIGINAL.isSupported(data)) ?
                                (baseIndex != -1 || (p.x == 0 && p.y == 0)) : (
                                baseType != AdcModuleDefine.PlcModelDef.FormType.CPU &&
                                        (baseType == AdcModuleDefine.PlcModelDef.FormType.HUB ?
                                                (groupNumber > 0 && baseIndex == 0) :
                                                (baseIndex < -1 || baseIndex > 0)));

                        // If it's a valid drop of a new base, show the insertion point
                        // by selecting the location where it will be inserted.
                        if (result) {
                            // A drop on a base highlights the whole base that would be replaced or
                            // swapped; a drop in a gap highlights the gap row where the base would
                            // be inserted.
                            if (baseIndex >= 0) {
                                selectBaseView(baseIndex);
                            } else if (baseIndex < -1) {
                                // Turns the gap code back into the index of the base above the
                                // gap: a gap code of -2 gives 0, which selectInsertionSlot stores
                                // again as selectedIndex -2.
                                selectInsertionSlot(-baseIndex - 2);
                            }
                        }
                    }

                    // For a valid drop show the change of ownership by selecting the group.
                    if (result) {
                        // groupPanel.refresh on rejection clears highlights left by earlier passes
                        // over valid targets.
                        groupPanel.selectGroup(groupNumber);
                    } else {
                        groupPanel.clearSelection();
                    }
                }//end if
            }//end if

            return result;
        }

        /**
         * Finishes a drop using the selection that canImport set: a module moves into the selected
         * base, an original base is inserted or replaces the selected one, and a dragged base is
         * swapped with the selected one or moved into the selected gap. Any exception is logged
         * and the drop reports failure.
         */
        @Override
        public boolean importData(JComponent dst, Transferable data, PointDropLocation dropLocation, PointDropLocation p, final ActionState actionState) {
            // Don't allow modifications in debug mode (state 2).
            if (PlcManager.getPlcStateOrInit() == 2) {
                JOptionPane.showMessageDialog(SwingUtilities.getRoot(BaseGroupView.this),
                        "Cannot configure hardware in debug mode.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                // Clears the gap highlight that canImport may have drawn, since no insertion will
                // happen.
                if (selectedIndex < -1) {
                    groupPanel.clearSelection();
                }
                return false;
            }
            try {
                // Handle a module move.  The source group and base number will be stored as
                // integers in the data transfer.
                if (TransferFlavor.FlavorKind.MODULE.isSupported(data)) {
                    // Validate the drop point.
                    int[] groupData = (int[]) TransferFlavor.FlavorKind.MODULE.getData(data);
                    // Module payloads hold the source group, base and slot; validation checks the
                    // platform family against this group and shows its own error dialog on
                    // failure.
                    if (!validateMoveModule(groupData)) {
                        return false;
                    }

                    // Move the module into the selected slot.
                    ChassisView view = baseViews.get(selectedIndex);
                    String modName = "module";
                    // Source group, base number and slot are passed through to the target view,
                    // which performs the move into its selected slot.
                    boolean moved = view.moveModule(modName, groupData[0], groupData[1], groupData[2]);

                    // Validate the new selection point.
                    isSlotFree(selectedIndex, view.getSlotCount());
                    return moved;
                }

                // Handle a new base insertion.
                else if (TransferFlavor.FlavorKind.BASE.isSupported(data)) {
                    // For a new base transfer, insert the new location into the group.
                    if (TransferFlavor.FlavorKind.ORIGINAL.isSupported(data)) {
                        // Get the original base, which is the source of the base transfer.
                        AdcBaseChassis chassis = (AdcBaseChassis) TransferFlavor.FlavorKind.BASE.getData(data);
                        if (!validateBaseAllowed(chassis)) {
                            return false;
                        }

                        // For an insertion before a base, insert.  Otherwise replace
                        // the selected base with the input.
                        if (selectedIndex < 0) {
                            // selectedIndex -1 (group selected, or a drop at the origin) appends
                            // after the last base; -2 and below inserts into the gap. The capacity
                            // check runs first and short-circuits the insert when the group is
                            // full.
                            return validateChassisCapacity() && insertBase(chassis);
                        } else {
                            // Converts the selected base index to a base number, so index 0
                            // replaces base 1.
                            return replaceBase(chassis, selectedIndex + 1);
                        }
                    }

                    // Handle a base move.
                    else {
                        // Get the group number of the current group.
                        int groupNumber = getGroupNumber();

                        // Get the source base information.
                        int[] sourceLoc = (int[]) TransferFlavor.FlavorKind.BASE.getData(data);
                        // Base payloads hold {group, base}, so validation reports a "base" error
                        // and skips the module family check.
                        if (!validateMoveModule(sourceLoc)) {
                            return false;
                        }

                        // Determine if the base is being moved to before a base, or replacing
                        // another.
                        if (selectedIndex == -1 ||
                                selectedIndex >= 0 &&
                                        groupNumber == sourceLoc[0] &&
                                        selectedIndex == sourceLoc[1] - 1) {
                            // Rejects a drop with no target and a drop of a base onto itself; for
                            // example, base number 2 of this group dropped on selectedIndex 1 does
                            // nothing.
                            return false;
                        } else if (selectedIndex >= 0) {
                            // A drop on an existing base goes to moveModule, which swaps the two
                            // chassis through ChassisSwapEdit.
                            return moveModule(sourceLoc);
                        } else {
                            // Inserting the base; another group must have room for it.
                            return (groupNumber == sourceLoc[0] || validateChassisCapacity()) &&
                                    moveBase(sourceLoc);
                        }//end else if
                    }//end else
                }//end if
            } catch (Exception ex) {
                // Any failure during the edit is logged rather than propagated, and the drop
                // reports false.
                ErrorLogger.log(ex);
            }//end try-catch

            // Return a failure.
            return false;
        }

        @Override
        protected void onDragExit() {
            groupPanel.clearSelection();
        }

        @Override
        public int getSourceActions(JComponent c) {
            return TransferHandler.MOVE;
        }

        /**
         * Without a live drop location, the top left corner of the current selection is used, or
         * (0, 0) when nothing is selected; canImport treats (0, 0) as a valid target for an
         * original base.
         */
        @Override
        protected PointDropLocation getDnDLocation(JComponent src, TransferHandler.DropLocation dropLocation) {
            // Choose either the mouse point during a drag and drop, or the
            // beginning of the currently selected rectangle.
            Point p = (dropLocation != null) ? dropLocation.getDropPoint() :
                    (selectionRect != null) ? selectionRect.getLocation() : new Point();
            return new PointDropLocation(p);
        }

    }

    /**
     * Support to delete the base group.
     */
    private class DeleteBaseAction extends ActionBase {
        /**
         * Marks the action as one that changes the project.
         */
        private DeleteBaseAction() {
            editModeRequired = true;
        }

        /**
         * Deletes the selected base chassis or, when the whole group or the first base is
         * selected, the whole base group; reference checks or the group panel decide whether
         * anything is removed, and all edits share one undo group.
         */
        @Override
        public void performAction(ActionEvent event) {
            // For a base, make sure the selection is currently selected.
            if (selectedIndex >= 0) {
                repaintAll();
            }

            // Prompt the user about the delete and start an undo group.
            Component root = SwingUtilities.getRoot(BaseGroupView.this);
            // Any base selection is called "Chassis" and a group selection "Group"; selecting the
            // first base warns that the group goes with it, because the branch below only deletes
            // single chassis for indexes above 0.
            String message = (selectedIndex >= 0) ? "Chassis" : "Group";
            String s = "Are you sure you want to delete the base " + message.toLowerCase();
            if (selectedIndex == 0) {
                s += " as well as its base group";
            }
            int confirmDeleteResults = JOptionPane.showConfirmDialog(root,
                    s + "?", "Delete Base " + message,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (confirmDeleteResults == JOptionPane.YES_OPTION) {
                UndoHistory.beginGroup();

                // Delete the base chassis; otherwise delete the base group
                // through the group panel.
                if (selectedIndex > 0) {
                    // The chassis is removed only when TagReferences confirms that references to
                    // it may be dropped; the edit uses the base number, which is the index plus
                    // one.
                    AdcBaseChassis chassis = baseViews.get(selectedIndex).getChassis();
                    AdcProject project = ProjectManager.getProject();
                    if (TagReferences.checkChassisReferences(BaseGroupView.this, baseGroup, chassis, project)) {
                        AsyncUndoableEdit edit = new ChassisDeleteEdit(baseGroup, selectedIndex + 1);

                        edit.performEdit();

                        UndoHistory.postEdit(edit);
                    }
                } else {
                    // Reached for the group selection (-1) and for the first base (0), so deleting
                    // the first base removes the entire group.
                    groupPanel.removeGroup(getGroupNumber());
                }

                UndoHistory.endGroup();
            }
        }

        /**
         * The local group and its first base can never be deleted; expansion bases of the local
         * group and anything in a remote group can, subject to the base rules.
         */
        @Override
        public boolean canPerform() {
            return super.canPerform() &&
                    !(baseGroup instanceof AdcLocalBaseGroup && selectedIndex <= 0);
        }
    }

    /**
     * Creates the view for a base group.
     */
    BaseGroupView(Container cardContainer, BaseHeaderPanel selectionListener,
                  AdcBaseGroup group) {
        // Hold in the group.
        baseGroup = group;
        // The listener receives selectItem/showBase calls when a base is opened, and the card
        // container switches between "BaseView" and "Overview".
        this.selectionListener = selectionListener;
        this.cardContainer = cardContainer;

        setFocusable(true);
        setRequestFocusEnabled(true);

        // Register a handler for item selection.
        BaseMouseHandler m = new BaseMouseHandler();
        addMouseListener(m);
        addMouseMotionListener(m);

        // Drags from this view and drops onto it both go through the handler, so the same
        // selection fields serve as drag source and drop target.
        setTransferHandler(new BaseTransferHandler(this));

        // Add key bindings to select the previous and next base.
        InputMap im = getInputMap();
        ActionMap am = getActionMap();
        // Ctrl+Up moves the selection to the previous base; when the whole group is selected, it
        // jumps to the last base.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK),
                "BASE_UP");
        am.put("BASE_UP", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Decrement to the next base.
                if (selectedIndex > 0) {
                    selectBaseView(selectedIndex - 1);
                    repaint();
                } else if (selectedIndex == -1 && selectionRect != null) {
                    selectBaseView(baseViews.size() - 1);
                    repaint();
                }//end if
            }
        });
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK),
                "BASE_DOWN");
        am.put("BASE_DOWN", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Increment to the next base.
                if (selectedIndex >= 0 &&
                        selectedIndex < baseViews.size() - 1) {
                    selectBaseView(selectedIndex + 1);
                    repaint();
                } else if (selectedIndex == -1 && selectionRect != null) {
                    // Ctrl+Down from a group selection starts at the first base; at the last base
                    // it does nothing.
                    selectBaseView(0);
                    repaint();
                }//end if
            }
        });

        // Initialize the view.
        init();

        // Register the edit listener for the base portion of the group.
        EventBus.addListener(ProjectEvents.BaseGroupEvent.class, this);
        EventBus.addListener(ProjectEvents.ModuleEvent.class, this);
    }

    /**
     * Creates the view as a group row of a BaseGroupPanel.
     */
    BaseGroupView(BaseGroupPanel baseGroupPanel, AdcBaseGroup group) {
        this.baseGroup = group;
        this.chassisRow = true;
        this.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.setLayout(new GridBagLayout());
        AdcBaseChassis chassis = group.getChassis(0);
        // Without a chassis 0 the view stays empty and chassisPanel remains null.
        if (chassis != null) {
            this.chassisPanel = new StackableChassisView();
            this.chassisPanel.bindGroup(baseGroupPanel, group, chassis);
            if (chassis.getLabelText(group) != null) {
                this.label = new JLabel();
                // The 45-pixel left inset indents the caption relative to the chassis on the row
                // below.
                this.add(this.label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 45, 5, 0), 0, 0));
                String s = this.chassisPanel.getChassis().getLabelText(this.chassisPanel.getOwnerGroup());
                if (s != null && this.label != null) {
                    this.label.setText(s);
                }
            }

            this.add(this.chassisPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }

    }

    StackableChassisView getChassisPanel() {
        return this.chassisPanel;
    }

    /**
     * With a base selected, any arrow key moves up to the group selection; with the group
     * selected, the key goes to the parent panel, which moves between groups. moveRight, moveUp
     * and moveDown follow the same rule.
     */
    @Override
    void moveLeft() {
        if (selectedIndex >= 0) {
            clearSelection();
            repaint();
        } else if (selectedIndex == -1 && selectionRect != null) {
            // Delegate to the group view.
            groupPanel.moveLeft();
        }
    }

    @Override
    void moveRight() {
        if (selectedIndex >= 0) {
            clearSelection();
            repaint();
        } else if (selectedIndex == -1 && selectionRect != null) {
            // Delegate to the group view.
            groupPanel.moveRight();
        }
    }

    @Override
    void moveUp() {
        if (selectedIndex >= 0) {
            clearSelection();
            repaint();
        } else if (selectedIndex == -1 && selectionRect != null) {
            // Delegate to the group view.
            groupPanel.moveUp();
        }
    }

    @Override
    void moveDown() {
        if (selectedIndex >= 0) {
            clearSelection();
            repaint();
        } else if (selectedIndex == -1 && selectionRect != null) {
            // Delegate to the group view.
            groupPanel.moveDown();
        }
    }

    @Override
    void pageUp() {
        groupPanel.pageUp();
    }

    @Override
    void pageDown() {
        groupPanel.pageDown();
    }

    @Override
    void selectFirst() {
        groupPanel.selectFirst();
    }

    @Override
    void selectLast() {
        groupPanel.selectLast();
    }

    /**
     * Only a selected base can be opened; the call reports true even when nothing was selected and
     * no card changed.
     */
    boolean open() {
        if (selectedIndex >= 0) {
            // Select the base.
            selectionListener.setNavigator(this);

            // Show the world view as a rack image.
            selectionListener.showBase(baseViews.get(selectedIndex),
                    getGroupNumber(), baseViews.size());

            // Switch the card to the base view.
            CardLayout cardLayout = (CardLayout) cardContainer.getLayout();
            // Swaps the card container to the detailed single-base view, replacing this overview.
            cardLayout.show(cardContainer, "BaseView");
        }
        return true;
    }

    @Override
    ActionBase createDeleteAction() {
        return new DeleteBaseAction();
    }

    @Override
    ActionBase createOpenAction() {
        return new ActionBase() {
            @Override
            public void performAction(ActionEvent e) {
                open();
            }
        };
    }

    /**
     * Initializes the view, filling it with the part sub views.  This is initially
     * called but may need to be called if the part list is changed.
     */
    @Override
    public void init() {
        // Free the previous base views.
        for (ChassisView view : baseViews) {
            // Old views are destroyed before new ones are built, so repeated calls from
            // viewChanged do not leave stale views or listeners behind.
            view.destroy();
        }
        baseViews.clear();

        // Order the list of chassis in the group.
        TreeSet<AdcBaseChassis> chassisSet = new TreeSet<>(new Comparator() {

            // Compare the chassis by base number.
            public int compareChassis(AdcBaseChassis c1, AdcBaseChassis c2) {
                // Orders by base number; two chassis with the same base number compare as equal,
                // so the TreeSet keeps only one of them.
                return c1.getBaseNumber() - c2.getBaseNumber();
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareChassis(((AdcBaseChassis) o1), ((AdcBaseChassis) o2));
            }

        });
        // Copying into the sorted set makes the order of baseViews follow base numbers whatever
        // order getChassis returns.
        chassisSet.addAll(baseGroup.getChassis());

        // Create the chassis views based on the chassis type.
        for (AdcBaseChassis chassis : chassisSet) {
            // Picks the view constructor from the factory list by the chassis class, then binds
            // the view back to this group view so that it can call isSlotFree and similar
            // callbacks.
            ChassisView chassisView = createView(chassisViewFactories, chassis.getClass());

            // Create the part view from the part and add it to the list.
            chassisView.bindGroup(this, baseGroup, chassis);
            baseViews.add(chassisView);
        }
    }

    /**
     * Notifies the view that it was added to a parent.  Caches the parent group panel
     * and the font based sizes.
     */
    @Override
    public void addNotify() {
        // Do the defaults.
        super.addNotify();
        if (chassisRow) {
            return;
        }

        // Get the parent group panel.
        Container parent = getParent();
        // Any other parent leaves groupPanel null, and later calls through it would then fail.
        if (parent instanceof RemoteGroupPanel) {
            groupPanel = (RemoteGroupPanel) parent;
        }//end if

        // Font metrics from the now displayable component size the gap rows; for example, a font
        // height of 15 gives rowGap 16.
        Graphics g = getGraphics();
        Graphics2D g2 = (Graphics2D) g;
        FontMetrics fontMetrics = g2.getFontMetrics();

        // Set the gap between base rows.
        rowGap = fontMetrics.getHeight() + 1;

        // Compute the header size.
        String label = getHeaderText(true);
        // The header is measured with the longer "Disconnection Allowed" text, so the width fits
        // either label for remote groups.
        int labelWidth = fontMetrics.stringWidth(label);
        headerSize = new Dimension(labelWidth, rowGap);
        g.dispose();

        // Compute the preferred size.
        updatePreferredSize();
    }

    /**
     * Releases the base views and unregisters the view listeners.
     */
    @Override
    public void destroy() {
        // Call base class first.
        super.destroy();

        if (this.chassisPanel != null) {
            this.chassisPanel.destroy();
        }

        // Free the part views.
        for (ChassisView view : baseViews) {
            view.destroy();
        }//end for
        baseViews.clear();

        // Clean up the view listeners
        EventBus.removeListener(ProjectEvents.BaseGroupEvent.class, this);
        EventBus.removeListener(ProjectEvents.ModuleEvent.class, this);
    }

    /**
     * Computes the preferred size from the header and the scaled base views.
     */
    void updatePreferredSize() {
        // Returns early before the component is displayable, because base sizes need a Graphics;
        // addNotify calls this again once one exists.
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }

        // Three pixels on each side; for example, maxBaseWidth 500 with a narrower header gives a
        // minimum width of 506.
        int margin = 3;

        // Start with the width of the widest base or the header.
        int maxW = margin * 2 + Math.max(maxBaseWidth, (int) headerSize.getWidth());
        Dimension size = new Dimension(maxW, (int) headerSize.getHeight());

        // Get the size of each base view.
        for (ChassisView view : baseViews) {
            // Height adds every scaled base plus its drop row, but a base whose number is at or
            // above the group's chassis limit gets no drop row, matching paintBaseView, which
            // skips the drop area there.
            Dimension s = view.computeSize(g, 0.25);
            size.width = Math.max(size.width, s.width + margin * 2);
            // No drop row after a base that has reached the max chassis limit.
            int gap = (view.getChassis().getBaseNumber() >=
                    baseGroup.getMaxNumChassis()) ? 0 : rowGap;
            size.height += s.height + gap;
        }
        g.dispose();

        setPreferredSize(size);
    }

    @Override
    public ControllerSystem getControllerSystem() {
        return groupPanel.getControllerSystem();
    }

    @Override
    public AdcPlc getPlc() {
        return groupPanel.getPlc();
    }

    @Override
    public AdcBaseGroup getBaseGroup() {
        return baseGroup;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the view for a base index; valid indexes run from 0 to baseViews.size() - 1.
     */
    @Override
    public ChassisView getModuleSlot(int baseIndex) {
        return baseViews.get(baseIndex);
    }

    /**
     * Gets the number of this base group.
     */
    private int getGroupNumber() {
        return baseGroup.getGroupNumber();
    }

    /**
     * Gets the name of the base group for the header panel.
     */
    private String getHeaderText(boolean autoConnect) {
        String result;

        // Group 0 is labelled as the local group; every other number gets the remote label, and
        // only remote labels can carry the disconnection suffix.
        int groupNumber = getGroupNumber();
        // Get the text for this card.
        if (groupNumber == 0) {
            result = "Local Base Group";
        } else {
            result = "Remote Base Group " + groupNumber;

            // Append the disconnection text
            if (autoConnect) {
                result += " - Disconnection Allowed";
            }//end if
        }//end else

        return result;
    }

    /**
     * Paints the group image into the graphics.
     */
    @Override
    protected void paintComponent(Graphics g) {
        if (chassisRow) {
            super.paintComponent(g);
            return;
        }
        // Clear the image
        Graphics2D g2 = (Graphics2D) g.create();
        // Works on a copy of the Graphics so that the translations below do not leak to
        // paintSelection, which uses the original g in component coordinates.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Select a pastel background.
        Color oldColor = g2.getColor();
        g2.setColor(backgroundColor);
        g2.fillRect(0, 0, getWidth(), getHeight());

        // Highlight the header text.
        // First, see if the group is auto connect enabled.
        autoConnect:
        {
            // A group with no head module, or whose head module has auto-verify option 0, counts
            // as auto connect and gets this view's highlight color; otherwise the header uses
            // ChassisView.highlightColor and the label gets the disconnection suffix.
            AdcModule slot0Module = baseGroup.getHeadModule();
            boolean isAutoConnect =
                    slot0Module == null || slot0Module.getAutoVerifyOption() == 0;
            g2.setColor(isAutoConnect ? highlightColor : ChassisView.highlightColor);

            // Now fill in the label.
            int w = getWidth() - 1;
            // The header bar is one pixel shorter than headerSize so that its outline fits inside;
            // translating by h + 1 below brings the origin to exactly headerSize.height.
            int h = (int) headerSize.getHeight() - 1;
            g2.fillRect(0, 0, w, h);

            // Add a thin outline.
            g2.setColor(oldColor);
            g2.drawRect(0, 0, w, h);

            String label = getHeaderText(!isAutoConnect);
            FontMetrics fontMetrics = g.getFontMetrics();
            int textWidth = fontMetrics.stringWidth(label);
            // The label is centred on the preferred width, not the current width, and its baseline
            // sits at leading plus ascent.
            g2.drawString(label, (getPreferredSize().width - textWidth) / 2,
                    fontMetrics.getLeading() + fontMetrics.getAscent());

            // Move below the label to draw the bases
            g2.translate(0, h + 1);
        }

        // Paint in the image, drawing down the left side of the view.
        for (ChassisView view : baseViews) {
            // Each base starts from the original color because paintBaseView leaves the drop-area
            // colors set; the translations inside paintBaseView add up from one base to the next.
            g2.setColor(oldColor);
            paintBaseView(g2, view);
        }
        // Disposing the copy before the selection is drawn means the highlight is painted in
        // component coordinates, the same ones selectionRect uses.
        g2.dispose();

        // Paint the selection highlight.
        paintSelection(g, selectionRect, dragRect, true);
    }

    /**
     * Paints one base view, its expansion connector and its drop area.
     */
    private void paintBaseView(Graphics2D g2, ChassisView view) {
        // Now paint the part.
        Dimension baseSize = view.computeSize(g2, 0.25);

        // Base numbers decide the connector and the drop area; for base 1 the origin is not moved,
        // since the header translation already placed it.
        int baseNumber = view.getChassis().getBaseNumber();
        // For anything but the first base, draw an expansion connector
        // from the previous base.
        if (baseNumber > 1) {
            // Connector points are computed from this base's height: with height 40 and rowGap 16
            // they are y1 = 30, y2 = 56 and y3 = 56 + 25 = 81, measured from the top of the
            // previous row.
            int expansionY1 = baseSize.height * 3 / 4;
            int expansionY2 = baseSize.height + rowGap;
            int expansionY3 = expansionY2 + baseSize.height * 16 / 25;

            // Draw the expansion connector.
            g2.drawLine(2, expansionY1, 6, expansionY1);
            g2.drawLine(2, expansionY1, 2, expansionY3);
            g2.drawLine(2, expansionY3, 6, expansionY3);

            // Move to below the expansion connection for the base slots.
            g2.translate(0, expansionY2);
        }

        // Draw the empty expansion base drop area below the base.
        if (baseNumber < baseGroup.getMaxNumChassis()) {
            // The drop box spans from the 6 pixel left margin to one pixel short of the right
            // edge, so its outline fits; its height is one row gap minus one.
            int boxWidth = getWidth() - 6 - 1;
            int boxHeight = rowGap - 1;

            // First, add an empty expansion base slot.
            g2.setColor(dropAreaColor);

            g2.fillRect(6, baseSize.height, boxWidth, boxHeight);
            g2.setColor(disabledColor);
            g2.drawRect(6, baseSize.height, boxWidth, boxHeight);

            // Now fill in the label.
            String label = "[+] Drop Expansion Base Here";
            FontMetrics fontMetrics = g2.getFontMetrics();
            int stringWidth = fontMetrics.stringWidth(label);
            g2.drawString(label, (boxWidth - stringWidth + 1) / 2,
                    baseSize.height + fontMetrics.getLeading() + fontMetrics.getAscent());
        }

        // Scale the view graphics
        Graphics2D g3 = (Graphics2D) g2.create(6, 0, baseSize.width, baseSize.height);
        // The child Graphics is clipped to the base's scaled bounds at x = 6 and then scaled, so
        // the view paints in unscaled chassis coordinates; 6 is the same margin findViewIndexAt
        // removes.
        g3.scale(0.25, 0.25);
        view.paint(g3, false);
        g3.dispose();
    }

    /**
     * Shows the context menu for the part, when selected.
     */
    private void showContextMenu(Point p) {
        // Don't show the context menu when the point is outside of the selection
        // rectangle.
        if (!selectionRect.contains(p)) {
            // Right clicks outside the current highlight show no menu; selectionRect is set just
            // before this call in mouseReleased.
            return;
        }//end if

        // Show the context menu for the selected item.
        JPopupMenu popup = new JPopupMenu();

        // Create remote group menu items if a group is selected.
        if (selectedIndex == -1) {
            // The rename group item
            {
                // Group menu: renumbering is enabled only for remote groups and only when the PLC
                // state is not 2, the state the code treats as debug mode.
                AbstractAction a = new AbstractAction("Change Group Number") {
                    {
                        // Not editable in debug mode (state 2).
                        boolean canEdit = (PlcManager.getPlcStateOrInit() != 2 &&
                                baseGroup instanceof AdcRemoteBaseGroup);
                        // Enabled state is fixed when the menu is built, since a new popup is
                        // created for each right click.
                        setEnabled(canEdit);
                    }

                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        // Show the edit dialog.
                        RemoteGroupPanel.RemoteGroupChoice choice =
                                groupPanel.promptRemoteGroup("Change Group Number", null, null);
                        // A null choice means the prompt was cancelled; otherwise the renumber
                        // runs as one undoable edit.
                        if (choice != null) {
                            AdcRemoteBaseGroup group = (AdcRemoteBaseGroup) baseGroup;
                            AsyncUndoableEdit edit =
                                    new RemoteBaseRenumberEdit(group, choice.groupNumber);
                            edit.performEdit();
                            UndoHistory.postEdit(edit);
                        }
                    }
                };
                popup.add(a);
            }

            // The hot swap menu item
            popup.add(new HotSwapAction(baseGroup, true));
            // The disable hot swap menu item
            popup.add(new HotSwapAction(baseGroup, false));
        } else {
            // For a selected base, the menu offers open, hot swap on and off for that chassis
            // (base number index + 1), and delete.
            popup.add(createViewAction(ViewAction.open));

            // The hot swap menu item
            AdcBaseChassis chassis = baseGroup.getBaseChassis(selectedIndex + 1);
            popup.add(new HotSwapAction(chassis, baseGroup, true));
            // The disable hot swap menu item
            popup.add(new HotSwapAction(chassis, baseGroup, false));
        }

        // Add the delete item
        popup.add(DeleteAction.getInstance());

        // Show the popup menu.
        popup.show(this, p.x, p.y);
    }


    /**
     * A group selection is dropped entirely, while base selections are kept and each chassis view
     * refreshes its own state.
     */
    @Override
    public void refresh() {
        // Remove the selection highlight
        if (isGroupSelected()) {
            selectedIndex = -1;
            selectionRect = null;
        } else {
            for (ChassisView view : baseViews) {
                view.refresh();
            }//end for
        }
    }

    /**
     * Whether the whole group or a gap below a base is highlighted rather than a base.
     */
    private boolean isGroupSelected() {
        return selectedIndex < 0 && selectionRect != null;
    }

    /**
     * Hit test in component coordinates that changes p in place: on a base hit, p ends up relative
     * to that base's top left corner. It returns -1 for points left of the margin, above the
     * header or right of the base, the base index for a base, -(i + 2) for the gap under base i,
     * and baseViews.size() for points below every row.
     */
    private int findViewIndexAt(Point p) {
        // Remove the offset for the header panel.
        p.x -= 6;
        // A negative result after removing the margin and header means the point is in the header
        // or the left margin, not in any base.
        p.y -= (int) headerSize.getHeight();

        // See if the x and y coordinates are positive.
        if (p.x < 0 || p.y < 0) {
            return -1;
        }

        // Find the part underneath the location.
        int baseIndex = 0;
        Graphics g = getGraphics();
        for (ChassisView view : baseViews) {
            Dimension baseSize = view.computeSize(g, 0.25);

            // Scan until a point exceeds the slot.
            if (p.y < baseSize.height) {
                // Verify that the x point is in the base.
                if (p.x >= baseSize.width) {
                    // Inside the base's row but beyond its scaled width counts as outside, so
                    // narrow bases are not hit in the empty space to their right.
                    baseIndex = -1;
                }//end if
                break;
            }//end if

            // Determine if we are in the gap.
            p.y -= baseSize.height;
            // Trace with two bases of height 40 and rowGap 16: y = 50 leaves 10 after the first
            // base, which is inside the gap, giving -2; y = 60 moves on and hits base 1.
            if (p.y < rowGap) {
                // In the gap.
                baseIndex = -baseIndex - 2;
                break;
            }//end if

            // Skip out the row gap.
            p.y -= rowGap;

            // Move on to the next base.
            baseIndex++;
        }//end for
        if (g != null) {
            g.dispose();
        }

        // A zero-height header or an empty baseViews list falls through to 0 here for any
        // non-negative point.
        return baseIndex;
    }

    /**
     * Shows anything in the group that changed.
     */
    @Override
    public void showGroup(AdcBaseGroup group) {
        // Show the changes of the part.
        if (baseGroup == group) {
            // Repaints each chassis view of this group; events for other groups are ignored by the
            // identity check.
            for (ChassisView view : baseViews) {
                GroupViewBase g = (GroupViewBase) view;
                g.repaint();
            }//end for
        }//end if
    }

    /**
     * Asks the base's view to select a slot; on success, the base becomes selected and the
     * highlight shrinks to that slot. A false result leaves the selection unchanged.
     */
    @Override
    public boolean isSlotFree(int baseIndex, int slotIndex) {
        // Get the view and ask it if it's free.
        if (baseViews.get(baseIndex).selectSlot(slotIndex)) {
            // Make the slot selected.
            ChassisView view = baseViews.get(baseIndex);
            // Selecting a slot also selects its base, so getBaseViewY below uses this index to
            // find the row offset.
            selectedIndex = baseIndex;

            // Scale the rectangle for the view and draw it.
            Rectangle r = view.getSlotBounds(0.25);
            // Moves the scaled slot bounds from base-local to component coordinates with the same
            // 6 pixel margin and cumulative row offset used when painting.
            r.x = 6 + r.x;
            r.y = getBaseViewY() + r.y;
            selectionRect = new Rectangle(r.x, r.y, r.width, r.height);

            // Scroll to make it visible.
            scrollRectToVisible(selectionRect);

            // Tell the listeners that the selection has changed.
            notifySelectionChanged();

            // Success.
            return true;
        } else {
            // Failure because the slot is not free.
            return false;
        }//end else
    }

    /**
     * Selecting the whole group is shown as a highlight over the preferred size; selectedIndex -1
     * with a non-null selectionRect is the state the arrow and Ctrl keys treat as "group
     * selected".
     */
    @Override
    public void clearSelection() {
        // Clear the selection rectangle and put a focus rectangle around
        // the whole view.
        selectedIndex = -1;
        Dimension group = getPreferredSize();
        // Uses the preferred size rather than the current bounds, so the highlight matches the
        // laid-out content even when the view is wider.
        selectionRect = new Rectangle(0, 0, group.width, group.height);

        // Scroll to make it visible, and indicate it's selected.
        scrollRectToVisible(selectionRect);

        // Tell the listeners that the selection has changed.
        notifySelectionChanged();
    }

    /**
     * Receives the index of the base above the gap and stores it with the gap encoding; for
     * example, 0 becomes -2.
     */
    private void selectInsertionSlot(int baseIndex) {
        // Encode the insertion gap as a negative index.
        selectedIndex = -2 - baseIndex;

        // Determine the Y position and the selection rectangle.
        int y = getBaseViewY();
        Dimension group = getPreferredSize();
        // getBaseViewY returns the top of the row after the gap, so subtracting rowGap lands on
        // the gap itself; for selectedIndex -2 that is header + first base height.
        selectionRect = new Rectangle(6, y - rowGap, group.width - 6, rowGap);

        // Scroll to make it visible, and indicate it's selected.
        scrollRectToVisible(selectionRect);

        // Tell the listeners that the selection has changed.
        notifySelectionChanged();
    }

    /**
     * Gets the base graphics part adjacent to the given point.
     */
    private int getPartAt(Point p, int index) {
        // If the part is within the view, then return its index.
        if (index >= 0 && index < baseViews.size()) {
            // Scale the point to the unscaled view coordinates.
            Point unscaled = new Point((int) (p.x / 0.25),
                    (int) (p.y / 0.25));

            // Get the part under the point.
            ChassisView view = baseViews.get(index);
            // The point must already be relative to the base (as findViewIndexAt leaves it); it is
            // scaled by 4 to chassis coordinates. The view's slot code, which may be negative, is
            // returned unchanged; any index outside the views gives -1.
            return view.getSlotAt(unscaled);
        }
        // Failed.
        return -1;
    }

    /**
     * Only valid base indexes may be passed, since repaintAll looks up the view at the new index.
     */
    private void selectBaseView(int baseIndex) {
        this.selectedIndex = baseIndex;
        repaintAll();
    }

    /**
     * A gap code is turned into the index of the base below the gap (-2 becomes 1); the y offset
     * sums the height and row gap of every earlier base, starting below the header.
     */
    private int getBaseViewY() {
        // Position it after the previous base views.
        int index = (selectedIndex < -1) ? -selectedIndex - 1 : selectedIndex;

        // For selectedIndex -1 the loop does not run and the header height is returned.
        int y = headerSize.height;
        for (int i = 0; i < index; i++) {
            ChassisView view = baseViews.get(i);

            Dimension baseSize = view.computeSize(getGraphics(), 0.25);
            y += baseSize.height + rowGap;
        }
        return y;
    }

    /**
     * Rebuilds the highlight around the whole selected base and clears any slot selection inside
     * it; selectedIndex must be a valid base index when this is called.
     */
    @Override
    public void repaintAll() {
        // Determine the Y position and the selection rectangle.
        int y = getBaseViewY();
        ChassisView view = baseViews.get(selectedIndex);

        // Reset the slot selection.
        view.refresh();

        Dimension baseSize = view.computeSize(getGraphics(), 0.25);
        // The rectangle uses the 6 pixel margin and the base's scaled size; it does not include
        // the drop row below.
        selectionRect = new Rectangle(6, y, baseSize.width, baseSize.height);

        // Scroll to make it visible, and indicate it's selected.
        scrollRectToVisible(selectionRect);

        // Tell the listeners that the selection has changed.
        notifySelectionChanged();
    }

    /**
     * Moves the selection forward one base and shows it in the header panel; from the group
     * selection (-1) this selects the first base.
     */
    @Override
    public void selectItem(BaseHeaderPanel group) {
        // Select the next base.
        selectBaseView(selectedIndex + 1);

        // Show the selected base.
        group.showBase(baseViews.get(selectedIndex),
                getGroupNumber(), baseViews.size());
    }

    /**
     * Steps the selection back one base; the caller is relied on to keep the result within range,
     * since it is used as a list index.
     */
    @Override
    public void deselectItem(BaseHeaderPanel group) {
        // Select the previous base.
        selectBaseView(selectedIndex - 1);

        // Show the selected base.
        group.showBase(baseViews.get(selectedIndex),
                getGroupNumber(), baseViews.size());
    }

    /**
     * Determines if the target base description is the correct base for the current
     * insertion point.
     */
    private boolean canPlaceBase(AdcBaseGroup sourceGroup, AdcBaseChassis chassisDesc) {
        // If the selected positing is a base location, the platforms must match.
        if (selectedIndex >= 0) {
            // Determine if the target base description matches the platform of the remote base.
            AdcBaseChassis targetChassis = baseGroup.getBaseChassis(selectedIndex + 1);
            // Replacing or swapping with an existing base needs matching platform family classes,
            // unless both groups have exactly one chassis at base 1; that exception needs a source
            // group, so it never applies to an original base.
            AdcModuleDefine.PlcModelDef sourceDef = (AdcModuleDefine.PlcModelDef) chassisDesc.getModelDef();
            AdcModuleDefine.PlcModelDef targetDef = (AdcModuleDefine.PlcModelDef) targetChassis.getModelDef();
            // For example, a single-base group's base 1 dragged onto this group's only base passes
            // even across families, while an original base of another family is rejected.
            return (sourceDef.getPlcFamilyClass() == targetDef.getPlcFamilyClass() || (
                    sourceGroup != null &&
                            chassisDesc.getBaseNumber() == 1 &&
                            targetChassis.getBaseNumber() == 1 &&
                            sourceGroup.getNumChassis() == 1 &&
                            baseGroup.getNumChassis() == 1));
        } else {
            // Verify that the link module can support an expansion base with the part descriptor.
            int baseIndex = (selectedIndex < -1) ? -selectedIndex - 1 : baseViews.size();
            // Inserting needs a link module at slot 0 of the position baseIndex that supports the
            // new base's model: the gap code (-2 gives 1) or baseViews.size() when appending.
            AdcModule module = baseGroup.getAdminModule(baseIndex, 0);
            return (module instanceof AdcLinkModule &&
                    ((AdcLinkModule) module).supportsExpansion(chassisDesc.getModelDef()));
        }//end else
    }

    /**
     * Validates that a base drop of a given base definition is allowed at the current selection.
     */
    private boolean validateBaseAllowed(AdcBaseChassis chassis) {
        // Determine if the base is allowed.
        if (!canPlaceBase(null, chassis)) {
            // The dialog names the rejected part number, and refreshing the panel removes the drop
            // highlight.
            JOptionPane.showMessageDialog(SwingUtilities.getRoot(BaseGroupView.this),
                    "A " + chassis.getModelDef().getPartNumber() +
                            " base is not allowed at this location", "Error", JOptionPane.ERROR_MESSAGE);
            groupPanel.clearSelection();
            return false;
        }
        return true;
    }

    /**
     * Validates the location from whence a module or base is being transferred to the current selection.
     */
    private boolean validateMoveModule(int[] groupData) {
        // Get the source part parts and make sure the platform matches.
        AdcBaseGroup sourceGroup = getPlc().getBaseGroup(groupData[0]);
        // groupData[1] is a base number, not an index, so it is passed to getBaseChassis as is.
        AdcBaseChassis sourceChassis = sourceGroup.getBaseChassis(groupData[1]);

        // See if the chassis can be placed in the current location and the module type matches.
        if (!canPlaceBase(sourceGroup, sourceChassis) ||
                (groupData.length > 2 &&
                        ((AdcModuleDefine.PlcModelDef) sourceChassis.getModelDef()).getPlcFamilyClass() !=
                                ((AdcModuleDefine.PlcModelDef) baseGroup.getBaseChassis(1).getModelDef()).getPlcFamilyClass())) {

            // Determine if the type is a module or a base and issue the error message.
            String typeStr = (groupData.length == 2) ? "base" : "module";
            // Payload length tells bases (two ints) from modules (more), so the error names the
            // right kind of item.
            JOptionPane.showMessageDialog(SwingUtilities.getRoot(BaseGroupView.this),
                    "Cannot move a " + typeStr + " to this location", "Error", JOptionPane.ERROR_MESSAGE);
            groupPanel.clearSelection();
            return false;
        }
        return true;
    }

    /**
     * Validates that the number of expansion bases is at maximum capacity.  Returns true if
     * the capacity has not been reached.
     */
    private boolean validateChassisCapacity() {
        // Check if we are full.
        if (baseGroup.getNumChassis() >= baseGroup.getMaxNumChassis()) {
            // Report that the group is full.
            final String CAPACITY_TITLE = "CHASSIS_FULL_TITLE";
            // Text is looked up in UiLabels under these keys; the group counts as full when it
            // already has its maximum number of chassis.
            final String CAPACITY_MSG = "CHASSIS_FULL_MSG";
            JOptionPane.showMessageDialog(SwingUtilities.getRoot(BaseGroupView.this),
                    ResourceLoader.getString("apps/uilabels/AdcModuleView", CAPACITY_MSG),
                    ResourceLoader.getString("apps/uilabels/AdcModuleView", CAPACITY_TITLE), JOptionPane.ERROR_MESSAGE);
            groupPanel.clearSelection();
            return false;
        }
        return true;
    }

    /**
     * Inserts a new base into the selected group.
     */
    private boolean insertBase(AdcBaseChassis chassis) {
        // Get the base number and normalized selected index, for which
        // the selected index before -1 represents an insertion point.
        int baseNumber = baseViews.size() + 1;
        // A gap code is turned into a list index and the base number follows: selectedIndex -2
        // becomes 1 and base number 2, just below the first base. Any other value appends as base
        // size + 1.
        if (selectedIndex < -1) {
            selectedIndex = -selectedIndex - 1;
            baseNumber = selectedIndex + 1;
        }//end if

        // Create a base edit and perform it.
        AsyncUndoableEdit baseEdit = new ChassisAddEdit(baseGroup, baseNumber, chassis);
        // The base and its expansion module are posted as two separate undo entries, with the base
        // first.
        baseEdit.performEdit();
        UndoHistory.postEdit(baseEdit);

        // If it's an expansion base, add an expansion module in slot 0 of the new base.
        if (baseNumber > 1) {
            // Every new expansion base gets a P3_EX module placed in slot 0 of the new chassis.
            AdcModule expansionModule =
                    (AdcModule) AdcModuleDefine.P3ModelDef.P3_EX.createModelObject();
            AsyncUndoableEdit moduleEdit =
                    new ModuleAddEdit(getPlc(), baseGroup, chassis, 0, expansionModule);
            moduleEdit.performEdit();
            UndoHistory.postEdit(moduleEdit);
        }//end if
        return true;
    }

    /**
     * Replaces an existing base in the selected group.
     */
    private boolean replaceBase(AdcBaseChassis chassis, int baseNumber) {
        // Get the chassis that is going to be replaced
        AdcBaseChassis replacedChassis = baseGroup.getBaseChassis(baseNumber);

        // Check that the chassis we are trying to replace is different than the existing one
        if (replacedChassis.getClass() == chassis.getClass()) {
            // Replacing a chassis with one of the same class is refused silently, without a
            // dialog.
            return false;
        }

        // Check if every module in the chassis we are replacing still fits in the new chassis we are replacing it with
        boolean allowReplace = true;
        int replacedNumSlots = replacedChassis.getNumSlots();
        int newNumSlots = chassis.getNumSlots();
        // Only slots that exist in the old chassis but not in the new one are checked; for
        // example, replacing a 10-slot base with a 6-slot one checks slots 6 to 9.
        for (int i = newNumSlots; i < replacedNumSlots; i++) {
            if (replacedChassis.getAdminModule(i) != null) {
                // One of the modules that we are replacing does not fit in the
                // chassis we are replacing it with. Give the user the option
                // to cancel or to proceed knowing that they will lose the module that
                // doesn't fit anymore.
                final String REPLACE_CHASSIS_MSG = "REP_LRGER_CHASSIS";
                final String REPLACE_CHASSIS_TITLE = "REPLACE_CHASSIS_TITLE";

                int answer =
                        JOptionPane.showConfirmDialog(
                                SwingUtilities.getRoot(BaseGroupView.this),
                                ResourceLoader.getString("apps/uilabels/AdcModuleView", REPLACE_CHASSIS_MSG),
                                ResourceLoader.getString("apps/uilabels/AdcModuleView", REPLACE_CHASSIS_TITLE),
                                JOptionPane.YES_NO_OPTION);
                // One confirmation covers every module that would be lost; the loop stops at the
                // first occupied slot.
                allowReplace = answer == JOptionPane.YES_OPTION;
                break;
            }
        }
        if (!allowReplace) {
            return false;
        }

        // If everything is ok proceed to replace the chassis
        AdcProject p = ProjectManager.getProject();
        List<Map.Entry<AdcModuleKey.Location, AdcModule>> modulesToCheck = new ArrayList<>();
        int groupNumber = baseGroup.getGroupNumber();

        // Collects each module that will be lost, with its group, base and slot location, for the
        // tag reference check.
        for (int i = newNumSlots; i < replacedNumSlots; ++i) {
            AdcModule module = replacedChassis.getAdminModule(i);
            if (module != null) {
                AdcModuleKey.Location moduleAddress = new AdcModuleKey.Location(groupNumber, baseNumber, i);
                modulesToCheck.add(new AbstractMap.SimpleEntry<>(moduleAddress, module));
            }
        }//end for

        // TagReferences decides whether to go ahead when tags point at the lost modules; a false
        // result cancels without an edit.
        if (TagReferences.checkEntryReferences(BaseGroupView.this, modulesToCheck, p)) {
            // The base number is read back from the replaced chassis before the edit is built.
            baseNumber = replacedChassis.getBaseNumber();
            AsyncUndoableEdit edit = new ChassisReplaceEdit(baseGroup, baseNumber, chassis);
            if (!edit.performEdit()) {
                return false;
            }

            // Update the undo list
            UndoHistory.postEdit(edit);

            // Update the view
            repaint();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves a base onto the currently selected base.
     */
    private boolean moveModule(int[] groupData) {
        // Perform the edit onto the selected base, possibly from another group.
        int groupNumber = baseGroup.getGroupNumber();
        // Despite its name, swaps the dragged chassis (source group and base number) with the
        // selected base through ChassisSwapEdit, then validates this group.
        AsyncUndoableEdit swapEdit = new ChassisSwapEdit(getPlc(), groupData[0], groupData[1],
                groupNumber, selectedIndex + 1);
        if (!swapEdit.performEdit()) {
            return false;
        }
        UndoHistory.postEdit(swapEdit);

        // Validate the group after the move.
        return ChassisView.validateGroup(BaseGroupView.this, groupPanel.getPlc(), baseGroup);
    }

    /**
     * Moves a base to the current selected insertion location.
     */
    private boolean moveBase(int[] groupData) {
        // Compute the selected index, which for a negative index is the slot
        // before the selected one.
        selectedIndex = -selectedIndex - 1;

        // Get the current group number and validate the index.
        int groupNumber = getGroupNumber();
        // Within one group, the gaps directly above and below the dragged base leave it where it
        // is: for base number 2, selectedIndex 1 and 2 are both rejected after the decode above.
        if (groupNumber == groupData[0]) {
            if (selectedIndex == groupData[1] || selectedIndex == groupData[1] - 1) {
                groupPanel.clearSelection();
                return false;
            }
        }
        // The target base number is fixed before the adjustment below; it is one more than the
        // decoded gap index.
        int targetBaseNumber = selectedIndex + 1;
        // When a base moves down within its own group, selectedIndex drops by one after
        // targetBaseNumber was taken, so only the stored selection changes.
        if (groupNumber == groupData[0] && selectedIndex > groupData[1]) {
            --selectedIndex;
        }

        // Perform a base move edit, which moves a base to the selected base
        // slot.
        AsyncUndoableEdit moveEdit = new MoveChassisEdit(getPlc(), groupData[0], groupData[1],
                groupNumber, targetBaseNumber);
        if (!moveEdit.performEdit()) {
            return false;
        }
        UndoHistory.postEdit(moveEdit);

        // Provide the user visual feedback by repainting the base view.
        repaint();

        // Validate the group after the move.
        return GroupValidator.validateModuleCounts(this, baseGroup);
    }

    /**
     * For the base group view, also checks the group panel for changes.
     */
    @Override
    public boolean hasChanges() {
        // A change in either this view or the parent group panel counts as a change.
        return super.hasChanges() || groupPanel.hasChanges();
    }

    /**
     * Any BaseGroupEvent for this group returns the card container to the overview and rebuilds
     * the chassis views. Module events for this group only resize when the layout can change, and
     * they always repaint.
     */
    @Override
    public void viewChanged(ProjectEvents.StateEvent<?> event) {
        // See if the group changed on this panel.
        if (event instanceof ProjectEvents.BaseGroupEvent && event.getData() == baseGroup) {
            // Reinitialize the view.
            CardLayout cardLayout = (CardLayout) cardContainer.getLayout();
            // The detailed base view may show a chassis that no longer exists, so the overview
            // card is shown before the views are rebuilt.
            cardLayout.show(cardContainer, "Overview");

            init();
            updatePreferredSize();
            if (!baseViews.isEmpty()) {
                // A selection that no longer points at a valid base falls back to selecting the
                // whole group through the panel; otherwise the highlight is recomputed for the
                // rebuilt view.
                if (selectedIndex < 0 || selectedIndex >= baseViews.size()) {
                    // Select the group.
                    groupPanel.setSelectedGroup(getGroupNumber());
                } else {
                    repaintAll();
                }
            }
            revalidate();
            repaint();
        }

        // See if the module event is for this group.
        else if (event instanceof ProjectEvents.ModuleEvent) {
            ProjectEvents.ModuleEvent moduleEvent = (ProjectEvents.ModuleEvent) event;
            // Resizing is limited to add/delete in slot 0 of base 1 and to stackable modules, the
            // changes that can alter a base's scaled size; other module edits only repaint.
            if (moduleEvent.getGroup() == baseGroup) {
                ProjectEvents.ModuleEvent.ModuleAction state = moduleEvent.getState();
                AdcModuleKey.Location l = moduleEvent.getLocation();

                // Resize when a module is added to or deleted from slot 0 of the
                // first base, or when a stackable module is added or deleted.
                if ((state == ProjectEvents.ModuleEvent.ModuleAction.ADDED
                        || state == ProjectEvents.ModuleEvent.ModuleAction.DELETED) &&
                        ((l != null && l.getBase() == 1 && l.getSlot() == 0)
                                || moduleEvent.getModule() instanceof StackableModule)) {
                    updatePreferredSize();
                    revalidate();
                    if (selectedIndex == -1) {
                        groupPanel.setSelectedGroup(getGroupNumber());
                    }
                }
                // Repaint anyway just in case we need it.
                repaint();
            }
        }
    }

}
