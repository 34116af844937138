/*
 * A module's picture with its ports marked: each port is a rectangle on the picture with its
 * color, and the highlighted ports are filled with their color over the picture. Without port
 * rectangles it shows the picture alone.
 */
package com.renlalio.common.model;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

public class PortIcon implements Icon {

	private static final float HIGHLIGHT_ALPHA = 0.5f;

	private final Icon icon;
	private final Rectangle[] portBounds;
	private final Color[] portColors;
	private boolean[] highlighted;

	public PortIcon(Icon icon) {
		this(icon, new Rectangle[0], new Color[0]);
	}

	public PortIcon(Icon icon, Rectangle[] portBounds, Color[] portColors) {
		this.icon = icon;
		this.portBounds = portBounds != null ? portBounds : new Rectangle[0];
		this.portColors = portColors != null ? portColors : new Color[0];
		this.highlighted = new boolean[this.portBounds.length];
	}

	/** Which ports are highlighted, by position; missing entries count as not highlighted. */
	public void setHighlighted(boolean[] highlighted) {
		this.highlighted = highlighted != null ? highlighted.clone() : new boolean[0];
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (icon != null) {
			icon.paintIcon(c, g, x, y);
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, HIGHLIGHT_ALPHA));
			for (int i = 0; i < portBounds.length; i++) {
				if (i < highlighted.length && highlighted[i] && portBounds[i] != null) {
					g2.setColor(i < portColors.length && portColors[i] != null ? portColors[i] : Color.YELLOW);
					Rectangle r = portBounds[i];
					g2.fillRect(x + r.x, y + r.y, r.width, r.height);
				}
			}
		} finally {
			g2.dispose();
		}
	}

	@Override
	public int getIconWidth() {
		return icon != null ? icon.getIconWidth() : 0;
	}

	@Override
	public int getIconHeight() {
		return icon != null ? icon.getIconHeight() : 0;
	}
}
