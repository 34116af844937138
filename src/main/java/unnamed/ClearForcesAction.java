/*
 * Menu action that clears forces by running a new ForceTagUpdater on its own thread, so perform
 * returns right away.
 */
package unnamed;

import java.awt.event.ActionEvent;

import com.renlalio.apps.pac.desktop.dataview2panel.ForceTagUpdater;

/**
 * Clear forces action.
 *
 */
public class ClearForcesAction extends ActionBase
{
  public ClearForcesAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcViewSpace", "CLEAR_FORCES"));
  }

  @Override
  public void performAction(ActionEvent e)
  {
    try
    {
      ForceTagUpdater updater = new ForceTagUpdater();
      
      // Failures inside the updater's run happen on that thread and are not caught by the catch
      // below.
      new Thread(updater).start();
    }
    catch(Exception ee)
    {
      LegacyLogger.log(ee); 
    }
  }
}
