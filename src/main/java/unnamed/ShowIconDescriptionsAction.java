/*
 * Toggle action that shows or hides the action text on its owning PersistentToolBar, keeping its
 * selected value the inverse of the bar's hide flag.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ShowIconDescriptionsAction extends ActionBase {

	private PersistentToolBar owner;

	public ShowIconDescriptionsAction(PersistentToolBar ptb) {
		super("Show Icon Descriptions");
		owner = ptb;
		init();
	}

	protected void init() {
		putValue("selected", Boolean.valueOf(!owner.isHideActionText()));
	}

	@Override
	public void performAction(ActionEvent ev) {
		// The event source must be an AbstractButton, and its selection is read after the button
		// has already toggled.
		boolean selected = ((AbstractButton) ev.getSource()).isSelected();
		putValue("selected", selected);
		owner.setHideActionText(!selected);
	}
}
