/*
 * Pressed look of a button icon: the icon drawn one pixel down and to the right.
 */
package com.renlalio.apps.plaf.borg.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PressedIcon implements Icon {

    private final ImageIcon icon;

    public PressedIcon(ImageIcon icon) {
        this.icon = icon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x + 1, y + 1);
    }

    @Override
    public int getIconWidth() {
        return icon.getIconWidth() + 1;
    }

    @Override
    public int getIconHeight() {
        return icon.getIconHeight() + 1;
    }
}
