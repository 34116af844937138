/*
 * Menu action named "Ungroup" in the HMI editor's popup menus that splits the selected widget
 * groups through the shared editor window.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class UngroupSelectedWidgetsAction extends ActionBase {

  public UngroupSelectedWidgetsAction() {
    super("Ungroup");
  }

  @Override
  public void performAction(ActionEvent e) {
    HtmlEditorWindow.getInstance().unGroupSelectedWidgets();
  }
}
