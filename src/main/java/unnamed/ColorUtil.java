/*
 * Colours of the user interface: the check mark, disabled drawing and read-only background
 * colours, and helpers that derive a dimmed (disabled) colour or a darker shade or shadow of a
 * colour.
 */
package unnamed;

import java.awt.Color;

public final class ColorUtil {

    /** Colour of check marks in tag tables. */
    public static final Color CHECK_COLOR = new Color(0x00, 0x80, 0x00);
    /** Colour of disabled text and drawing. */
    public static final Color DISABLED_COLOR = Color.GRAY;
    /** Background of cells that cannot be edited. */
    public static final Color READ_ONLY_BACKGROUND = new Color(0xF0, 0xF0, 0xF0);

    /** Factor of the shadow drawn under wires and instructions. */
    private static final double SHADOW_FACTOR = 0.7;

    private ColorUtil() {
    }

    /** The colour blended half-way to light gray, as drawn when disabled. */
    public static Color dimmed(Color color) {
        Color gray = Color.LIGHT_GRAY;
        return new Color((color.getRed() + gray.getRed()) / 2, (color.getGreen() + gray.getGreen()) / 2,
                (color.getBlue() + gray.getBlue()) / 2, color.getAlpha());
    }

    /** The colour with each component multiplied by factor (below 1 is darker). */
    public static Color shade(Color color, double factor) {
        return new Color(scale(color.getRed(), factor), scale(color.getGreen(), factor),
                scale(color.getBlue(), factor), color.getAlpha());
    }

    /** The darker colour of the shadow of something drawn in the given colour. */
    public static Color shadowOf(Color color) {
        return shade(color, SHADOW_FACTOR);
    }

    private static int scale(int component, double factor) {
        return Math.max(0, Math.min(255, (int) Math.round(component * factor)));
    }
}
