/*
 * A menu action that calls HtmlEditorWindow.deletePageTab. getInstance lazily creates one shared
 * instance under the class lock, and any exception from the delete is logged rather than thrown.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.event.ActionEvent;

import unnamed.ActionBase;
import unnamed.LegacyLogger;

public class DeletePageAction extends ActionBase {

	private static DeletePageAction instance = null;

	protected static synchronized DeletePageAction getInstance() {
		if (instance == null) {
			return instance = new DeletePageAction();
		}
		return instance;
	}
	
	private DeletePageAction() {
		super("Delete Editor Page");
	}
	
	@Override
	public void performAction(ActionEvent e) {
		try {
			HtmlEditorWindow.getInstance().deletePageTab();
		} catch (Exception ex) {
			LegacyLogger.log(ex);
		}
	}

}
