/*
 * Menu action that collapses every module through ModuleManager, logging any exception instead of
 * rethrowing it.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Action to collapse all modules.
 *
 */
public class CollapseAllAction extends ActionBase
{
  public CollapseAllAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "COLLAPSE_ALL"));
  }

  @Override
  public void performAction(ActionEvent e)
  {
    try
    {
      ModuleManager.getInstance().collapseAll();
    }
    catch(Exception ee)
    {
      LegacyLogger.log(ee);
    }
  }
}
