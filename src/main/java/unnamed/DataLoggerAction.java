/*
 * Lazily created single shared action that opens the data logger tool frame, taking its label,
 * tooltip and icon from resources.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class DataLoggerAction extends ActionBase {
	private static DataLoggerAction self = null;
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized DataLoggerAction getInstance() {
	    if (self == null)
	        self = new DataLoggerAction();
	    return self;		
	}

	protected DataLoggerAction() {
		super("Data Logger",
				new ImageIcon(ResourceLoader.getResource("apps/images/data_logger.png")));
            putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATA_LOGGER"));
            putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATA_LOGGER"));
	}
	
    @Override
    public void performAction(ActionEvent e) {
        DataLoggerFrame.getInstance().showFrame();
    }

}
