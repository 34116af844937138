/*
 * Menu action named "Select All" in the HMI editor's popup menus that selects every widget of
 * the page through the shared editor window.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class SelectAllWidgetsAction extends ActionBase {

  public SelectAllWidgetsAction() {
    super("Select All");
  }

  @Override
  public void performAction(ActionEvent e) {
    HtmlEditorWindow.getInstance().selectAllWidgets();
  }
}
