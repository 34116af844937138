/*
 * Singleton menu action that asks LegendManager to remove every legend; failures are logged and
 * not rethrown.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Action to remove all legends.
 *
 */
public class RemoveAllAction extends ActionBase
{
  private static RemoveAllAction instance = null;

  /**
   * Get action instance.
   *
   * @return The instance of this action.
   */
  protected static synchronized RemoveAllAction getInstance()
  {
    // Created on first request; the synchronized getter ensures only one instance is ever built.
    if(instance == null)
      instance = new RemoveAllAction();

    return instance;
  }

  /**
   * Private constructor.
   */
  private RemoveAllAction()
  {
    super("Remove All");
  }

  /**
   * Remove all legends
   */
  @Override
  public void performAction(ActionEvent e)
  {
    try
    {
      LegendManager.getInstance().removeAllLegends();
    }
    catch(Exception ee)
    {
      LegacyLogger.log(ee);
    }
  }
}
