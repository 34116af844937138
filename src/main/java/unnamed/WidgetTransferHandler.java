/*
 * Handles drag-and-drop and paste for the HTML editor canvas: it decides whether a transfer may
 * land, builds the outgoing transferable and drag image, and turns incoming data into widgets. A
 * drag from the canvas packs the selected widgets' GadgetData into an HtmlEditorTransferable and
 * records a drag image offset. canImport and importData later subtract that offset from the
 * pointer to find where the upper left corner of the selection lands. importData handles three
 * kinds of data: a vector of GadgetData is moved or copied as a set, a palette GadgetType adds one
 * gadget, and ladder instructions go through dropInstructions. Positions are kept in unscaled
 * canvas units and converted with the editor scale where needed, and placements are clamped into
 * the canvas.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.CanvasScrollPane;
import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.instruction.AdcFunctionBlock;
import com.renlalio.common.model.instruction.AdcInst_DBN;
import com.renlalio.common.model.instruction.AdcInst_FLASH;
import com.renlalio.common.model.instruction.AdcInst_NC;
import com.renlalio.common.model.instruction.AdcInst_NCE;
import com.renlalio.common.model.instruction.AdcInst_NO;
import com.renlalio.common.model.instruction.AdcInst_NOE;
import com.renlalio.common.model.instruction.AdcInst_OROUT;
import com.renlalio.common.model.instruction.AdcInst_OUT;
import com.renlalio.common.model.instruction.AdcInst_RST;
import com.renlalio.common.model.instruction.AdcInst_SET;
import com.renlalio.common.model.instruction.AdcInst_TMD;
import com.renlalio.common.model.instruction.AdcInst_TOG;
import com.renlalio.common.model.instruction.AdcInstruction;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import unnamed.GadgetPalette.GadgetType;
import unnamed.DragDropTransferHandler.ActionState;
import unnamed.InstructionsTransferable.InstructionsTransferData;

/**
 * <code>WidgetTransferHandler</code> is the <code>TransferHandler</code>
 * used by the <i>HTML Editor</i> canvas. It supports transfer of gadget
 * types from the widget palette, of widgets within the editor, and of
 * ladder instructions dropped onto the canvas.
 */

public class WidgetTransferHandler extends DragDropTransferHandler {

    /** Holds the content model displayed by the editor canvas. */
    private HTMLEditorContent content = null;

    /** Public no-arg constructor to build the transfer handler. */
    public WidgetTransferHandler() {
        // Uses the content model of the editor window singleton rather than one supplied by the
        // caller.
        this.content = HtmlEditorWindow.getInstance().getContent();
    }

