/*
 * Turns output execution on or off through BreakpointCommand, following the clicked button's
 * selection. The action is enabled only while online and in debug mode, and each state change
 * rebuilds its tooltip with the reason it is disabled.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class ExecOutputsAction extends ActionBase
{
  /**
   * Created lazily by getInstance; the public constructor still allows other instances.
   */
  private static ExecOutputsAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized ExecOutputsAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new ExecOutputsAction())
      : insInstance;
  }

  public ExecOutputsAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "EXEC_OUTPUTS"),
      new ImageIcon(ResourceLoader.getResource("apps/images/exec_outputs.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "EXEC_OUTPUTS"));
		this.putValue("BasicToolTip", ResourceLoader.getString("apps/uilabels/AdcEditorPanel", "EXEC_OUTPUTS"));
    // Seeded from BreakpointCommand, so the action starts out matching the current setting.
    this.putValue("selected", new BreakpointCommand().getExecOutputs());
    this.trackOnlineState();
    this.trackDebugState();
  }

  @Override
  public void performAction(ActionEvent p_evt)
  {
    // The source must be an AbstractButton, or the cast throws; its selection after the click is
    // the new state.
    boolean newState = ((AbstractButton)p_evt.getSource()).isSelected();
    new BreakpointCommand().setExecOutputs(newState);
    // Stored after the setting is applied so both agree, then a refresh follows.
    this.putValue("selected", newState);
    new BreakpointCommand().refresh();
  }

  @Override
  public boolean updateAvailability()
  {
    // For example, online but outside debug mode gives "<html>" + label + "<br>" + the
    // DISABLED_NOT_DEBUG text + "</html>"; the offline reason is checked first.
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
