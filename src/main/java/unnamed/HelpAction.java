/*
 * Shared toolbar action labelled Help, created lazily with an icon loaded from the application
 * resources.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class HelpAction extends ActionBase
{
	// Singular instance
	private static HelpAction instance = null;

	/**
	 * Gets the singular instance.
	 * 
	 * @return The singular instance.
	 */
	public static synchronized HelpAction getInstance()
	{
		// The first caller builds the instance and later callers get the same one; synchronization
		// keeps concurrent first calls from building two.
		return (instance == null ? instance = new HelpAction() : instance);
	}

	/**
	 * Creates the help action.
	 */
	public HelpAction()
	{
		super("Help", new ImageIcon(ResourceLoader.getResource("apps/images/common/help.png")));
	}

	@Override
	public void performAction(ActionEvent evt)
	{

	}
}
