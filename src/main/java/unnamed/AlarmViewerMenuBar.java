/*
 * Menu bar of the alarm event viewer frame.
 */
package unnamed;

import javax.swing.JMenuBar;

public class AlarmViewerMenuBar extends JMenuBar {

	public AlarmViewerMenuBar() {
		throw new UnsupportedOperationException("gap");
	}
}
