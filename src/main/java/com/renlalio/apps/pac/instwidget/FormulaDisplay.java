/*
 * Shows the text of a formula or value in an instruction widget, in the widget's plain font.
 */
package com.renlalio.apps.pac.instwidget;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class FormulaDisplay extends JLabel {

    public FormulaDisplay() {
        super("");
        setOpaque(false);
    }
}
