/*
 * Builds the horizontal-tile action with its localized label, icon and matching short name. It
 * keeps itself enabled only while ProjectManager reports an active project, re-checked on each
 * document view event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class WindowTileHorizontalAction extends ActionBase
{
  /**
   * Filled on the first getInstance call; later calls return the same object.
   */
  private static WindowTileHorizontalAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized WindowTileHorizontalAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new WindowTileHorizontalAction())
      : insInstance;
  }

  protected WindowTileHorizontalAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_HORZ_MI"),
      new ImageIcon(ResourceLoader.getResource("apps/images/tile_hor.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_HORZ_MI"));

    // Runs on every DocumentEvent2, so the enabled state tracks whether an active project exists.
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
    // One above the other: a single column.
    WindowTileAction.tile(MainWindow.getInstance().getWorkspacePane().getAllFrames(), 1);
  }
}
