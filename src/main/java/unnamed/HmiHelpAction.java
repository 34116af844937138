/*
 * Shared action labelled "HMI Help" with the common help icon, obtained through the synchronized
 * getInstance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class HmiHelpAction extends ActionBase {

	private static HmiHelpAction instance = null;

	/**
	 * Synchronized so that two concurrent first calls cannot each create an instance.
	 */
	public static synchronized HmiHelpAction getInstance() {
		if (instance == null)
			instance = new HmiHelpAction();
		return instance;
	}

	public HmiHelpAction() {
		super("HMI Help", new ImageIcon(ResourceLoader.getResource("apps/images/common/help.png")));
	}

	@Override
	public void performAction(ActionEvent e) {
	}

	
}
