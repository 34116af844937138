/*
 * Inserts a ladder element into the component given as the event source (the focused ladder
 * view). InsertAction builds one per use.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class ElementInsertAction extends AbstractAction {

	@Override
	public void actionPerformed(ActionEvent event) {
		// The element goes in at the cursor of the active ladder view, through the insert dialog.
		new InsertElementAction().actionPerformed(event);
	}
}
