/*
 * Lays out the alarm event view as a JideSplitPane filling the panel, with the event table in a
 * scroll pane as its first component; a log table and its scroll pane are built alongside it. The
 * owning viewer forwards reset, apply and refresh calls here. A layout change is written as a
 * value to the tag at the project link, and then the event table is refreshed.
 */
package unnamed;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSplitPane;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class AlarmEventPanel extends JPanel
{
	// Scroll panel of the event panel
	private JideScrollPane eventScroll = null;

	// The Event Table and Model
	private EventModel eventModel = null;
	private EventTable eventTable = null;

	// Scroll panel of the log panel
	private JideScrollPane logScroll = null;

	// The Log Table and Model
	private LogModel logModel = null;
	private LogTable logTable = null;
	private JideSplitPane splitPane;

	/**
	 * Creates a new instance of this form.
	 */
	public AlarmEventPanel()
	{
		// initComponents must run first, since it creates the split pane that the scroll pane is
		// added to below.
		initComponents();

		// Create the event table
		eventModel = new EventModel();
		eventTable = new EventTable(eventModel);

		// Create the event panel
		eventScroll = new JideScrollPane();
		eventScroll.setViewportView(eventTable);
		splitPane.add(eventScroll);

		// Create the log table
		logModel = new LogModel();
		logTable = new LogTable(logModel);

		// Create the log panel
		logScroll = new JideScrollPane();
		logScroll.setViewportView(logTable);

		/*
		 * Configure the layout
		 */
		GroupLayout layout = new GroupLayout(this);
		// The split pane grows without limit in both directions from a preferred size of 450 by
		// 300.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
		);
		setLayout(layout);
	}

	/**
	 * Resets the layout pane to default values
	 */
	protected void resetLayout()
	{
		// Reset the pane size to 0
		new TagMonitorFacade().setTagValue(PlcManager.getProjectLink(), 0);

		refresh();
	}

	/**
	 * Applies the layout pane size.
	 *
	 * @param paneSize size of the pane
	 */
	protected void applyLayout(int paneSize)
	{
		// Apply the pane size if set
		if (paneSize > 0)
		{
			// A zero or negative size leaves the stored value unchanged, though the tables are
			// still refreshed.
			new TagMonitorFacade().setTagValue(PlcManager.getProjectLink(), paneSize);
		}
		refresh();
	}

	protected void refresh()
	{
		// Update the tables
		eventTable.refresh();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{

		splitPane = new JideSplitPane();

		splitPane.setShowGripper(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setEnabled(true);
		splitPane.setProportionalLayout(true);
		splitPane.setOrientation(JideSplitPane.VERTICAL_SPLIT);
		splitPane.setOpaque(false);
	}// </editor-fold>
}
