/*
 * Action that opens the help browser at the UDS definitions topic; one shared instance is created
 * on first request, and the recipe toolbar leaves it enabled when it disables its other actions.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class UdsHelpAction extends ActionBase {
	
	private static UdsHelpAction instance = null;
	
	public synchronized static UdsHelpAction getInstance() {
		if( instance == null )
			instance = new UdsHelpAction();
		return instance;
	}
	
	public UdsHelpAction() {
		super("UDS Definitions Help", new ImageIcon( ResourceLoader.getResource("apps/images/common/help.png") ));
	}
	
	@Override
	public void performAction( ActionEvent ae ) {
		HelpBrowser.showTopic("UD_STRUCTURES");
	}
}
