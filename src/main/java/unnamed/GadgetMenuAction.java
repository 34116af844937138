/*
 * Gadget submenu of the HMI canvas popup menu, with the actions that apply to the selected gadget.
 */
package unnamed;

import javax.swing.JMenu;

public class GadgetMenuAction extends JMenu {

	public GadgetMenuAction() {
		throw new UnsupportedOperationException("gap");
	}
}
