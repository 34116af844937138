/*
 * Moves to the rung currently being executed, through a new BreakpointCommand. The action is
 * enabled only while online and in debug mode, and each update rebuilds its tooltip to say which
 * condition is missing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class GotoCurrentRungAction extends ActionBase
{
  /**
   * Created lazily by getInstance; the public constructor still allows other instances.
   */
  private static GotoCurrentRungAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized GotoCurrentRungAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new GotoCurrentRungAction())
      : insInstance;
  }

  public GotoCurrentRungAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "GOTO_CURRENT_RUNG"),
      new ImageIcon(ResourceLoader.getResource("apps/images/goto_current_rung.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "GOTO_CURRENT_RUNG"));
		// The base tooltip is kept separately, so every update starts again from the plain label.
		this.putValue("BasicToolTip", ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "GOTO_CURRENT_RUNG"));
    this.trackOnlineState();
    this.trackDebugState();
  }

  @Override
  public void performAction(ActionEvent p_evt)
  {
      new BreakpointCommand().gotoCurrentRung();
  }

  @Override
  public boolean updateAvailability()
  {
    // For example, when offline the tooltip becomes "<html>" + label + "<br>" + the
    // DISABLED_OFFLINE text + "</html>". When the action is enabled the html text is left
    // unclosed.
    String shortDesc = "<html>" + getValue("BasicToolTip");

    // The condition is kept separately from the tooltip
    if(!online)
      shortDesc += "<br>"+ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_OFFLINE") + "</html>";

    else if(!debugMode)
      shortDesc += "<br>"+ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_NOT_DEBUG") + "</html>";

    putValue(Action.SHORT_DESCRIPTION, shortDesc);

    // Only the combination of online and debug mode enables the action.
    return online && debugMode;
  }
}
