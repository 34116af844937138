/*
 * A plain border of one colour and a thickness in pixels; thickness 0 draws nothing and takes no
 * room.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class ColorBorder implements Border {

    private final Color color;
    private final int thickness;

    public ColorBorder(Color color, int thickness) {
        this.color = color;
        this.thickness = Math.max(0, thickness);
    }

    @Override
    public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
        if (thickness == 0) {
            return;
        }
        Color old = g.getColor();
        g.setColor(color);
        for (int i = 0; i < thickness; i++) {
            g.drawRect(x + i, y + i, width - 2 * i - 1, height - 2 * i - 1);
        }
        g.setColor(old);
    }

    @Override
    public Insets getBorderInsets(Component component) {
        return new Insets(thickness, thickness, thickness, thickness);
    }

    @Override
    public boolean isBorderOpaque() {
        return thickness > 0;
    }
}
