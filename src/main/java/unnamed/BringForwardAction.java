/*
 * Menu action named "Bring Forward" that moves the selected widgets one step forward through the
 * shared editor window; onAction simply forwards to actionPerformed.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class BringForwardAction extends ActionBase {

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  public BringForwardAction(int selectionCount) {
    super("Bring Forward");
    // Enabled only when the caller passes a non-zero selection count; the state is fixed when the
    // action is built.
    this.setEnabled(selectionCount != 0);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    HtmlEditorWindow.getInstance().bringSelectedForward();
  }

}
