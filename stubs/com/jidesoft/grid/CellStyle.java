/*
 * Stand-in for the commercial JIDE Grids CellStyle: background, border and alignment that a table
 * applies to a rendered cell.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class CellStyle {
    private Color background;
    private Border border;
    private int horizontalAlignment = -1;

    public void setBackground(Color background) {
        this.background = background;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    /** Applies what this style sets to a rendered cell component. */
    void apply(Component component, boolean selected) {
        if (background != null && !selected) {
            component.setBackground(background);
        }
        if (border != null && component instanceof JComponent) {
            ((JComponent) component).setBorder(border);
        }
        if (horizontalAlignment >= 0 && component instanceof JLabel) {
            ((JLabel) component).setHorizontalAlignment(horizontalAlignment);
        }
    }
}
