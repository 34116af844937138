/*
 * Lazily created single shared action whose label, tooltip and icon come from resources;
 * performing it shows the clock frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 *  Sets up an action to open a Clock Frame.
 */
public class DateTimeAction extends ActionBase {
	private static DateTimeAction self = null;

	public static synchronized DateTimeAction getInstance() {
		if (self == null)
			self = new DateTimeAction();
		return self;
	}

	protected DateTimeAction() {
		super(ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATE_TIME"),
				new ImageIcon(ResourceLoader.getResource("apps/images/date_time2.png")));
                putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATE_TIME"));
                putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcPlcTools", "DATE_TIME"));
	}

	@Override
	public void performAction(ActionEvent e) {
		// Goes through the ClockFrame singleton, so repeated actions reuse one frame.
		ClockFrame.getInstance().showFrame();
	}

}
