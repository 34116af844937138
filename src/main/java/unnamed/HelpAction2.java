/*
 * Shared action labelled "HMI Help" with the common help icon, obtained through the synchronized
 * getInstance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class HelpAction2 extends ActionBase {

	private static HelpAction2 instance = null;

	/**
	 * Synchronized so that two concurrent first calls cannot each create an instance.
	 */
	public static synchronized HelpAction2 getInstance() {
		if (instance == null)
			instance = new HelpAction2();
		return instance;
	}

	public HelpAction2() {
		super("HMI Help", new ImageIcon(ResourceLoader.getResource("apps/images/common/help.png")));
	}

	@Override
	public void performAction(ActionEvent e) {
	}

	
}
