/*
 * Palette of collapsible categories: each category from getCategories becomes a pane whose title
 * is the category name and whose items, made by createItem from the category's actions, can be
 * clicked or dragged out through the transfer handler they were given.
 */
package unnamed;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.TransferHandler;

public abstract class CollapsiblePalette extends CollapsiblePanes {

	/**
	 * An entry of the palette: runs its action when clicked and starts a copy drag when the mouse
	 * is dragged from it.
	 */
	public static class MenuItemBase extends JMenuItem {

		public MenuItemBase(Action action, TransferHandler transferHandler) {
			super(action);
			setTransferHandler(transferHandler);
			addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					JComponent source = (JComponent) e.getSource();
					TransferHandler handler = source.getTransferHandler();
					if (handler != null) {
						handler.exportAsDrag(source, e, TransferHandler.COPY);
					}
				}
			});
		}
	}

	protected CollapsiblePalette() {
		for (Map.Entry<String, Map.Entry<Icon, List<Action>>> category : getCategories()) {
			CollapsiblePane pane = new CollapsiblePane();
			pane.setTitle(category.getKey());
			JComponent content = (JComponent) pane.getContentPane();
			content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
			for (Action action : category.getValue().getValue()) {
				content.add(createItem(action));
			}
			add(pane);
		}
	}

	/**
	 * The palette entry for one action.
	 */
	protected abstract MenuItemBase createItem(Action action);

	/**
	 * The categories in display order: each name with its icon and the actions of its items.
	 */
	protected abstract List<Map.Entry<String, Map.Entry<Icon, List<Action>>>> getCategories();
}
