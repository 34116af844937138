/*
 * Shared action that turns the editor's in-editor preview on or off to match the selection state
 * of the toggle button that fired it.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;
import com.jidesoft.swing.JideToggleButton;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class PreviewAction extends ActionBase {

	private static PreviewAction instance = null;

	public static synchronized PreviewAction getInstance() {
		if (instance == null)
			instance = new PreviewAction();
		return instance;
	}

	public PreviewAction() {
		super("Preview", new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/icons/preview_page.png")));
	}

	@Override
	public void performAction(ActionEvent event) {
		// The event source must be a JideToggleButton, as the toolbar's previewButton is; any
		// other source fails this cast.
		JideToggleButton button = (JideToggleButton) event.getSource();
		HtmlEditorWindow.getInstance()
				.preview(button.getModel().isSelected());
	}
}
