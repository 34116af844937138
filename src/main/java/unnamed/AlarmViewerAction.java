/*
 * Shared action that opens or closes the alarm event viewer: each call toggles the visibility of
 * the viewer frame singleton, creating that frame on first use. The private constructor makes
 * getInstance the only way to obtain it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class AlarmViewerAction extends ActionBase
{
	// Singular instance
	private static AlarmViewerAction instance = null;

	/**
	 * Gets the singular instance.
	 *
	 * @return The singular instance.
	 */
	public static synchronized AlarmViewerAction getInstance()
	{
		return (instance == null) ? instance = new AlarmViewerAction() : instance;
	}

	/**
	 * Private constructor for singleton pattern
	 */
	private AlarmViewerAction()
	{
		super("Alarm Event Viewer", new ImageIcon(ResourceLoader.getResource("apps/images/alarms/alarmviewer.png")));
      putValue("SHORTNAME", "Alarm Event Viewer");
      // Swing shows the short description as the tooltip on buttons built from this action.
      putValue(Action.SHORT_DESCRIPTION, "Alarm Event Viewer");
	}


	@Override
	public void performAction(ActionEvent event)
	{
		AlarmViewerFrame.getInstance().toggleVisibility();
	}
}
