/*
 * Shared action that asks the HtmlEditorWindow singleton to preview its content in a web browser;
 * the event it receives is not used.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlEditorWindow;

public class LaunchBrowserAction extends ActionBase {
	private static LaunchBrowserAction instance = null;

	/**
	 * Creates the shared instance on first use, under the class lock.
	 */
	public static synchronized LaunchBrowserAction getInstance() {
		if (instance == null)
			instance = new LaunchBrowserAction();
		return instance;
	}
	
	public LaunchBrowserAction() {
		super("Launch Browser", new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/icons/launch_browser.png")));
	}

	@Override
	public void performAction(ActionEvent arg0) {

		HtmlEditorWindow.getInstance().previewInBrowser();
	}

}
