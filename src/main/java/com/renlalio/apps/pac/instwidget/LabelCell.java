/*
 * Label of an instruction widget grid cell (a heading such as "Drivetrain"), drawn in the
 * widget's font on a transparent background.
 */
package com.renlalio.apps.pac.instwidget;

import javax.swing.JLabel;

public class LabelCell extends JLabel {

    public LabelCell() {
        this("");
    }

    public LabelCell(String text) {
        super(text);
        setOpaque(false);
    }
}
