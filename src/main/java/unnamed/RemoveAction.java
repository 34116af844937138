/*
 * Singleton menu action that removes the legends currently selected in LegendManager; failures are
 * logged and not rethrown.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Action to remove the selected legends.
 *
 */
public class RemoveAction extends ActionBase
{
  private static RemoveAction instance = null;

  /**
   * Get action instance.
   *
   * @return The instance of this action.
   */
  protected static synchronized RemoveAction getInstance()
  {
    // Created on first request; the synchronized getter ensures only one instance is ever built.
    if(instance == null)
      instance = new RemoveAction();

    return instance;
  }

  /**
   * Private constructor.
   */
  private RemoveAction()
  {
    super("Remove");
  }

  /**
   * Remove selected legends.
   */
  @Override
  public void performAction(ActionEvent e)
  {
    try
    {
      LegendManager.getInstance().removeSelected();
    }
    catch(Exception ee)
    {
      LegacyLogger.log(ee);
    }
  }
}
