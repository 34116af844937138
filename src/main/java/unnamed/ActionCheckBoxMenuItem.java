/*
 * A check-box menu item whose checked state follows the Action's "selected" value, both when the
 * action is attached and whenever that property changes later.
 */
package unnamed;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

public class ActionCheckBoxMenuItem extends JCheckBoxMenuItem {
	// Keeps the item's selected state in sync with the action's "selected" value
	public ActionCheckBoxMenuItem() {
		super();
	}
	public ActionCheckBoxMenuItem(Action a) {
		super(a);
	}
	@Override
	protected void configurePropertiesFromAction(Action a) {
		super.configurePropertiesFromAction(a);
		if (a != null) {
			// If the action has no "selected" value, the current checked state stays as it is.
			Boolean isSelected = (Boolean)a.getValue("selected");
			if (isSelected != null)
				setSelected(isSelected);
		}
	}
	@Override
	protected void actionPropertyChanged(Action a, String propertyName) {
		if (propertyName.equals("selected")) {
			setSelected((Boolean)a.getValue("selected"));
			repaint();
		}
		else {
			super.actionPropertyChanged(a, propertyName);
		}
	}
}
