/*
 * Menu action named "Send Backward" that moves the selected widget one step backward through the shared editor
 * window. It is enabled only while the widget is not already the rearmost.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class SendBackwardAction extends ActionBase {

  /**
   * @param zOrder the selected widget's z-order (0 is the front)
   * @param highestZOrder the highest z-order on the page (the rearmost widget)
   */
  public SendBackwardAction(int zOrder, int highestZOrder) {
    super("Send Backward");
    this.setEnabled(zOrder < highestZOrder);
  }

  @Override
  public void performAction(ActionEvent e) {
    HtmlEditorWindow.getInstance().moveSelectedBack();
  }
}
