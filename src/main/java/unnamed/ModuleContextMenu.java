/*
 * Context menu of the module table of the data view, opened at a point of the table: expand or
 * collapse the modules, set or clear force enable (fable) on the selected points or on all, and
 * turn forcing on or off.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;

public class ModuleContextMenu extends JPopupMenu {

	private final Component invoker;
	private final Point point;

	public ModuleContextMenu(final Component invoker, final Point point) {
		this.invoker = invoker;
		this.point = point;
		add(new ExpandAllAction());
		add(new CollapseAllAction());
		addSeparator();
		add(new SetSelectedFableAction());
		add(new SetSelectedUnfableAction());
		add(new SetSelectedFableAllAction());
		add(new SetSelectedUnfableAllAction());
		addSeparator();
		add(new SetFcedOnAction());
		add(new SetSelectedFcedOffAction());
	}

	public Component getMenuInvoker() {
		return invoker;
	}

	public Point getPoint() {
		return point;
	}
}
