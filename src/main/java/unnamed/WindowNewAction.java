/*
 * Builds the new-window action with its localized label, icon and matching short name. It enables
 * itself only while an active project exists, by listening for document view events.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class WindowNewAction extends ActionBase
{
  /**
   * Filled on the first getInstance call; later calls return the same object.
   */
  private static WindowNewAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized WindowNewAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new WindowNewAction())
      : insInstance;
  }

  protected WindowNewAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_NEW_MI"),
      new ImageIcon(ResourceLoader.getResource("apps/images/window_new.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_NEW_MI"));

    // Each DocumentEvent2 re-checks ProjectManager, so the action turns off as soon as no project
    // is active.
    EventBus.addListener(ProjectEvents.DocumentEvent2.class, new ViewListener()
    {
      @Override
      public void viewChanged(ProjectEvents.StateEvent<?> p_evt)
      {
        setEnabled(ProjectManager.getProject() != null);
      }
    });
  }

  @Override
  public void performAction(ActionEvent p_evt)
  {
    // TODO
  }
}
