/*
 * Toggle action for the widget tree view. A shared, lazily created instance reads the toggle
 * button's selected state in onAction and passes it to the editor window.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.jidesoft.swing.JideToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class TreeViewAction extends ActionBase {

  private static TreeViewAction instance = null;

  public static synchronized TreeViewAction getInstance() {
    // Synchronized so that concurrent first calls create only one shared instance; the constructor
    // stays public, so other instances can still be made.
    return (instance == null) ? (instance = new TreeViewAction()) : instance;
  }

  public TreeViewAction() {
    super("Tree View", new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/icons/widget_tree.png")));
  }


  @Override
  public void performAction(ActionEvent e) {
    // Requires the event to come from a JideToggleButton; any other source throws
    // ClassCastException.
    JideToggleButton button = (JideToggleButton)e.getSource();
    HtmlEditorWindow.getInstance().toggleTreeView(button.getModel().isSelected());
  }

}
