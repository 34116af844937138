/*
 * A menu action that calls HtmlEditorWindow.deleteGroupTab. getInstance lazily creates one shared
 * instance under the class lock, and any exception raised is logged instead of reaching the
 * caller.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.event.ActionEvent;

import unnamed.ActionBase;
import unnamed.LegacyLogger;

public class DeletePageGroupAction extends ActionBase {

	private static DeletePageGroupAction instance = null;

	protected static synchronized DeletePageGroupAction getInstance() {
		if (instance == null) {
			return instance = new DeletePageGroupAction();
		}
		return instance;
	}

	private DeletePageGroupAction() {
		super("Delete Page Group");
	}

	@Override
	public void performAction(ActionEvent e) {
		try {
			HtmlEditorWindow.getInstance().deleteGroupTab();
		} catch (Exception ex) {
			LegacyLogger.log(ex);
		}
	}

}
