/*
 * Single tool frame for the alarm event viewer, holding an AlarmViewerPanel and its own menu bar.
 * It registers for document events at construction. An open event attaches the panel and menu bar
 * and refreshes them, and a close event removes the menu bar and repaints. Reset, apply and
 * refresh calls are passed down to the panel, which passes them to its event panel.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class AlarmViewerFrame extends ToolFrame implements ViewListener
{
	// Singular instance of form
	private static ToolFrame instance = null;

	// The viewer panel
	private AlarmViewerPanel viewerPanel = null;
	private AlarmViewerMenuBar menuBar = null;

	/**
	 * Gets the singular instance.
	 *
	 * @return The singular instance.
	 */
	public static synchronized ToolFrame getInstance()
	{
		// Synchronized lazy creation keeps a single frame; the private constructor leaves this as
		// the only way to get it.
		if (instance == null)
		{
			instance = new AlarmViewerFrame();
		}
		return instance;
	}

	/**
	 * Creates a new instance of this form.
	 */
	private AlarmViewerFrame()
	{
		// Call the super constructor for this frame
		super("Alarm Event Viewer", "Alarm Event Viewer", "Alarm Event Viewer");

		// Set frame icon
		setFrameIcon(new ImageIcon(ResourceLoader.getResource("apps/images/alarms/alarmviewer.png")));

		// Set frame size
		setPreferredSize(new Dimension(770, 470));

		// Create the viewer panel and set initial visibility and size
		if (viewerPanel == null)
		{
			viewerPanel = new AlarmViewerPanel();
		}
		viewerPanel.setVisible(true);

		// Create the menubar for this Alarm Viewer
		menuBar = new AlarmViewerMenuBar();

		// Let the frame receive document events
		EventBus.addListener(ProjectEvents.DocumentEvent2.class, this);

	}

	/**
	 * Resets the layout pane to default values
	 */
	public void resetLayout()
	{
		viewerPanel.resetLayout();
	}

	/**
	 * Applies the layout pane size.
	 *
	 * @param paneSize size of the pane
	 */
	public void applyLayout(int paneSize)
	{
		viewerPanel.applyLayout(paneSize);
	}

	public void refresh()
	{
		viewerPanel.refresh();
	}

	/**
	 * Gets the viewer Action
	 *
	 * @return The viewer action.
	 */
	public static ActionBase getViewerAction()
	{
		return AlarmViewerAction.getInstance();
	}

	/**
	 * Shows the content of the frame
	 */
	@Override
	protected void showContent()
	{
		// Content is attached only while the frame is visible and a current system exists;
		// otherwise the call does nothing and the frame stays empty.
		if (isVisible())
		{
			// Add this viewer to the frame
			if (AdcSystem.getCurrentProject() != null)
			{
				// Add the viewer to the contents of this frame
				this.getContentPane().add(viewerPanel);
				setJMenuBar(menuBar);

				// Refresh the viewer
				viewerPanel.refresh();
			}
		}
	}

	/**
	 * Hides the content of the frame
	 */
	@Override
	protected void hideContent()
	{
		super.hideContent();
		setJMenuBar(null);
	}

	/**
	 * Receive document events.
	 */
	@Override
	public void viewChanged(ProjectEvents.StateEvent<?> event)
	{
		// Only the OPENED and CLOSED states are handled; any other state is ignored.
		Enum<?> eventType = (Enum<?>) event.getState();

		// Process on open
		 if (eventType == ProjectEvents.DocumentEvent2.DocumentAction.OPENED)
			{
				showContent();
			}
		 // Process on close
			else if (eventType == ProjectEvents.DocumentEvent2.DocumentAction.CLOSED)
			{
				hideContent();
				repaint();
			}
	}
}
