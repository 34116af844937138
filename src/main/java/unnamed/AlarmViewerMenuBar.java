/*
 * Menu bar of the alarm event viewer frame.
 */
package unnamed;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AlarmViewerMenuBar extends JMenuBar {

	public AlarmViewerMenuBar() {
		JMenu view = new JMenu("View");
		JMenuItem refresh = new JMenuItem("Refresh");
		refresh.addActionListener(e -> ((AlarmViewerFrame) AlarmViewerFrame.getInstance()).refresh());
		view.add(refresh);
		add(view);
	}
}
