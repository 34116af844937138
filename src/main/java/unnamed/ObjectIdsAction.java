/*
 * Action that shows or hides object IDs in the editor window to match the selected state of the
 * toggle button that fired it; getInstance lazily creates one shared instance under the class
 * lock.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.jidesoft.swing.JideToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ObjectIdsAction extends ActionBase {
	private static ObjectIdsAction instance = null;
	
	public synchronized static ObjectIdsAction getInstance() {
		return (instance == null) ? instance = new ObjectIdsAction() : instance;
	}

	public ObjectIdsAction() {
		super("Object IDs", new ImageIcon(
				ResourceLoader.getResource("apps/images/htmleditor/icons/show_ids.png")));
	}

	@Override
	public void performAction(ActionEvent ev) {
		// The event source must be a JideToggleButton, otherwise the cast throws
		// ClassCastException.
		JideToggleButton btn = (JideToggleButton) ev.getSource();
		HtmlEditorWindow win = HtmlEditorWindow.getInstance();
		win.toggleObjectIds(btn.getModel().isSelected());
	}
}
