/*
 * Builds the vertical-tile action with its localized label, icon and matching short name. A
 * document-event listener keeps it enabled only while an active project exists.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class WindowTileVerticalAction extends ActionBase
{
  /**
   * Created lazily by getInstance and reused afterwards.
   */
  private static WindowTileVerticalAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized WindowTileVerticalAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new WindowTileVerticalAction())
      : insInstance;
  }

  protected WindowTileVerticalAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_VERT_MI"),
      new ImageIcon(ResourceLoader.getResource("apps/images/tile_ver.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_VERT_MI"));

    // Each DocumentEvent2 re-reads ProjectManager, switching the action off when no project is
    // active.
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
    // Side by side: one column a window.
    JInternalFrame[] frames = MainWindow.getInstance().getWorkspacePane().getAllFrames();
    WindowTileAction.tile(frames, Math.max(1, frames.length));
  }
}
