/*
 * Lazily created single shared action, with its label and icon taken from resources, that opens
 * the error history frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 *  Add an action for bringing up an ErrorHistoryFrame.
 */
public class ErrorHistoryAction extends ActionBase {
	private static ErrorHistoryAction self = null;
	
	public static synchronized ErrorHistoryAction getInstance() {
	    if (self == null)
	        self = new ErrorHistoryAction();
	    return self;		
	}
	
	protected ErrorHistoryAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR_HISTORY"),
				new ImageIcon(ResourceLoader.getResource("apps/images/error_history2.png")));
                putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR_HISTORY"));
                putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR_HISTORY"));
	}
	
    @Override
    public void performAction(ActionEvent e) {
        // ErrorHistoryFrame.showFrame re-reads the history whenever its panel already exists, so
        // every trigger refreshes the tables.
        ErrorHistoryFrame.getInstance().showFrame();
    }
}
