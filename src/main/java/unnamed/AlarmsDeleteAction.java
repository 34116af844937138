/*
 * Shared toolbar action labelled Delete, with an icon from the resource loader; performing it
 * looks up the alarm definitions window singleton and calls its refresh.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class AlarmsDeleteAction extends ActionBase
{
	// Singular instance
	private static AlarmsDeleteAction instance = null;

	/**
	 * Gets the singular instance.
	 * 
	 * @return The singular instance.
	 */
	public static synchronized AlarmsDeleteAction getInstance()
	{
		// Synchronized so that concurrent first calls still create one shared instance.
		return (instance == null ? instance = new AlarmsDeleteAction() : instance);
	}

	/**
	 * Creates the delete action.
	 */
	public AlarmsDeleteAction()
	{
		super("Delete", new ImageIcon(ResourceLoader.getResource("apps/images/common/delete.png")));
	}

	@Override
	public void performAction(ActionEvent evt)
	{
		((AlarmDefinitionsWindow) AlarmDefinitionsWindow.getInstance()).refresh();
	}
}
