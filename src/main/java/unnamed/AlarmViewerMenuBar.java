/*
 * Menu bar of the alarm event viewer frame: its View menu reads the alarms again and puts the
 * viewer's panes back in their first layout.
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
		JMenuItem resetLayout = new JMenuItem("Reset Layout");
		resetLayout.addActionListener(event -> ((AlarmViewerFrame) AlarmViewerFrame.getInstance()).resetLayout());
		view.add(resetLayout);
		add(view);
	}
}
