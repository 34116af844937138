/*
 * Action labelled "Delete" with a delete icon; firing it, directly or via onAction, removes every
 * currently selected widget through the shared editor window.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class HmiDeleteAction extends ActionBase {

  @Override
  public void performAction(ActionEvent e) {
    this.actionPerformed(e);
  }

  public HmiDeleteAction() {
    super("Delete", new ImageIcon(ResourceLoader.getResource("apps/images/common/delete.png")));
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    HtmlEditorWindow.getInstance().deleteSelectedWidgets();
  }
  
}
