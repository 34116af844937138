/*
 * Opens the HMI editor. A single lazily created action carries the editor's name and window icon,
 * and when fired it gets the HtmlEditorWindow singleton, creating it on first use, and shows it.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import unnamed.ActionBase;
import unnamed.ResourceLoader;

public class HtmlEditorAction extends ActionBase {

    /**
     * Singleton
     */
    private static HtmlEditorAction instance = null;

    public static synchronized HtmlEditorAction getInstance() {
        // The assignment inside the conditional both stores and returns the new action.
        return (instance != null) ? instance : (instance = new HtmlEditorAction());
    }

    @Override
	public void performAction(ActionEvent e) {
        HtmlEditorWindow.getInstance().showFrame();
    }

    protected HtmlEditorAction() {
        super("ProductivityHMI", new ImageIcon(ResourceLoader.getResource("apps/images/htmleditor/icons/hmieditor_window.png")));
        
        this.putValue("SHORTNAME", "ProductivityHMI");
        this.putValue(SHORT_DESCRIPTION, "ProductivityHMI");
    }
}
