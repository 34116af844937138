/*
 * Extends Swing's TransferHandler so that drags and clipboard exports pass a location object to
 * subclasses and every transfer runs inside an undo group. exportAsDrag and exportToClipboard
 * store the source location and action in static fields and open the group. A drag then runs
 * through DragSourceHandler, and every export ends in exportDone, which calls onExportDone, clears
 * the location and ends or cancels the group. The final canImport and importData map locations
 * through getDnDLocation and delegate to subclass overloads. DropTargetHandler, attached by a
 * property listener, tracks whether a drag is over the component.
 */
package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.TooManyListenersException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class DragDropTransferHandler extends TransferHandler {

    /**
     * A plain concrete subclass is needed because TransferHandler.DropLocation's constructor is
     * protected; it carries only the point.
     */
    public static class PointDropLocation extends TransferHandler.DropLocation {
        public PointDropLocation(Point dropPoint) {
            super(dropPoint);
        }
    }
    
    /**
     * Static, so one action record is shared by every handler instance: drag-over and exportDone
     * write it, and canImport and importData read it.
     */
    protected static ActionState actionState = new ActionState();
    
    public static class ActionState {
        private ActionState() {}
        private int action;
        /**
         * Both setters store the same field; they differ only in name at the call sites.
         */
        private void setExportAction(int action) { 
            this.action = action; 
        }
        private void setAction(int action) { this.action = action; }
        /**
         * Compared with TransferHandler's MOVE and COPY constants, so LINK and NONE make both
         * methods false.
         */
        public boolean isMove() { return action == MOVE; }
        public boolean isCopy() { return action == COPY; }
    }
    
    private static class DropTargetPropertyListener implements PropertyChangeListener {
        // install the dragdrop event listener if the transfer handler property changes
        public void propertyChange(PropertyChangeEvent evt) {
        // The source is the component registered in addTransferHandlerListener; nothing happens if
        // that component has no DropTarget.
        JComponent comp = (JComponent)evt.getSource();
            DropTarget dropTarget = comp.getDropTarget();
            if (dropTarget != null) {
                Object oldValue = evt.getOldValue();
                // The old handler's drop listener is removed before the new one is added, so the
                // component never keeps listening for a handler it no longer uses.
                if (oldValue instanceof DragDropTransferHandler) {
                    dropTarget.removeDropTargetListener
                        (((DragDropTransferHandler)oldValue).getDropTargetHandler());
                }

                Object newValue = evt.getNewValue();
                if (newValue instanceof DragDropTransferHandler) {
                    DragDropTransferHandler nu = (DragDropTransferHandler)newValue;
                    try {
                        dropTarget.addDropTargetListener(nu.getDropTargetHandler());
                    } catch (TooManyListenersException tmle) {
                        // ignored
                    }
                } 
            }
        }
    }
    
    private static DropTargetPropertyListener dropTargetHookup = new DropTargetPropertyListener();
    
    public void addTransferHandlerListener(JComponent item) {
        String prop = "transferHandler"; 
        // Only later setTransferHandler calls fire this listener, so it has to be installed before
        // the handler is set on the component.
        item.removePropertyChangeListener(prop, dropTargetHookup); // ensure added only once
        item.addPropertyChangeListener(prop, dropTargetHookup);
    }
        

    /**
     * Drag source listener that starts the drag and calls exportDone()
     * when the drag terminates.
     */
    private class DragSourceHandler implements DragGestureListener, DragSourceListener {

        // autoscroll state of the component, restored when the drag ends
        private boolean autoscrollsEnabled;

        // save the cursor since the export may change it once DnD started
        private Cursor savedCursor;
                    
        /** 
         * Creates the transferable and, if there is one, starts the drag.
         */
        public void dragGestureRecognized(DragGestureEvent dge) {
            JComponent comp = (JComponent)dge.getComponent();
            DragDropTransferHandler transferHandler = DragDropTransferHandler.this;
            // dropLocation is the static value set by exportAsDrag just before it fired the
            // gesture.
            Transferable t = transferHandler.createTransferableAt(comp, dropLocation);
            if (t != null) {
                // Disable autoscroll while the drag is occurring
                autoscrollsEnabled = comp.getAutoscrolls();
                comp.setAutoscrolls(false);
                try {
                    savedCursor = comp.getCursor();
                    comp.setCursor(DragSource.DefaultMoveNoDrop);
                    exportDragging = true;
                    dge.startDrag(null, transferHandler.getDragImage(), 
                                  transferHandler.getDragImageOffset(), t, this);
                    // After a successful start, exportDone is left to dragDropEnd, so the undo
                    // group opened by exportAsDrag stays open for the whole drag.
                    return;
                } 
                catch (RuntimeException re) {
                    //The drag did not successfully start
                    comp.setAutoscrolls(autoscrollsEnabled);
                    comp.setCursor(savedCursor);
                    savedCursor = null;
                    exportDragging = false;
                }
            } 
            // Reached when no transferable was made or startDrag threw. With action NONE,
            // exportDone cancels the undo group.
            transferHandler.exportDone(comp, t, NONE);
        }

        // dragEnter() is implemented for DragSourceListener, but is unused.
        public void dragEnter(DragSourceDragEvent dsde) { }

        // drag over shows the drop cursor associated with the drop event
        public void dragOver(DragSourceDragEvent dsde) {
            DragSourceContext context = dsde.getDragSourceContext();
            Cursor cursor = context.getCursor();
            Component component = context.getComponent();
            // only change components cursor if the current component's Cursor is different
            if (component.getCursor() != cursor) component.setCursor(cursor);
        }

        // unused - this would be called when changes are detected
        // in the user's Drag and Drop modifiers (e.g. the shift and ctrl keys).
        public void dropActionChanged(DragSourceDragEvent dsde) { }

        public void dragExit(DragSourceEvent dse) {
            // Leaving any target resets the source component to the no-drop cursor until dragOver
            // sets another one.
            dse.getDragSourceContext().getComponent().setCursor(DragSource.DefaultMoveNoDrop);
        }

        /**
         * Called after the drag terminates; calls exportDone() with the
         * drop action on success, otherwise with NONE, and restores the
         * component's autoscroll state and cursor.
         */
        public void dragDropEnd(DragSourceDropEvent dsde) {
            DragSourceContext dsc = dsde.getDragSourceContext();
            JComponent comp = (JComponent)dsc.getComponent();
            DragDropTransferHandler transferHandler = DragDropTransferHandler.this;
            // A failed or rejected drop reports NONE, so the undo group is cancelled rather than
            // ended.
            transferHandler.exportDone(comp, dsc.getTransferable(),
                                       dsde.getDropSuccess() ? dsde.getDropAction() : NONE);
            comp.setAutoscrolls(autoscrollsEnabled);
            comp.setCursor(savedCursor);
            savedCursor = null;
            // exportDragging is cleared last, after exportDone, so isExportDragging still returns
            // true while onExportDone runs.
            DragDropTransferHandler.this.exportDragging = false;
        }
    };
    
    /**
     * One drop listener per handler; DropTargetPropertyListener moves it between components.
     */
    private DropTargetHandler dropTargetHandler = new DropTargetHandler();
    
    private DropTargetHandler getDropTargetHandler() {
        return dropTargetHandler;
    }


    /**
     * A drop target listener that tracks whether a drag is over the
     * component and records its drop action.
     */
    private class DropTargetHandler implements DropTargetListener {

        public void dragEnter(DropTargetDragEvent dtde) {
            // importData checks this flag to decide whether to take the drop action from the
            // TransferSupport.
            DragDropTransferHandler.this.importDragging = true;
        }

        public void dragOver(DropTargetDragEvent dtde) {
            // Every drag-over step overwrites the shared action, so canImport sees the action the
            // user currently chose.
            actionState.setAction(dtde.getDropAction());
        }

        // unused - this would be called when changes are detected
        // in the user's Drag and Drop modifiers (e.g. the shift and ctrl keys).
        public void dropActionChanged(DropTargetDragEvent event) {}

        public void dragExit(DropTargetEvent event) {
            DragDropTransferHandler.this.importDragging = false;
            onDragExit();
        }

        public void drop(DropTargetDropEvent event) {
            DragDropTransferHandler.this.importDragging = false;
        }
    }


    /** recognizer used to fire a drag gesture directly from a mouse event */
    private static class DragGestureRecognizerImpl extends DragGestureRecognizer {
        /**
         * Registered against the default DragSource with the handler's source actions.
         * registerListeners is empty, so the recognizer never detects gestures on its own and
         * fires only when exportAsDrag calls fireDragGesture.
         */
        DragGestureRecognizerImpl(DragGestureListener gl, JComponent c, int actions) {
            super(DragSource.getDefaultDragSource(), c, actions, gl);
        }
        /** simulate a drag gesture */
        protected void fireDragGesture(int action, MouseEvent ev) {
            // The mouse event is appended first, so the gesture has a trigger event when startDrag
            // is called.
            appendEvent(ev);
            super.fireDragGestureRecognized(action, ev.getPoint());
        }
        protected void registerListeners() {}
        protected void unregisterListeners() {}
    }


    private boolean exportDragging;
    private boolean importDragging;


    /**
     * Static: the location of the export in progress, shared by all handlers and cleared in
     * exportDone.
     */
    private static PointDropLocation dropLocation = null;

    public DragDropTransferHandler() {
    }

    public DragDropTransferHandler(JComponent c) {
        super();
        // Hooks the property listener so that a later setTransferHandler on c installs this
        // handler's drop listener.
        addTransferHandlerListener(c);
    }



    /* this will initiate the drag (like copy/paste action) */
    @Override
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        int srcActions = getSourceActions(comp);
        // srcActions is a bitmask. For example, source actions COPY_OR_MOVE combined with a LINK
        // request give 0, and the drag is turned off.
        if (!(e instanceof MouseEvent) ||
            (action != COPY && action != MOVE && action != LINK) || 
            (srcActions & action) == 0) {
            // This is an unsupported action, or the user's gesture (modifiers) does not
            // match a specified action.  This indicates turning DnD off
            action = NONE;
        }

        MouseEvent ev = (e instanceof MouseEvent) ? (MouseEvent) e : null;
        // The press point is mapped through getDnDLocation before any drag starts, so
        // createTransferableAt receives it.
        dropLocation = getDnDLocation(comp, ev != null ? new PointDropLocation(ev.getPoint()) : null);

        actionState.setExportAction(action);
        // begin undo group
        UndoHistory.beginGroup();

        // The undo group just opened is closed by exportDone. That call happens here when there is
        // no action or no display, and otherwise from DragSourceHandler.
        if (action == NONE || GraphicsEnvironment.isHeadless()) {
            exportDone(comp, null, NONE);
        } else {
            // start the drag
            DragGestureRecognizerImpl dgr = 
                    new DragGestureRecognizerImpl(new DragSourceHandler(), comp, srcActions);
            // A new recognizer and DragSourceHandler are made for each drag, so the saved cursor
            // and autoscroll state belong to that drag alone.
            dgr.fireDragGesture(action, ev);
        }
    }

    @Override
    public void exportToClipboard(JComponent comp, Clipboard clip, int action)
        throws IllegalStateException {
        // Passing null asks getDnDLocation for the location of the current selection rather than
        // of a point.
        dropLocation = getDnDLocation(comp, null);
        actionState.setExportAction(action);
        // begin undo group
        UndoHistory.beginGroup();
        // Unlike a drag, a clipboard export allows only COPY or MOVE, and only when the source
        // actions include that action.
        if ((action == COPY || action == MOVE)
            && (getSourceActions(comp) & action) != 0) {
            Transferable t = createTransferableAt(comp, dropLocation);
            if (t != null) {
                try {
                    clip.setContents(t, null);
                    exportDone(comp, t, action);
                    return;
                } catch (IllegalStateException ise) {
                    exportDone(comp, t, NONE);
                    throw ise;
                }
            }
        }

        // only get here if no export or export failed
        exportDone(comp, null, NONE);
    }





    @Override
    protected final Transferable createTransferable(JComponent comp) {
        // Final and throwing: exports here build their transferable through createTransferableAt
        // with a location, and the Swing export methods that would call this one are overridden
        // above.
        throw new UnsupportedOperationException("Not Supported");
    }

    @Override
    protected final void exportDone(JComponent c, Transferable data, int action) {
        // The action is stored before onExportDone runs, so the subclass sees the final result,
        // for example NONE after a cancelled drag. The location is then cleared for the next
        // export.
        actionState.setAction(action);
        onExportDone(c, data, dropLocation, actionState);
        dropLocation = null;
        if (action != NONE) {
            // end undo group (only if something has been copied)
            UndoHistory.endGroup();
        } else {
            // cancel undo group (if nothing has been copied to the clipboard)
            UndoHistory.cancelGroup();
        }
    }

    

    /* creates the transferable for the given location */
    protected abstract Transferable createTransferableAt(JComponent comp, PointDropLocation dndLoc);

    /* this cleans up after the export. It is analog to exportDone */
    protected abstract void onExportDone(JComponent comp, Transferable data, PointDropLocation dndLoc, ActionState actionState);


    /* determine whether the transferable can be imported into the component */
    @Override
    public final boolean canImport(TransferHandler.TransferSupport support) {
        Component comp = support.getComponent();
        // For a paste rather than a drop, loc is null and getDnDLocation derives the location from
        // the selection.
        DropLocation loc = support.isDrop() ? support.getDropLocation() : null;
        Transferable t = support.getTransferable();

        // Only transferables that offer the VERSION flavor are considered. The decision is then
        // left to the subclass, together with the shared action state.
        if (comp instanceof JComponent && TransferFlavor.FlavorKind.VERSION.isSupported(t)) {
            JComponent jc = (JComponent)comp;
            return canImport(jc, t, getDnDLocation(jc, loc), actionState);
        }

        return false;
    }

    /* the data have been dropped and will be imported */
    @Override
    public final boolean importData(TransferHandler.TransferSupport support) {
        boolean result = false;

        Component comp = support.getComponent();
        // begin undo group
        UndoHistory.beginGroup();
        if (comp instanceof JComponent) {
            // The drop action replaces the one recorded during drag-over. A paste keeps the action
            // stored by the last exportDone.
            if (isImportDragging() || support.isDrop())
                actionState.setAction(support.getDropAction());
            JComponent jc = (JComponent)comp;

            Transferable t = support.getTransferable();
            // Without the PID flavor, the import is always treated as a copy, whatever the drop
            // action.
            if (!TransferFlavor.FlavorKind.PID.isSupported(t)) {
                actionState.setAction(COPY);
            }

            DropLocation loc = support.isDrop() ? support.getDropLocation() : null;
            // dropLocation is the source location of the export still in progress. During a drag
            // it is still set, because exportDone clears it only at dragDropEnd. For a clipboard
            // paste the export has already ended, so it is null.
            result = importData(jc, t, dropLocation, getDnDLocation(jc, loc), actionState);
        }
        if (result) {
            // only end the undo group if the paste/drop actions was successful
            UndoHistory.endGroup();
        } else {
            // cancel undo group
            UndoHistory.cancelGroup();
        }
        return result;
    }

    /** 
     * Not supported; use canImport(TransferSupport) instead.
     */
    public final boolean canImport(JComponent comp, DataFlavor[] flavors) {
        throw new UnsupportedOperationException("Not Supported");
    }

    /** 
     * Convenience method delegating to canImport(TransferSupport).
     */
    public final boolean canImport(JComponent comp, Transferable t) {
        // A TransferSupport built from a component and a transferable is not a drop, so the
        // location lookup receives null.
        return canImport(new TransferSupport(comp, t));
    }

    /** 
     * Convenience method delegating to importData(TransferSupport).
     */
    public final boolean importData(JComponent comp, Transferable t) {
        return importData(new TransferSupport(comp, t));
    }




    /* this is used at the end of the component drag and drop operation */
    public abstract boolean importData(JComponent comp, Transferable t, PointDropLocation srcDnDLoc, PointDropLocation destDnDLoc, ActionState actionState);

    /* check against all data flavours that could be imported into the target component */
    public boolean canImport(JComponent comp, Transferable transferable, PointDropLocation dropLocation) {
        // default implementation returns false
        return false;
    }

    /**
     * Delegates to canImport(JComponent, Transferable, PointDropLocation).
     */
    public boolean canImport(JComponent comp, Transferable transferable, PointDropLocation dropLocation, ActionState actionState) {
        // The default defers to the three-argument form, which returns false, so a subclass must
        // override one of them to accept any data.
        return canImport(comp, transferable, dropLocation);

    }

    /* maps a drop location (or null for the current selection) to this handler's location type */
    protected abstract PointDropLocation getDnDLocation(JComponent comp, DropLocation loc);

    public boolean isExportDragging() { return exportDragging; }

    public boolean isImportDragging() { return importDragging; }

    /* this is invoked when a drag event leaves the component */
    protected void onDragExit() { }
}
