/*
 * Builds the tile-windows action with its localized label, the horizontal-tile icon and a matching
 * short name. Unlike its sibling window actions, it registers no view listener, so nothing here
 * changes its enabled state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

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
    // TODO
  }
}
