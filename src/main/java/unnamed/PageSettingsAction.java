/*
 * Action bound to one page, identified by a group name and a page number. Each time it fires it
 * opens a new modal PageSettingsDialog centred on the main frame. The stored listener is handed to
 * every dialog, so the dialog's change notifications reach the caller.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

public class PageSettingsAction extends ActionBase {
	private String pageName = null;
	private Integer pageNumber = 0;
	private PropertyChangeListener listener;

	public PageSettingsAction(String pageName, int pageNumber, PropertyChangeListener propertyChangeListener) {
		super("Page Settings", new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/settings.png")));
		listener = propertyChangeListener;
		setPageName(pageName);
		setPageNumber(pageNumber);
	}

	private void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	@Override
	public void performAction(ActionEvent e) {
		PageSettingsDialog dlg = new PageSettingsDialog(pageName, pageNumber, listener);
		dlg.setLocationRelativeTo(SwingUiHelper.getMainFrame());
		dlg.setVisible(true);
	}

	/**
	 * Public so the page name can change after construction; the next dialog opened uses the new
	 * name.
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
}
