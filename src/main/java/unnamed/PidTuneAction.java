/*
 * Singleton action labelled from resource strings, whose performAction refreshes the shared
 * ViewRefresher instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class PidTuneAction extends ActionBase
{
	private static PidTuneAction instance = null;

	/**
	 * Created lazily on the first call; synchronized so only one instance is made.
	 */
	protected static synchronized PidTuneAction getInstance()
	{
		if (instance == null)
		{
			instance = new PidTuneAction();
		}
		return instance;
	}
	
	private PidTuneAction ()
	{
		super("Tune PID", new ImageIcon(ResourceLoader.getResource("apps/images/pid_tuning/new_pid_tune_tab.png")));
        putValue("SHORTNAME",         ResourceLoader.getString("apps/uilabels/AdcActions", "NEW_PID_TUNE_TAB"));
		putValue(Action.SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcActions", "NEW_PID_TUNE_TAB"));
	}
	
	@Override
	public void performAction(ActionEvent e)
	{
		((ViewRefresher) ViewRefresher.getInstance()).refresh();
	}
}
