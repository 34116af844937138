/*
 * Menu and toolbar action, created once and shared, that brings up the shared Functions tool
 * frame; its label, short name and icon come from the AdcActions resources.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class FunctionsPanelAction extends ActionBase {

	/**
	 * Used to build the singleton instance
	 */
	private static FunctionsPanelAction instance = null;
	
	/**
	 * Gets the singleton instance
	 * @return Singleton instance
	 */
	public static synchronized FunctionsPanelAction getInstance() {
		
		if ( instance == null ) {
			
			// Created lazily under the class lock, so concurrent first calls still share one
			// instance.
			instance = new FunctionsPanelAction();
			
		}
		
		return instance;
		
	}
	
	/**
	 * Creates singleton instance.
	 */
	protected FunctionsPanelAction() {
		
		// Define key values //
		super ( ResourceLoader.getString( "apps/uilabels/AdcActions", "FUNCTIONS_PANEL_MI"), 
				new ImageIcon( ResourceLoader.getResource ( "apps/images/classysmiley.png" ) ) );
		
		// Create the short name text //
		putValue ( "SHORTNAME", 
				 ResourceLoader.getString( "apps/uilabels/AdcActions", "FUNCTIONS_PANEL_BTN") );
	}

	@Override

	public void performAction(ActionEvent e) {
		
		// Delegates to the frame's singleton, so the action only shows the frame and builds
		// nothing.
		FunctionsPanel.getInstance().showFrame();

	}
	
}
