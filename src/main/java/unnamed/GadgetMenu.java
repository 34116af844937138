/*
 * Gadget submenu of the HMI canvas popup menu, with the actions that apply to the selected gadget.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import unnamed.GadgetPalette.GadgetType;

public class GadgetMenu extends JMenu {

	public GadgetMenu() {
		super("Gadget");
		List<HmiGadget> gadgets = HtmlEditorWindow.getInstance().getSelectedWidgets();
		setEnabled(!gadgets.isEmpty());
		if (gadgets.isEmpty()) {
			return;
		}
		// Locks or frees the place and size of the selected gadgets.
		boolean locked = gadgets.get(0).getGadgetData().isLocked();
		JCheckBoxMenuItem lock = new JCheckBoxMenuItem("Lock Move/Resize", locked);
		lock.addActionListener(e -> GadgetProperty.LOCK_MOVE_RESIZE.writeValue(gadgets, null, !locked));
		add(lock);
		// One gadget may change into a gadget of a type that shows the same tags.
		if (gadgets.size() == 1) {
			HmiGadget gadget = gadgets.get(0);
			JMenu change = new JMenu("Change To");
			for (GadgetType type : GadgetType.getVisibleGadgets(gadget.getType().getName())) {
				if (type != gadget.getType()) {
					JMenuItem item = new JMenuItem(type.getName());
					item.addActionListener(e -> gadget.notifyMorphed(type.getName()));
					change.add(item);
				}
			}
			change.setEnabled(change.getItemCount() > 0);
			addSeparator();
			add(change);
		}
	}
}
