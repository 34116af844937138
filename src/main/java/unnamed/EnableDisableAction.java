/*
 * Singleton menu action that flips the enabled state of the legends currently selected in
 * LegendManager; any exception is logged rather than passed to the caller.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Action to toggle the enabled state of the selected legends.
 *
 */
public class EnableDisableAction extends ActionBase
{
  private static EnableDisableAction instance = null;

  /**
   * Get action instance.
   *
   * @return The instance of this action.
   */
  protected static synchronized EnableDisableAction getInstance()
  {
    // Created on first request; the synchronized getter keeps two threads from each building an
    // instance.
    if(instance == null)
      instance = new EnableDisableAction();

    return instance;
  }

  /**
   * Private constructor.
   */
  private EnableDisableAction()
  {
    super("Enable/Disable");
  }

  /**
   * Toggle selected legends.
   */
  @Override
  public void performAction(ActionEvent e)
  {
    try
    {
      LegendManager.getInstance().toggleSelected();
    }
    catch(Exception ee)
    {
      LegacyLogger.log(ee);
    }
  }
}
