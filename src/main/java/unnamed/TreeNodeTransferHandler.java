/*
 * Reorders widgets in the widget tree by drag-and-drop. Each widget leaf sits under an Editor
 * node, and that node's position is identified by group and object indices of the two levels above
 * it. A drag exports the selected leaf nodes. A drop is accepted only on an Editor node when both
 * the widget-tree and PID flavors are present. importData finds the insertion index, then either
 * changes z-order within the same group and object through undoable edits, or deletes widgets and
 * re-adds them in the target. Every group and object pair touched is collected so refreshZOrder
 * can renumber its widgets' zorder property before the tree is rebuilt.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HTMLEditorContent;
import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.renlalio.common.model.hmi.Editor;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import unnamed.DragDropTransferHandler.ActionState;

/**
 * Instances of <code>TreeNodeTransferHandler</code> provide support for import
 * and export of HTML Widgets. 
 *
 */

public class TreeNodeTransferHandler
    extends DragDropTransferHandler
    implements DropLocationFactory {

    //
    // Overrides of DragDropTransferHandler
    //

    /**
     * {@inheritDoc} This implementation accepts widget tree transfers dropped
     * on an <code>Editor</code> node.
     */
    @Override
    public boolean canImport(JComponent component, Transferable transferable,
        PointDropLocation dropLocation, ActionState actionType) {

        // Requires a drop location and both flavors, then accepts only when the node under the
        // pointer holds an Editor. The casts assume a TreeDropLocation whose path ends in a
        // DefaultMutableTreeNode.
        return dropLocation != null
            && TransferFlavor.FlavorKind.WIDGETTREE.isSupported(transferable)
                && TransferFlavor.FlavorKind.PID.isSupported(transferable)
            ? ((DefaultMutableTreeNode)((TreeDropLocation)dropLocation).getPath()
                    .getLastPathComponent())
                    .getUserObject() instanceof Editor
            : false;
    }

    /** {@inheritDoc} This implementation supports only move operations. */
    @Override
    public int getSourceActions(JComponent component) {
        // Only moves are offered, so a drag never duplicates widgets in the tree.
        return MOVE;
    }

    /**
     * {@inheritDoc}
     * This implementation returns a <code>Transferable</code> containing
     * the selected node objects in the <code>JTree</code>.
     */
    @Override
    protected Transferable createTransferableAt(JComponent dragComponent,
        PointDropLocation dropLocation) {

        TreePath[] selectedPaths = ((JTree)dragComponent).getSelectionPaths();
        if (selectedPaths != null && selectedPaths.length > 0) {
            List<DefaultMutableTreeNode> nodeList = new ArrayList<>();
            for (int i = 0; i < selectedPaths.length; i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    selectedPaths[i].getLastPathComponent();
                // Only nodes that cannot have children are exported, so other selected nodes are
                // left out. If none remain, null is returned.
                if (!node.getAllowsChildren()) {
                    nodeList.add(node);
                }
            }
            if (!nodeList.isEmpty()) {
                DefaultMutableTreeNode[] nodes =
                    nodeList.toArray(
                        new DefaultMutableTreeNode[nodeList.size()]);
                return new TransferableData(nodes, TransferFlavor.FlavorKind.WIDGETTREE);
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     * This implementation is a no-op.
     */
    @Override
    protected void onExportDone(JComponent dragComponent,
        Transferable transferable, PointDropLocation dropLocation,
        ActionState actionType) {}

    /**
     * {@inheritDoc}
     * This implementation moves the widgets to the designated drop point on
     * the tree.
     */
    @Override
    public boolean importData(JComponent dropComponent,
        Transferable transferable, PointDropLocation dragLocation,
        PointDropLocation dropLocation, ActionState actionType) {

        // Imports only when a drag location is present and canImport passes.
        if (dragLocation == null ||
            !canImport(
                dropComponent, transferable, dropLocation, actionType)) {
            return false;
        }
        DefaultMutableTreeNode[] nodes = (DefaultMutableTreeNode[])
            TransferFlavor.FlavorKind.WIDGETTREE.getData(transferable);
        ArrayList<DefaultMutableTreeNode> groups = new ArrayList<>();
        List<Integer> groupIndices = new ArrayList<>();
        // Collects each dragged node's index in its own parent before anything moves, so
        // groupIndices runs parallel to nodes.
        Stream.of(nodes)
            .forEach(n -> {

                //
                // Record the parent node of each dragged node and the index
                // of the dragged node within that parent.
                //
                Stream.of((DefaultMutableTreeNode)n.getParent())
                    .peek(g -> groups.add(g))
                    .forEach(g -> groupIndices.add(g.getIndex(n)));
            });
        
        //
        // Calculate the target drop index and target parent on the tree.
        //
        TreeDropLocation location = (TreeDropLocation)dropLocation;
        int index = location.getIndex();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)
            location.getPath().getLastPathComponent();
        
        //
        // If all dragged nodes are contiguous children of the target parent
        // and the target index lies within or directly after them, the drop
        // is a no-op.
        //
        int insertIndex = index == -1 ? parent.getChildCount() : index;
        // An index of -1 means after the last child. The drop does nothing when all dragged nodes
        // are consecutive children of the target and the insertion point runs from the first of
        // them to just past the last. Dragging children at 2 and 3 to index 2, 3 or 4 returns
        // false, while index 5 proceeds.
        if (IntStream.range(0, nodes.length)
                .allMatch(
                    i -> nodes[i].getParent() == parent 
                    && (i < 1 || 
                        groupIndices.get(i) - groupIndices.get(i-1) == 1)) 
            && insertIndex >= groupIndices.get(0) 
            && insertIndex <= groupIndices.get(groupIndices.size() - 1) + 1) {
            return false;
        }

        //
        // Decrement the target index by the number of dragged nodes from the
        // same target parent that precede the insertion point.
        //
        int targetIndex = insertIndex - (int) IntStream.range(0, nodes.length)
            .filter(i -> nodes[i].getParent() == parent 
                && groupIndices.get(i) < insertIndex)
            .count();
        
        //
        // Cache the drop target g/o tree indices prior to rebuilding the
        // Widget tree. This will remain the same after the move.
        //
        int groupIndex = parent.getParent().getParent().getIndex(parent.getParent());
        // Together, these two indices name the target in the calls to deleteWidget, addGadget and
        // getGadgetsOnComponentZOrder.
        int objectIndex = parent.getParent().getIndex(parent);
        
        //      
        // Create a <code>TreeSet</code> to track gadgets that must have their
        // <code>zorder</code> property adjusted. We always include the target
        // drop point -- this may be changed implicitly by the move operation
        // even if no Widgets are subsequently dropped on the target point.
        //
        TreeSet<Map.Entry<Integer,Integer>> updateIndices = new TreeSet<>(
            new Comparator<Map.Entry<Integer,Integer>>() {
                @Override
                public int compare(Map.Entry<Integer,Integer> n1, Map.Entry<Integer,Integer> n2) {
                    // Orders entries by group index and then by object index, so each pair is held
                    // once and refreshed in that order.
                    return !n1.getKey().equals(n2.getKey())
                        ? n1.getKey() - n2.getKey()
                        : n1.getValue() - n2.getValue();
                }
            });
        // The target pair is added first, and source pairs are added inside the loop. The lambdas
        // registered below hold this same set, so they see every pair added later.
        updateIndices.add(Map.entry(groupIndex, objectIndex));
        
        //
        // Register undo steps that rebuild the tree and refresh the
        // z-order of the affected groups.
        //
        HTMLEditorContent content =
            HtmlEditorWindow.getInstance().getContent();
        // These two edits carry only an undo action. Matching edits with only a forward action are
        // registered after the loop, so the z-order refresh and tree rebuild surround the widget
        // edits in both directions.
        UndoHelper.addEdit(null, 
            () -> ((HmiTree)dropComponent).rebuild());
        UndoHelper.addEdit(null, 
            () -> refreshZOrder(content, updateIndices));

        for (DefaultMutableTreeNode node : nodes) {

            //
            // The g/o indices for the source group and node are
            // parameters to the move operation. These represent the
            // index of the g/o the last time the tree was rebuilt
            //
            int sourceGroupIndex = node.getParent().getParent().getParent().getIndex(
                node.getParent().getParent());
            int sourceObjectIndex = node.getParent().getParent().getIndex(
                node.getParent());

            //
            // Record the source group so its z-order is refreshed.
            //
            updateIndices.add(Map.entry(sourceGroupIndex, sourceObjectIndex));

            HmiGadget widget = (HmiGadget)node.getUserObject();
            
            //
            // If the source node is in the same g/o as the target,
            // we just update the zorder property for the widget and
            // adjust the target index by 1 so the next node will
            // be placed properly in the node sequence.
            //
            if (sourceGroupIndex == groupIndex
                && sourceObjectIndex == objectIndex) {
                // Within the same group and object only the z-order changes. The edit sets the new
                // slot, and its undo restores the slot read here.
                int oldZOrder =
                    widget.getParent().getComponentZOrder(widget);
                // targetIndex starts at the insertion point minus the dragged children of the
                // target that sat before it, because removing them shifts later siblings left.
                // Dragging children 1 and 4 to index 5 starts at 3. Each moved node then takes the
                // next slot.
                int newZOrder = targetIndex++;
                UndoHelper.addEdit(
                    () -> widget.getParent()
                        .setComponentZOrder(widget, newZOrder),
                    () -> widget.getParent()
                        .setComponentZOrder(widget, oldZOrder));
            }

            //
            // If the target is in a different g/o, delete the widget from
            // its source g/o and re-add it to the target groups. Set the
            // zorder to match the target location so any later rebuilds
            // have the correct widget order within the tree.
            //
            else {
                // Across groups or objects, the widget is deleted from its source. A new widget
                // with the same position, type and data is added to the target and placed at the
                // next target slot.
                content.deleteWidget(widget, sourceGroupIndex, sourceObjectIndex);
                HmiGadget addedWidget = content.addGadget(new Point(widget.getX(), widget.getY()), widget.getType(), 
                        false, widget.getGadgetData(), groupIndex, objectIndex);
                addedWidget.getParent().setComponentZOrder(addedWidget, targetIndex++);
            }
        }

        //
        // These two calls ensure that all of the objects in the target 
        // container have the correct zorder so that late rebuilds will 
        // find the components in the correct order.
        //
        UndoHelper.addEdit(() -> refreshZOrder(content, updateIndices), null);
        // The forward-only edits run the z-order refresh before the rebuild, so the rebuilt tree
        // reads the renumbered order.
        UndoHelper.addEdit(() -> ((HmiTree)dropComponent).rebuild(), null);
        return true;
    }

    /** {@inheritDoc} This implementation delegates to
     * <code>createDropLocation</code>. */
    @Override
    protected PointDropLocation getDnDLocation(
        JComponent component, TransferHandler.DropLocation dropLocation) {

        return createDropLocation(component, dropLocation);
    }

    /**
     * Refreshes the <code>zorder</code> property for all components
     * in the each group container indicated by <code>updateIndices</code>.
     *
     * @param content The <code>HTMLEditorContent</code> managing the
     *     widgets.
     * @param updateIndices The set of groupIndices of groups that must
     *     have each of the component zorder properties updated.
     */
    private void refreshZOrder(
        HTMLEditorContent content,
        TreeSet<Map.Entry<Integer,Integer>> updateIndices) {

        // Renumbers each group and object pair from zero in current component z-order. Widgets
        // ordered A, B, C receive zorder 0, 1 and 2.
        for (Map.Entry<Integer,Integer> groupIndex : updateIndices) {
            int zorder = 0;
            for (HmiGadget w : 
                content.getGadgetsOnComponentZOrder(groupIndex.getKey(),
                    groupIndex.getValue())) {
                GadgetProperty.ZORDER.writeValue(Arrays.asList(w), 
                    null, zorder++);
            }
        }
    }
}
