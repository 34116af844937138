/*
 * Supplies tree-specific drop locations to handlers. TreeDropLocation adds tree paths and a child
 * index to the point location. createDropLocation builds one from a JTree drop, from the current
 * selection when no location is given, or from the path under a plain drop point.
 */
package unnamed;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public interface DropLocationFactory {
        
    public static class TreeDropLocation extends DragDropTransferHandler.PointDropLocation {
        private TreePath[] paths;
        private int index;

        public TreeDropLocation(JTree.DropLocation dragLoc) {
            super(dragLoc.getDropPoint());
            // A JTree drop yields exactly one path, which may be null, and keeps the tree's own
            // child index.
            this.paths = new TreePath[] {dragLoc.getPath()};
            this.index = dragLoc.getChildIndex();
        }

        public TreeDropLocation(Point dropPoint, TreePath[] paths, int index) {
            super(dropPoint);
            this.paths = paths;
            this.index = index;
        }

        public TreePath getPath() {
            return (paths != null && paths.length > 0) ? paths[0] : null;
        }

        public int getIndex() {
            return index;
        }

        
    }

    /**
     * Builds a tree drop location from the given drop location, or from the
     * tree's current selection when none is given.
     * 
     * @return the dnd-location, or null if nothing is selected
     */
    default TreeDropLocation createDropLocation(JComponent component, TransferHandler.DropLocation dropLocation) {
        // The component must be a JTree, or the cast throws ClassCastException.
        JTree tree = (JTree)component;
        if(dropLocation instanceof JTree.DropLocation) {
            JTree.DropLocation dragLoc = (JTree.DropLocation) dropLocation;
            return new TreeDropLocation(dragLoc);
        
        } else if(dropLocation == null) {
            TreePath[] paths = tree.getSelectionPaths();
            // With no location given, the point is the top-left corner of the first selected
            // path's bounds and all selected paths are kept, with index -1. An empty or missing
            // selection gives null.
            return (paths == null || paths.length == 0) ? null
                    : new TreeDropLocation(tree.getPathBounds(paths[0]).getLocation(), paths, -1); 
        } else {
            Point dropPoint = dropLocation.getDropPoint();
            // getPathForLocation may return null when no row lies under the point. That leaves a
            // one-element array holding null, so getPath then returns null.
            return new TreeDropLocation(dropPoint, new TreePath[] {tree.getPathForLocation(dropPoint.x, dropPoint.y)}, -1);
        }
    }


}
