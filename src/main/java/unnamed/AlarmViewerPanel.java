/*
 * Wraps a single AlarmEventPanel, which fills the panel through BorderLayout, and forwards reset,
 * apply and refresh calls to it unchanged.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class AlarmViewerPanel extends JPanel
{
	private AlarmEventPanel eventPanel = null;

	/**
	 * Creates a new instance of this form.
	 */
	protected AlarmViewerPanel()
	{
		super(new BorderLayout());
		// A small minimum size lets the containing frame shrink the viewer well below its
		// preferred size.
		setMinimumSize(new Dimension(10, 10));

		eventPanel = new AlarmEventPanel();
		add(eventPanel);
	}

	/**
	 * Resets the layout pane to default values
	 */
	protected void resetLayout()
	{
		eventPanel.resetLayout();
	}

	/**
	 * Applies the layout pane size.
	 *
	 * @param paneSize size of the pane
	 */
	protected void applyLayout(int paneSize)
	{
		eventPanel.applyLayout(paneSize);
	}


	protected void refresh()
	{
		eventPanel.refresh();
	}


}
