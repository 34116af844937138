/*
 * Action, created once and shared, that opens the Hardware Configuration tool frame. The same
 * resource key supplies its menu label, short name and tooltip, and its icon matches the one on
 * the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class HardwareConfigAction extends ActionBase {

	/**
	 * Used to build the singleton instance
	 */
	private static HardwareConfigAction instance = null;
	
	/**
	 * Detect and create the singleton instance.
	 * @return Singleton instance
	 */
	public static synchronized HardwareConfigAction getInstance() {
		
		if ( instance == null ) {
			
			// Created lazily under the class lock, so every caller shares one instance.
			instance = new HardwareConfigAction();
			
		}
		
		return instance;
		
	}
	
	/**
	 * Creates the singleton instance
	 */
	protected HardwareConfigAction() {
		
		super ( ResourceLoader.getString( "apps/uilabels/AdcActions", "HARDWARE_CONFIG_MI"), 
				new ImageIcon( ResourceLoader.getResource( "apps/images/hardware_config.png" ) ) );
	
		// Short name and tooltip use the same key as the menu label, so all three show the same
		// text.
		putValue ( "SHORTNAME", 
				ResourceLoader.getString( "apps/uilabels/AdcActions", "HARDWARE_CONFIG_MI"));
		
		putValue ( Action.SHORT_DESCRIPTION, 
				ResourceLoader.getString( "apps/uilabels/AdcActions", "HARDWARE_CONFIG_MI"));
		
	}
	
	@Override
	public void performAction(ActionEvent arg0) {
		
		// Only brings the shared frame forward; the frame builds its view itself when a document
		// opens.
		HardwareConfigPanel.getInstance().showFrame();

	}

}
