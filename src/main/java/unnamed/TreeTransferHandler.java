/*
 * Adds drag-and-drop and paste to a JTree of ProjectTreeNode items, handing nearly every decision
 * to the node at the end of the relevant path. That node supplies its default source action and
 * the flavor kind used to build transferables. It also decides whether it can import or accept a
 * drop, and collapses its path after a finished move. The point stored by setDragOrigin decides
 * which node getSourceActions asks. transferBetweenNodes drives the same importData path from code
 * and wraps it in one undo group, which is cancelled if nothing is imported.
 */
package unnamed;

import com.renlalio.common.model.project.TaskLibrary;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class TreeTransferHandler extends TreeImportHandler
	implements DropLocationFactory
{

	/**
	 * Asks the target node whether the value may land at the location's index, passing the
	 * previous location's path (null when there was none) and whether the current action is a
	 * move; components other than a JTree are refused.
	 */
	@Override
	protected boolean importTo(JComponent c, Object value, DragDropTransferHandler.PointDropLocation previousDropLocation, DragDropTransferHandler.PointDropLocation dropLocation, boolean paste)
	{
		if(c instanceof JTree)
		{
			JTree tree = (JTree)c;
			TreePath path = ((DropLocationFactory.TreeDropLocation)dropLocation).getPath();
			TreePath previousPath;
			if(previousDropLocation != null)
				previousPath = ((DropLocationFactory.TreeDropLocation)previousDropLocation).getPath();
			else
				previousPath = null;
			ProjectTreeNode node = (ProjectTreeNode)path.getLastPathComponent();
			return node.canDrop(tree, value, path, ((DropLocationFactory.TreeDropLocation)dropLocation).getIndex(), previousPath, actionState.isMove());
		} else
		{
			return false;
		}
	}

	@Override
	protected List<TransferFlavor.FlavorKind> getTransferSources()
	{
		return Arrays.asList(new TransferFlavor.FlavorKind[] {
			TransferFlavor.FlavorKind.LIBTASKGRP, TransferFlavor.FlavorKind.LIBTASK, TransferFlavor.FlavorKind.TASK
		});
	}

	/**
	 * Refuses only one case: data that offers the LibraryTask flavor, dropped on a node that is
	 * not attached; any other data, or a location with no path, is accepted.
	 */
	@Override
	protected boolean canAccept(Transferable transferable, DragDropTransferHandler.PointDropLocation dropLocation)
	{
		TreePath path = ((DropLocationFactory.TreeDropLocation)dropLocation).getPath();
		ProjectTreeNode node = null;
		if(path != null)
			node = (ProjectTreeNode)path.getLastPathComponent();
		return !transferable.isDataFlavorSupported(new DataFlavor(TaskLibrary.LibraryTask.class, TaskLibrary.LibraryTask.class.getSimpleName())) || node == null || node.isAttached();
	}

	/**
	 * Returns 0 (no source actions) when no drag origin is recorded or no row lies under it;
	 * otherwise the node under the origin supplies its default drop action.
	 */
	@Override
	public int getSourceActions(JComponent c)
	{
		TreePath path = null;
		if(dragOrigin != null)
		{
			JTree tree = (JTree)c;
			path = tree.getPathForLocation(dragOrigin.x, dragOrigin.y);
		}
		int actions = 0;
		if(path != null)
		{
			ProjectTreeNode node = (ProjectTreeNode)path.getLastPathComponent();
			actions = node.getDefaultDropAction();
		}
		return actions;
	}

	public void setDragOrigin(Point origin)
	{
		dragOrigin = origin;
	}

	@Override
	protected Transferable createTransferableAt(JComponent c, DragDropTransferHandler.PointDropLocation dropLocation)
	{
		if((c instanceof JTree) && dropLocation != null)
		{
			TreePath path = ((DropLocationFactory.TreeDropLocation)dropLocation).getPath();
			if(path != null)
			{
				ProjectTreeNode node = (ProjectTreeNode)path.getLastPathComponent();
				return buildTransferable(c, node, node.getUserObject());
			}
		}
		return null;
	}

	/**
	 * Returns null when the node has no flavor kind, so neither createTransferableAt nor
	 * transferBetweenNodes has anything to transfer; the user object is passed as both the content
	 * and the last argument.
	 */
	private Transferable buildTransferable(JComponent c, ProjectTreeNode node, Object data)
	{
		TransferFlavor.FlavorKind kind = node.getTransferHandler();
		if(kind != null)
			return new TransferableData(data, kind, data);
		else
			return null;
	}

	/**
	 * Acts only on a finished move while no export drag is under way: the node at the location
	 * collapses its path if its flavor kind supports the exported data.
	 */
	@Override
	protected void onExportDone(JComponent c, Transferable data, DragDropTransferHandler.PointDropLocation dropLocation, DragDropTransferHandler.ActionState state)
	{
		if(state.isMove() && !isExportDragging())
		{
			TreePath path = ((DropLocationFactory.TreeDropLocation)dropLocation).getPath();
			if(path != null)
			{
				ProjectTreeNode node = (ProjectTreeNode)path.getLastPathComponent();
				TransferFlavor.FlavorKind kind = node.getTransferHandler();
				if(kind != null && kind.isSupported(data))
					node.collapsePath((JTree)c, path);
			}
		}
	}

	@Override
	public boolean canImport(JComponent c, Transferable t, DragDropTransferHandler.PointDropLocation dropLocation)
	{
		if(dropLocation != null)
		{
			DropLocationFactory.TreeDropLocation tdLocation = (DropLocationFactory.TreeDropLocation)dropLocation;
			TreePath treePath = tdLocation.getPath();
			if(treePath != null)
			{
				ProjectTreeNode selectedNode = (ProjectTreeNode)treePath.getLastPathComponent();
				return selectedNode.canImport(t, treePath, tdLocation.getIndex());
			} else
			{
				return false;
			}
		} else
		{
			return false;
		}
	}

	/**
	 * Builds a location at the destination node's on-screen bounds with index -1 and imports the
	 * source node's user object with no previous location; the destination path must have bounds
	 * in the tree, because its location is read straight from getPathBounds.
	 */
	public final boolean transferBetweenNodes(JTree tree, ProjectTreeNode sourceNode, ProjectTreeNode destinationNode)
	{
		Object value = sourceNode.getUserObject();
		TreePath path = new TreePath(destinationNode.getPath());
		TreePath paths[] = {
			path
		};
		DropLocationFactory.TreeDropLocation dropLocation = new DropLocationFactory.TreeDropLocation(tree.getPathBounds(paths[0]).getLocation(), paths, -1);
		UndoHistory.beginGroup();
		Transferable transferable = buildTransferable(tree, sourceNode, value);
		if(transferable != null && importData(tree, transferable, null, dropLocation, actionState))
		{
			UndoHistory.endGroup();
			return true;
		} else
		{
			UndoHistory.cancelGroup();
			return false;
		}
	}

	@Override
	protected DragDropTransferHandler.PointDropLocation getDnDLocation(JComponent c, TransferHandler.DropLocation dropLocation)
	{
		return createDropLocation(c, dropLocation);
	}

	/**
	 * Where the current drag began; while null, getSourceActions offers no actions.
	 */
	private Point dragOrigin;
}
