/*
 * Menu action named "Send to Back" that moves the selected widget to the back, behind all others through the shared editor
 * window. It is enabled only while the widget is not already the rearmost.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class SendToBackAction extends ActionBase {

  /**
   * @param zOrder the selected widget's z-order (0 is the front)
   * @param highestZOrder the highest z-order on the page (the rearmost widget)
   */
  public SendToBackAction(int zOrder, int highestZOrder) {
    super("Send to Back");
    this.setEnabled(zOrder < highestZOrder);
  }

  @Override
  public void performAction(ActionEvent e) {
    HtmlEditorWindow.getInstance().moveSelectedToBack();
  }
}
