/*
 * Builds the previous-window action with its localized label, icon, matching short name and the P
 * mnemonic. A document-event listener keeps it enabled only while an active project exists.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class WindowPrevAction extends ActionBase
{
  /**
   * Filled on the first getInstance call and reused afterwards.
   */
  private static WindowPrevAction insInstance = null;

  /**
   * This method returns the true singleton instance of this class
   */
  public static synchronized WindowPrevAction getInstance()
  {
    return insInstance == null
      ? (insInstance = new WindowPrevAction())
      : insInstance;
  }

  protected WindowPrevAction()
  {
    super(ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_PREV_MI"),
      new ImageIcon(ResourceLoader.getResource("apps/images/window_prev.png")));

		this.putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "WIN_PREV_MI"));
		// Stored as an Integer key code, the form Action.MNEMONIC_KEY expects.
		this.putValue(Action.MNEMONIC_KEY, new Integer('P'));

    // Each DocumentEvent2 re-reads ProjectManager, so the action follows whether a project is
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
    // TODO
  }
}
