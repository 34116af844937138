/*
 * Builds the cascade-windows action with its localized label, icon and a short name equal to the
 * label. A listener keeps it enabled only while ProjectManager reports an active project.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class WindowCascadeAction extends ActionBase
{
  /**
   * Created lazily by getInstance and shared by every caller.
   */
  private static WindowCascadeAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized WindowCascadeAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new WindowCascadeAction())
      : insInstance;
  }

  protected WindowCascadeAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_CASCADE_MI"),
      new ImageIcon(ResourceLoader.getResource("apps/images/cascade.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_CASCADE_MI"));

    // Re-evaluated on every DocumentEvent2, so the enabled state follows whether an active project
    // exists at that moment.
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
    // Each task window two thirds of the desktop, each one a step down and right of the one
    // before, the last on top.
    JDesktopPane desktop = MainWindow.getInstance().getWorkspacePane();
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++)
    {
      JInternalFrame frame = frames[frames.length - 1 - i];
      frame.setBounds(i * 24, i * 24, desktop.getWidth() * 2 / 3, desktop.getHeight() * 2 / 3);
      frame.toFront();
    }
  }
}
