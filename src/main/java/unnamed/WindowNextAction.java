/*
 * Builds the next-window action with its localized label, icon, matching short name and the N
 * mnemonic. It stays enabled only while ProjectManager has an active project, re-checked on each
 * document view event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class WindowNextAction extends ActionBase
{
  /**
   * Created lazily by getInstance and shared by every caller.
   */
  private static WindowNextAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized WindowNextAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new WindowNextAction())
      : insInstance;
  }

  protected WindowNextAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_NEXT_MI"),
      new ImageIcon(ResourceLoader.getResource("apps/images/window_next.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_NEXT_MI"));
		// Stored as an Integer key code, the form Action.MNEMONIC_KEY expects.
		this.putValue(Action.MNEMONIC_KEY, new Integer('N'));

    // Enabled state is refreshed on every DocumentEvent2 from whether an active project exists.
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
