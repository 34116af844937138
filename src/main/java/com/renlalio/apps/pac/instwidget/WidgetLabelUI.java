/*
 * Shared label look of instruction widgets; labels given it take their font from their parent.
 */
package com.renlalio.apps.pac.instwidget;

import javax.swing.plaf.basic.BasicLabelUI;

public class WidgetLabelUI extends BasicLabelUI {

	private static final WidgetLabelUI instance = new WidgetLabelUI();

	public static WidgetLabelUI getInstance() {
		return instance;
	}

	private WidgetLabelUI() {
	}
}
