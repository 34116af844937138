/*
 * Menu action named "Align Top"; firing it, directly or through onAction, asks the shared editor
 * window to align the selected widgets to the top.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class AlignTopAction extends ActionBase {

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  public AlignTopAction() {
    super("Align Top");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    HtmlEditorWindow.getInstance().alignSelectedTop();
  }

}
