/*
 * Single shared tool frame for the CPU date and time, with a fixed 375 by 275 size floor; its
 * action is the DateTimeAction singleton.
 */
package unnamed;

import java.awt.Dimension;

/**
 *  ToolFrame for setting the CPU's internal clock.
 */
public class ClockFrame extends ToolFrame {
	private static ToolFrame self = null;

	public static synchronized ToolFrame getInstance() {
		if (self == null)
			self = new ClockFrame();
		return self;
	}

	private ClockFrame() {
		super("CPU Clock", "Set CPU Time/Date", "Clock");

                setInitMode(1);
                setInitSide(2);

		setPreferredSize(new Dimension(375, 275));
		setMinimumSize(new Dimension(375, 275));
	}

	public static ActionBase getAction() {
		return DateTimeAction.getInstance();
	}

	@Override
	protected void init() {
		// Each build creates a fresh DateTimePanel.
		DateTimePanel dateTimePanel = new DateTimePanel();
		getContentPane().add(dateTimePanel);
	}
}