    /**
     * Constructs a new <code>WidgetTransferHandler</code>.
     *
     * @param content The content model displayed by the HTML editor.
     */
    public WidgetTransferHandler(HTMLEditorContent content) {
        this.content = content;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation supports import of data transfers of type 
     * <code>GadgetType</code>, vectors of <code>GadgetData</code>, and 
     * instructions (copy only).
     */
    @Override
    public boolean canImport(JComponent dropComponent, Transferable transferable,
        PointDropLocation dropLocation, ActionState actionType) {

        //
        // Sanity check -- menu items are not drop targets
        //
        if (dropComponent instanceof GadgetMenuItem) {
            // Palette items only act as drag sources, so a drop onto one is always refused.
            return false;
        }
        // The assignment inside the condition runs only when dropLocation is non-null. A paste,
        // which has no location, and a palette GadgetType both skip the fit test and are accepted.
        if (TransferFlavor.FlavorKind.HTMLEDITOR.isSupported(transferable)) {
            Object transferData;
            if (dropLocation != null 
                && !((transferData =
                    TransferFlavor.FlavorKind.HTMLEDITOR.getData(transferable)) instanceof
                    GadgetType)) {

                //
                // Only allow a paste or drop if the transfer will fit on
                // the editor. Translate the total bounds of the data chunk
                // to the current pointer location and then check whether
                // the translated data bounds lie fully within the canvas.
                //
                Rectangle dropBounds = 
                    new Rectangle(new Point(), dropComponent.getSize());
                @SuppressWarnings("unchecked")
                Vector<GadgetData> data = (Vector<GadgetData>)transferData;
                // An empty or missing vector has no bounds to test and is refused. This also keeps
                // the reduce below from calling get on an empty Optional.
                if (data == null || data.isEmpty()) {
                    return false;
                }
                // Unions the bounds of every datum into one rectangle and scales it to screen
                // pixels. For example, widgets at (10,10,40,20) and (60,30,50,30) unite to
                // (10,10,100,50), which becomes (15,15,150,75) at scale 1.5.
                Rectangle dataBounds =
                    scaleRectangle(
                        data.stream()
                            .map(d -> new Rectangle(
                                d.getLocationX(), 
                                d.getLocationY(), 
                                d.getWidth(), 
                                d.getHeight()))
                            .reduce((r, s) -> r.union(s))
                            .get(), 
                        HTMLEditorContent.getScale());
                // The offset is the grip point inside the drag image, recorded by
                // setDragImageOffset in createTransferableAt when the drag began.
                Point dragImageOffset = dropComponent.getTransferHandler()
                    .getDragImageOffset();
                Point dropPoint = dropLocation.getDropPoint();
                // Places the union so its upper left sits at the pointer minus the grip offset.
                // With a drop at (300,200) and an offset of (20,10), the union starts at
                // (280,190). On a 400 by 300 canvas, a 100 by 50 union fits because 380 ≤ 400 and
                // 240 ≤ 300.
                dataBounds.setLocation(
                    dropPoint.x - dragImageOffset.x,
                    dropPoint.y - dragImageOffset.y);
                return dropBounds.contains(dataBounds);
            }
            return true;
        }
        // Ladder instructions are accepted only for copy actions, and any other flavor is refused.
        return (TransferFlavor.FlavorKind.INSTS.isSupported(transferable) 
            && actionType.isCopy());
    }

    /**
     * {@inheritDoc}
     *
     * This implementation creates a <code>GadgetType</code>
     * <code>Transferable</code> if <code>dropLocation</code> is not 
     * <code>null</code> and the drag component is a palette item. Otherwise,
     * it creates and returns a <code>Transferable</code> containing the
     * <code>GadgetData</code> of the selected widgets.
     */
    @Override
    protected Transferable createTransferableAt(JComponent dragComponent,
        PointDropLocation dropLocation) {

        //
        // If its a palette item, we create the transferable on GadgetType
        //
        if (dropLocation != null && dragComponent instanceof GadgetMenuItem) {
            // A palette drag carries only the gadget type, and importData builds the widget from
            // it. A palette item dragged without a drop location falls through to the selection
            // branch.
            return new HtmlEditorTransferable(
                ((GadgetMenuItem)dragComponent).getGadgetType());
        }
        else {

            //
            // Get the list of selected widgets -- exit immediately if the
            // list is empty.
            //
            HtmlEditorWindow editorWindow = HtmlEditorWindow.getInstance();
            Vector<HmiGadget> selectedWidgets = editorWindow.getSelectedWidgets();
            // With nothing selected there is nothing to transfer, so no transferable is produced.
            if (selectedWidgets.isEmpty()) {
                return null;
            }

            //
            // Determine the outermost bounds of the total selection and
            // create and assign an image for use as the transfer drag image.
            //
            if (dropLocation != null) {
                // A drag image is built only when the drag reports a location.
                double scale = HTMLEditorContent.getScale();
                Rectangle bounds =
                    scaleRectangle(
                        editorWindow.getContent().getSelectionBounds(), 
                            scale);
                // Scales the selection bounds to screen pixels and allocates an ARGB image four
                // times their width and height. Areas that are never painted stay transparent.
                BufferedImage dragImage = new BufferedImage(
                    bounds.width * 4, bounds.height * 4, 
                    BufferedImage.TYPE_INT_ARGB);
                Graphics g = dragImage.createGraphics();
                // Shifts the origin by the upper left of the selection, so the selection paints
                // from the image's (0,0) rather than from its canvas position.
                g.translate(-bounds.x, -bounds.y);
                for (HmiGadget widget : selectedWidgets) {
    
                    //
                    // Stroked gadgets are painted offset by their stroke width
                    //
                    g.setColor(widget.getForeground());
                    // Stroked gadgets are shifted by their stroke width before painting and
                    // shifted back afterwards, so the next widget starts from the same origin.
                    int offset = widget instanceof StrokedGadget
                        ? ((StrokedGadget)widget).getStrokeWidth()
                        : 0;
                    g.translate(offset, offset);
                    widget.paintGadget(g, scale, false, false);
                    g.translate(-offset, -offset);
                }
                g.dispose();
                Point dragImageOffset = dropLocation.getDropPoint();
                // Turns the pointer position into the grip point inside the image. A pointer at
                // (150,90) over a selection whose scaled bounds start at (100,80) gives an offset
                // of (50,10), which canImport and importData subtract from later drop points.
                dragImageOffset.x -= bounds.x;
                dragImageOffset.y -= bounds.y;
                setDragImage(dragImage);
                setDragImageOffset(dragImageOffset);
            }
            // The data vector keeps the order of the selection. importData relies on this when a
            // move pairs each datum with the selected widget at the same index.
            return new HtmlEditorTransferable(
                selectedWidgets.stream()
                    .map(w -> w.getGadgetData())
                    .collect(Collectors.toCollection(Vector<GadgetData>::new)));
        }
    }

    /** {@inheritDoc} This implementation supports Copy and Move. */
    @Override
    public int getSourceActions(JComponent drag) {
        // Both copy and move are offered. importData tells them apart by the action and by whether
        // a source location is present.
        return TransferHandler.COPY_OR_MOVE;
    }

    /**
     * Returns a new <code>Rectangle</code> after scaling the bounds of the
     * provided <code>Rectangle</code> by the specified <code>double</code> 
     * value.
     *
     * @param bounds The <code>Rectangle</code> to scale.
     * @param scale The scale factor to apply to <code>bounds</code>.
     *
     * @return A <code>Rectangle</code> reflecting the scaled bounds.
     */
    private Rectangle scaleRectangle(Rectangle bounds, double scale) {
        // Each value is multiplied and then truncated toward zero, so (5,5,3,3) at scale 0.5 gives
        // (2,2,1,1). Scaling down and back up can therefore lose a pixel.
        return new Rectangle(
            (int)(bounds.x * scale),
            (int)(bounds.y * scale),
            (int)(bounds.width * scale),
            (int)(bounds.height * scale));
    }

    /**
     * Returns the location at which the widget described by 
     * <code>data</code> is placed. If <code>offset</code> is not 
     * <code>null</code>, the location in <code>data</code> is shifted by
     * <code>offset</code>. Otherwise the location in <code>data</code> is
     * stepped diagonally until it no longer coincides with an existing
     * widget. The result is clamped to the bounds of the component.
     *
     * @param component The <code>JComponent</code> where the position is
     *     sought.
     * @param data The <code>GadgetData</code> providing the starting drop
     *     location.
     * @param offset The offset from <code>data</code> where the drop is
     *     anchored.
     * @param scale The scale factor of the canvas.
     * @param widgets The <code>List</code> of <code>Widget</code> elements
     *     that already occupy the canvas.
     *
     * @return A <code>Point</code> containing the location for the widget.
     */  
    private Point findFreePosition(
        JComponent component, GadgetData data, Point offset, double scale,
        List<HmiGadget> widgets) {

        Rectangle bounds;
        // With an offset, each datum keeps its place relative to the rest of the transfer and the
        // set is shifted as a whole. For example, a datum at (40,40) with an offset of (110,70)
        // lands at (150,110).
        if (offset != null) {

            //
            // Shift the widget bounds by the supplied offset.
            //
            bounds = new Rectangle(
                data.getLocationX() + offset.x, data.getLocationY() + offset.y,
                data.getWidth(), data.getHeight());
        }

        //
        // Without an offset, step the widget diagonally until its bounds no
        // longer match those of an existing widget.
        //
        else {
            // Without an offset, the original location is tried first. Only an exact match of
            // position and size with an existing widget triggers a step, so widgets that merely
            // overlap are left where they are.
            bounds = new Rectangle(
                data.getLocationX(), data.getLocationY(), 
                data.getWidth(), data.getHeight());
            while (
                widgets.stream()
                    .anyMatch(w -> w.getBounds().equals(bounds))) {
                // Each step adds CASCADE_OFFSET to both coordinates and snaps the result to the
                // grid, repeating until no widget matches. A pasted copy of a widget therefore
                // lands one step down and to the right of it.
                Point point = HmiGadget.snapToGrid(
                    bounds.x + HTMLEditorContent.gridSize,
                    bounds.y + HTMLEditorContent.gridSize, false); 
                bounds.x = point.x;
                bounds.y = point.y;
            }
        }
        // The clamp is applied last, to both shifted and cascaded bounds, and the returned point
        // is in unscaled canvas units.
        clampToBounds(component, bounds, scale);
        return bounds.getLocation();
    }

    /**
     * Checks that the supplied <code>Rectangle</code> lies fully within
     * the provided <code>JComponent</code>. If necessary, the provided
     * <code>Rectangle</code> is adjusted to be fully within the component,
     * with preference to the upper left corner.
     *
     * @param component The <code>JComponent</code> representing the drop
     *     canvas.
     * @param bounds The new <code>Rectangle</code> of the data as 
     *     placed on <code>component</code>.
     * @param scale The scale factor of the canvas.
     *
     * @return <code>true</code> if the rectangle was adjusted such that it
     *     lies on the canvas; <code>false</code> otherwise.
     */
    private boolean clampToBounds(
        JComponent component, Rectangle bounds, double scale) {

        boolean clamped = false;
        // The canvas size is divided by the scale so the test uses the same unscaled units as the
        // bounds. At scale 2, an 800-pixel-wide canvas is 400 units wide, so x 380 with width 40
        // is moved to 360.
        Rectangle canvasBounds = scaleRectangle(component.getBounds(), 1 / scale);
        // Each axis corrects at most one edge. A negative position is set to zero; otherwise a far
        // edge past the canvas is pulled back so the rectangle ends at the canvas edge.
        if (bounds.x < 0) {
            bounds.x = 0;
            clamped = true;
        }
        else if (bounds.x + bounds.width > canvasBounds.width) {
            bounds.x = canvasBounds.width - bounds.width;
            clamped = true;
        }
        if (bounds.y < 0) {
            bounds.y = 0;
            clamped = true;
        }
        else if (bounds.y + bounds.height > canvasBounds.height) {
            bounds.y = canvasBounds.height - bounds.height;
            clamped = true;
        }
        // Reports whether either axis changed. clampWidget uses this to decide whether an undoable
        // edit is needed.
        return clamped;
    }

    /**
     * Checks that the supplied <code>Widget</code> lies fully within
     * the provided <code>JComponent</code>. If necessary, the provided
     * <code>Widget</code> is adjusted to be fully within the component,
     * with preference to the upper left corner.
     *
     * @param component The <code>JComponent</code> representing the drop
     *     canvas.
     * @param widget The <code>Widget</code> that was just added to
     *     <code>component</code>.
     */
    private void clampWidget(
        JComponent component, HmiGadget widget, double scale) {

        Rectangle relocatedBounds = widget.getCurrentBounds();
        // Clamps the rectangle returned by getCurrentBounds. Only when something moved does it
        // post a BoundsEdit through UndoHistory, from the current bounds to the clamped ones, so
        // the correction can be undone.
        if (clampToBounds(component, relocatedBounds, scale)) {
            UndoHistory.performAndPost(widget.new BoundsEdit(
                widget.getCurrentBounds(), relocatedBounds));
        }
    }

    /**
     * {@inheritDoc}
     *
     * This implementation imports data transfers of type <code>GadgetType</code>,
     * vectors of <code>GadgetData</code>, and instructions.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean importData(JComponent dropComponent, 
        Transferable transferable, PointDropLocation sourceLocation, 
        PointDropLocation dropLocation, ActionState actionType) {

        // Repeats canImport so that a direct call, such as a paste, gets the same flavor and fit
        // checks as a drag.
        if (!canImport(dropComponent, transferable, dropLocation, actionType)) {
            return false;
        }
        boolean status = true;
        // Each branch below tests the type of this value. Instruction transfers match neither the
        // vector nor the GadgetType test and reach the instruction branch.
        Object transferData = TransferFlavor.FlavorKind.HTMLEDITOR.getData(transferable); 
        try {
            double scale = HTMLEditorContent.getScale();
            Point point;
            if (transferData instanceof Vector<?> 
                && !((Vector<GadgetData>)transferData).isEmpty()) {
                // Stays zero until the first datum with a group id is met, so at most one new
                // group id is taken per drop.
                int groupId = 0;

                //
                // The widgets currently selected in the editor; these are
                // relocated when the transfer is a move within the editor.
                //
                List<HmiGadget> selectedWidgets =
                    HtmlEditorWindow.getInstance().getSelectedWidgets();

                //
                // Determine the offset from the original drag to be applied to
                // the drop location so the target widget maps to the drop
                // location. If we were given a drop location corresponding to
                // the mouse location, we just apply that.
                //
                if (dropLocation != null) {
                    Point offset = getDragImageOffset();
                    // The drop point minus the grip offset recorded at drag start gives the
                    // on-screen position of the transfer's upper left corner.
                    point = dropLocation.getDropPoint();
                    point.x -= offset.x;
                    point.y -= offset.y;
                }

                //
                // Otherwise, we must have been a paste operation into the
                // HTML editor. If the caller left the paste point on the
                // component, we use that.
                //
                else {
                    // A paste uses the popup location stored on the canvas as a client property.
                    // If none is stored, point stays null and positions are found by cascading
                    // instead.
                    point = (Point)dropComponent
                        .getClientProperty(CanvasScrollPane.POPUP_LOCATION);
                }

                //
                // Calculate the offset between the provided drop point and
                // the initial grip point.
                //
                Point upperLeft = 
                    content.getDataBounds((Vector<GadgetData>)transferData)
                        .getLocation();
                // Converts the screen point to unscaled units and subtracts the data's upper left,
                // giving the shift applied to every datum. At scale 2, a point of (300,200) with
                // data starting at (40,30) gives (110,70). A null point yields a null offset,
                // which makes findFreePosition cascade.
                Point offset = 
                    point != null
                        ? new Point(
                            (int)((double)point.x / scale) - upperLeft.x, 
                            (int)((double)point.y / scale) - upperLeft.y) 
                        : null;

                boolean isMove = false;
                // A move needs both a move action and a source location. A move action without a
                // source location creates copies instead of relocating the existing widgets.
                if (actionType.isMove() && sourceLocation != null) {
                    isMove = true;
                }

                //
                // Step through the list of Gadgets in the original data
                // and move/copy them as a set, allocating a single 
                // available groupId when necessary.
                //
                List<HmiGadget> dropWidgets = new ArrayList<>();
                // Existing gadgets that cascaded positions are checked against.
                List<HmiGadget> gadgets = content.getGadgetList();
                Vector<GadgetData> dataList = (Vector<GadgetData>)transferData;
                int count = dataList.size();
                for (int i = 0; i < count; i++) {
                    GadgetData datum = dataList.get(i);
                    // The returned location is in unscaled canvas units and has already been
                    // clamped to the canvas.
                    Point location = findFreePosition(
                        dropComponent, datum, offset, scale, gadgets);
                    HmiGadget droppedWidget;
                    
                    //
                    // The Widget is either being dropped from a drag operation
                    // within the editor, or from a paste. In the former, we
                    // must relocate the widget just dropped. We do this by
                    // moving the target widget to the calculated location 
                    // using an UndoHistory redoable edit -- the drop location 
                    // is the final place of the widget.
                    //
                    if (isMove) {
                        // Pairs the datum with the selected widget at the same index, relying on
                        // the transfer vector having been built from the selection in that order.
                        // The widget is moved rather than recreated.
                        HmiGadget movedWidget = selectedWidgets.get(i);
                        Rectangle bounds = movedWidget.createBounds(
                            location, movedWidget.getSize());
                        // The move is posted through UndoHistory as a BoundsEdit so it can be
                        // undone.
                        UndoHistory.performAndPost(movedWidget.new BoundsEdit(
                            movedWidget.getCurrentBounds(), bounds));
                        droppedWidget = movedWidget;
                    }
                    else {
                        // A copy creates a new gadget from the datum, converting the unscaled
                        // location back to screen pixels. At scale 2, a location of (150,110) is
                        // passed as (300,220).
                        droppedWidget =
                            content.addGadget(
                                new Point(
                                    (int)((double)location.x * scale), 
                                    (int)((double)location.y * scale)), 
                                datum, false);
                    }
                    dropWidgets.add(droppedWidget);
                    // Data that carried a group id goes into the newly allocated group, so a
                    // pasted group stays together without joining the original. All grouped data
                    // in one drop share that single id.
                    if (datum.hasGroupIdAssigned()) {
                        if (groupId == 0) {
                            groupId = content.getNextAvailableGroupId();
                        }
                        droppedWidget.setGroupId(groupId);
                    }
                }
                // Every dropped widget is selected once all of them have been placed.
                dropWidgets.forEach(w -> w.select());
            }
            else if (transferData instanceof GadgetType) {
                // A palette drop adds one gadget at the raw drop point, then clamps it and records
                // any correction as an undoable edit.
                HmiGadget widget = content.addGadget(dropLocation.getDropPoint(), 
                    (GadgetType)transferData, true, null);
                if (widget != null) {
                    clampWidget(dropComponent, widget, scale);
                    widget.select();
                    dropComponent.requestFocusInWindow();
                }
            }
            else if (TransferFlavor.FlavorKind.INSTS.isSupported(transferable)) {
                // Instructions dropped here are placed with fromFileOpen set to false.
                dropInstructions(dropComponent, dropLocation, 
                    (InstructionsTransferData)TransferFlavor.FlavorKind.INSTS
                        .getData(transferable), 
                    scale, false);
            }
            else {
                // Any other data is reported as not imported.
                status = false;
            }
        }
        catch (Exception exc) {
            // Any exception while placing widgets is logged and reported as a failed import.
            // Widgets placed before the failure are not removed.
            status = false;
            ErrorLogger.log(exc);
        }
        return status;
    }

    /**
     * {@inheritDoc}
     *
     * This implementation clears the drag image and, after a move out of
     * the editor canvas, deletes the selected widgets.
     */
    @Override
    protected void onExportDone(JComponent dragComponent,
        Transferable transferable, PointDropLocation dropLocation,
        ActionState actionType) {

        //
        // Clear the drag image so it does not print when the canvas repaints
        //
        setDragImage(null);

        //
        // If we just completed a move and the source is the editor, we must
        // remove the selected component(s) to finish the move operation.
        //
        if (dragComponent instanceof CanvasScrollPane.CanvasPanel
            && actionType.isMove()
            && dropLocation == null
            && TransferFlavor.FlavorKind.HTMLEDITOR.isSupported(transferable)) {
            // Deletion runs only for a move that started on the canvas panel, carries HTML editor
            // data and reports no drop location. It removes whatever is selected at that moment.
            for (HmiGadget widget :
                HtmlEditorWindow.getInstance().getSelectedWidgets()) {
                content.deleteWidget(widget);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public PointDropLocation getDnDLocation(
        JComponent dropComponent, TransferHandler.DropLocation dropLocation) {

        // When the drop component is a widget, the drop location is rebuilt from that widget's
        // position, shifted by GridSettings.getDropOffset() on both axes. This replaces the
        // location Swing reported.
        if (dropComponent instanceof HmiGadget) {
            dropLocation = new PointDropLocation(
                new Point(dropComponent.getLocation().x + GridSettings.getDropOffset(),
                dropComponent.getLocation().y + GridSettings.getDropOffset())); 
        }
        // A null location stays null; otherwise it is wrapped together with the drop component.
        return dropLocation == null
            ? null
            : new WidgetDropLocation(dropComponent, dropLocation);
    }

    /**
     * Instances of this class encapsulate a drop location on the editor canvas.
     */
    public class WidgetDropLocation extends PointDropLocation {

        /** The component associated with the drop. */
        private Object data;

        /**
         * Constructs a <code>WidgetDropLocation</code> given the component
         * and the location.
         *
         * @param data The component associated with the drop.
         * @param location The location of the drop.
         */
        WidgetDropLocation(Object data, TransferHandler.DropLocation location) {
            // A null location is treated as the origin (0,0).
            super(location == null ? new Point() : location.getDropPoint());
            this.data = data;
        }
    }

    /**
     * Converts the supplied instructions to widgets and places them on the
     * canvas at the location represented by the supplied
     * <code>DropLocation</code> object. This method displays the
     * <i>Widget Choice Dialog</i> for any function block instructions.
     * Instructions without a matching gadget type are skipped.
     *
     * @param dropComponent The canvas component into which the the 
     *     device(s) are dropped.
     * @param dropLocation The <code>DropLocation</code> indicating the target
     *     drop point, or <code>null</code> if this method is being called 
     *     because of a paste.
     * @param instData The <code>InstructionsTransferData</code> containing the
     *     instructions being added to the canvas.
     */
    private void dropInstructions(JComponent dropComponent, 
        PointDropLocation dropLocation, InstructionsTransferData instData,
        double scale, boolean fromFileOpen) {

        //
        // Determine the drop point for the widgets on the canvas. If there
        // is a location for the drop, it will have been provided in the
        // <code>DropLocation</code>. If not, we use the popup location
        // stored on the component. If there is none, we just start at (0,0).
        //
        Point dropPoint = dropLocation != null 
            ? dropLocation.getDropPoint()
            : (Point)dropComponent.getClientProperty(
                CanvasScrollPane.POPUP_LOCATION);
        // Falls back to (0,0) when there is neither a drop location nor a stored popup location.
        if (dropPoint == null) {
            dropPoint = new Point();
        }
        dropPoint = new Point(dropPoint);

        //
        // Display the widget choice dialog to configure function block
        // instructions. NO/NOE and NC/NCE instructions map to a push button,
        // output-type instructions map to an indicator light.
        //
        List<HmiGadget> dropComponents = new ArrayList<>();
        HtmlEditorWindow editorWindow = null;
        for (AdcInstruction instruction : instData.getTagHosts()) {
            HmiGadget dropWidget = null;
            if (instruction instanceof AdcFunctionBlock) {
                // Function blocks have no fixed gadget type, so the user picks a widget and its
                // tags in the choice dialog.
                editorWindow = HtmlEditorWindow.getInstance();
                HTMLEditorContent editor = editorWindow.getContent();
                String choice = "";
                // When the editor remembers choices, the widget last chosen for this instruction
                // name is preselected. Otherwise the empty choice is passed.
                if (editor.getRememberChoice()) {
                    choice = editor
                        .getWidgetChoice(instruction.getInstructionName());
                }
                WidgetChoiceDialog dialog = new WidgetChoiceDialog(
                    instruction, choice, dropPoint);
                dialog.setLocationRelativeTo(SwingUiHelper.getMainFrame());
                dialog.setVisible(true);
                // Any result other than OK leaves dropWidget null. The instruction is then skipped
                // and the cascade point does not advance.
                if (dialog.getResult() == AbstractMappingDialog.RESULT_OK) {
                    dropWidget = dialog.getSelectedWidget();
                    
                    //
                    // Set tag associations for newly added widget
                    //
                    if (dialog.hasWriteTags()) {
                        dropWidget.getGadgetData()
                            .setWriteTagList(dialog.getWriteTags());
                    }
                    if (dialog.hasSelectedStatusTags()) {
                        dropWidget.getGadgetData().setSelectedStatusTagList(
                            dialog.getSelectedStatusTags());
                    }
                    // Combined read tags take precedence. When the widget uses them, the dialog's
                    // separate status read tags are ignored.
                    if (dropWidget.usesCombinedReadTags()) {
                        dropWidget.getGadgetData().setSelectedStatusReadTagList(
                            dialog.getCombinedReadTags());
                    }
                    else if (dialog.hasSelectedStatusReadTags()) {
                        dropWidget.getGadgetData().setSelectedStatusReadTagList(
                            dialog.getSelectedStatusReadTags());
                    }
                    // Saves the remember flag, and the chosen definition under the instruction
                    // name, for the next function block with that name.
                    editor.setRememberChoice(dialog.isRememberChoice());
                    editor.setWidgetChoice(
                        instruction.getInstructionName(), 
                        dropWidget.getGadgetData().getDefinition());
                    // The dialog's widget only carries the configuration. A new gadget is added to
                    // the canvas from its GadgetData and replaces it in dropWidget.
                    dropWidget = 
                        content.addGadget(dropPoint, 
                                dropWidget.getGadgetData(), true);
                }
            }
            else if (instruction instanceof AdcInst_NO
                || instruction instanceof AdcInst_NOE) {
                // NO and NOE instructions become push buttons bound to the instruction's tag name.
                dropWidget = content.dropFromLadder(
                    dropPoint, GadgetType.BUTTON_PUSH, fromFileOpen,
                    instruction.getTagName());
            }
            else if (instruction instanceof AdcInst_NC
                || instruction instanceof AdcInst_NCE) {
                // NC and NCE map to the same push-button type as NO and NOE, so nothing here
                // records a difference between them.
                dropWidget = content.dropFromLadder(
                    dropPoint, GadgetType.BUTTON_PUSH, fromFileOpen,
                    instruction.getTagName());
            }
            else if (instruction instanceof AdcInst_OUT
                || instruction instanceof AdcInst_SET
                || instruction instanceof AdcInst_RST
                || instruction instanceof AdcInst_TMD
                || instruction instanceof AdcInst_OROUT
                || instruction instanceof AdcInst_FLASH
                || instruction instanceof AdcInst_DBN
                || instruction instanceof AdcInst_TOG) {
                // Each of these instruction types becomes an indicator light bound to its tag
                // name.
                dropWidget = content.dropFromLadder(
                    dropPoint, GadgetType.INDICATORS_LIGHT, fromFileOpen,
                    instruction.getTagName());
            }

            //
            // Assemble the <code>List</code> of dropped components and
            // bump the insertion point on the canvas.
            //
            if (dropWidget != null) {
                // Each placed widget is clamped into the canvas, and the next one starts
                // CASCADE_OFFSET further right and down. Instructions with no matching type add
                // nothing and leave the point unchanged.
                dropComponents.add(dropWidget);
                clampWidget(dropComponent, dropWidget, scale);
                dropPoint.x += HTMLEditorContent.gridSize;
                dropPoint.y += HTMLEditorContent.gridSize;
            }
        }
        
        //
        // Select the new widgets added to the canvas so the user sees where
        // they landed.
        //
        dropComponents.forEach(w -> w.select());

    }

}
