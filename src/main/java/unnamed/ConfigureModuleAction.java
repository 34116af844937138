/*
 * Menu action bound to one module that opens a ModuleConfigDialog for it on the main frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * Action to configure a module.
 *
 */
public class ConfigureModuleAction extends ActionBase
{
  private ModuleListener module = null;

  /**
   * Create action to configure a module.
   *
   * @param mod The module to configure.
   */
  protected ConfigureModuleAction(ModuleListener mod)
  {
    super("Configure Module...");
    module = mod;
  }

  @Override
  public void performAction(ActionEvent e)
  {
    // Both perform and actionPerformed end in the same dialog, so the action behaves the same
    // whichever entry point is called.
    actionPerformed(e);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    new ModuleConfigDialog(SwingUiHelper.getMainFrame(), module).setVisible(true);
  }
}
