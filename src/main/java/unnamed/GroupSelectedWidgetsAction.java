/*
 * Menu action that groups the selected widgets through the shared editor window; onAction forwards
 * to actionPerformed.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

public class GroupSelectedWidgetsAction extends ActionBase {

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  public GroupSelectedWidgetsAction() {
    super("Group Selected Widgets");
    // Enablement is read from the editor window only once, when the action is built, so it matches
    // the selection only if the action is created fresh, as the popup menu does.
    this.setEnabled(HtmlEditorWindow.getInstance().areMultipleSelected());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    HtmlEditorWindow.getInstance().groupSelectedWidgets();
  }

}
