/*
 * Builds the alarms command bar, stretched with its docking frame and with a painted border. It
 * holds buttons for the shared delete, settings and help actions, with a separator before help and
 * a spacer after it.
 */
package unnamed;

public class AlarmsToolbar extends ColoredCommandBar
{

	/**
	 * Creates a new instance of AlarmsToolbar.
	 * @param canCollapse can collapse
	 */
	public AlarmsToolbar(boolean canCollapse)
	{
		super("Alarms Toolbar");
		init();
	}

	private void init()
	{
		setBorderPainted(true);

		// stretches with the containing dockable frame
		setStretch(true);

		// add the buttons
		add(new ToolbarButton(AlarmsDeleteAction.getInstance()));
		add(new ToolbarButton(SettingsAction.getInstance()));
		addSeparator();
		add(new ToolbarButton(HelpAction.getInstance()));
		addSpacer();
	}
}
