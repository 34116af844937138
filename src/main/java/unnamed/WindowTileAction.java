/*
 * Builds the tile-windows action with its localized label, the horizontal-tile icon and a matching
 * short name. Unlike its sibling window actions, it registers no view listener, so nothing here
 * changes its enabled state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class WindowTileAction extends ActionBase
{
  /**
   * Created lazily by getInstance and shared by every caller.
   */
  private static WindowTileAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized WindowTileAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new WindowTileAction())
      : insInstance;
  }

  protected WindowTileAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_MI"),
      new ImageIcon(ResourceLoader.getResource("apps/images/tile_hor.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_TILE_MI"));
  }

  @Override
  public void performAction(ActionEvent p_evt)
  {
    JInternalFrame[] frames = MainWindow.getInstance().getWorkspacePane().getAllFrames();
    tile(frames, (int) Math.ceil(Math.sqrt(frames.length)));
  }

  /**
   * Lays the task windows of the desktop out side by side in the given number of columns, row by
   * row, each the same size.
   */
  static void tile(JInternalFrame[] frames, int columns)
  {
    if (frames.length == 0)
      return;
    JDesktopPane desktop = MainWindow.getInstance().getWorkspacePane();
    int rows = (frames.length + columns - 1) / columns;
    int width = desktop.getWidth() / columns;
    int height = desktop.getHeight() / rows;
    for (int i = 0; i < frames.length; i++)
      frames[i].setBounds((i % columns) * width, (i / columns) * height, width, height);
  }
}
