/*
 * Resumes execution up to the next breakpoint, through a new BreakpointCommand. The action is
 * enabled only while online and in debug mode, and its tooltip is rebuilt on each update to name
 * the missing condition.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class RunToBreakpointAction extends ActionBase
{
  /**
   * Created lazily by getInstance; the public constructor still allows other instances.
   */
  private static RunToBreakpointAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized RunToBreakpointAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new RunToBreakpointAction())
      : insInstance;
  }

  public RunToBreakpointAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "RUN_TO_BP"),
      new ImageIcon(ResourceLoader.getResource("apps/images/debug_run.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "RUN_TO_BP"));
		// The base tooltip is stored separately, so updates never stack reasons onto an earlier
		// one.
		this.putValue("BasicToolTip", ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "RUN_TO_BP"));
    this.trackOnlineState();
    this.trackDebugState();
  }

  @Override
  public void performAction(ActionEvent p_evt)
  {
      new BreakpointCommand().runToBreakpoint();
  }

  @Override
  public boolean updateAvailability()
  {
    // For example, online outside debug mode gives "<html>" + label + "<br>" + the
    // DISABLED_NOT_DEBUG text + "</html>". If both conditions fail, only the offline reason is
    // shown.
    String shortDesc = "<html>" + getValue("BasicToolTip");

    // The condition is kept separately from the tooltip
    if(!online)
      shortDesc += "<br>"+ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_OFFLINE") + "</html>";

    else if(!debugMode)
      shortDesc += "<br>"+ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_NOT_DEBUG") + "</html>";

    putValue(Action.SHORT_DESCRIPTION, shortDesc);

    // Enabled only when both flags hold.
    return online && debugMode;
  }
}
