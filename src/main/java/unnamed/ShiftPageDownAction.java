/*
 * Ladder editor key action for Shift+Page Down: extends the selection of the rung editor by a page.
 */
package unnamed;

public class ShiftPageDownAction extends RungSafetyCheck {

	@Override
	public boolean execute() {
		throw new UnsupportedOperationException("gap");
	}
}
