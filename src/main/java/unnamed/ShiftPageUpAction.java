/*
 * Ladder editor key action for Shift+Page Up: extends the selection of the rung editor by a page.
 */
package unnamed;

public class ShiftPageUpAction extends RungSafetyCheck {

	@Override
	public boolean execute() {
		throw new UnsupportedOperationException("gap");
	}
}
