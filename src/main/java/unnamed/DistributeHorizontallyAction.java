/*
 * Menu action that spreads the selected widgets evenly along the horizontal axis through the
 * shared editor window; onAction forwards to actionPerformed.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class DistributeHorizontallyAction extends ActionBase {

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  public DistributeHorizontallyAction() {
    super("Distribute Horizontally");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    HtmlEditorWindow.getInstance().distributeHorizontally();
  }

}
