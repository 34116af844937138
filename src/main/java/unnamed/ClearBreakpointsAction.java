/*
 * Clears all breakpoints through a new BreakpointCommand. The action is enabled only while online
 * and in debug mode: the constructor subscribes to both states, and updateEnabledState rebuilds
 * the tooltip with the reason it is disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class ClearBreakpointsAction extends ActionBase
{
  /**
   * Created lazily by getInstance; the public constructor still allows other instances.
   */
  private static ClearBreakpointsAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized ClearBreakpointsAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new ClearBreakpointsAction())
      : insInstance;
  }

  public ClearBreakpointsAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "CLEAR_BRK_BTN"),
      new ImageIcon(ResourceLoader.getResource("apps/images/debug_clear_bp.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "CLEAR_BRK_BTN"));
		// The plain tooltip is kept under its own key, and SHORT_DESCRIPTION is rebuilt from it on
		// every update.
		this.putValue("BasicToolTip", ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "CLEAR_BRK_BTN"));
  	this.trackOnlineState();
    this.trackDebugState();
  }

  @Override
  public void performAction(ActionEvent p_evt)
  {
    new BreakpointCommand().clearAllBreakpoints();
  }

  @Override
  public boolean updateAvailability()
  {
    // For example, when offline the tooltip becomes "<html>" + label + "<br>" + the
    // DISABLED_OFFLINE text + "</html>". The offline reason wins when both apply, and when enabled
    // no closing tag is added.
    String shortDesc = "<html>" + getValue("BasicToolTip");

    // The condition is kept separately from the tooltip
    if(!online)
      shortDesc += "<br>"+ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_OFFLINE") + "</html>";

    else if(!debugMode)
      shortDesc += "<br>"+ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "DISABLED_NOT_DEBUG") + "</html>";

    putValue(Action.SHORT_DESCRIPTION, shortDesc);

    // Both flags must hold for the action to be enabled.
    return online && debugMode;
  }
}
