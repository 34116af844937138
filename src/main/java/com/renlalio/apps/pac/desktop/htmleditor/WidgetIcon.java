/*
 * 16 by 16 icon of a gadget in the HMI editor tree, drawn from the gadget's own icon image.
 */
package com.renlalio.apps.pac.desktop.htmleditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

import unnamed.HmiGadget;

public class WidgetIcon implements Icon {
	private static final int SIZE = 16;

	private final HmiGadget gadget;

	public WidgetIcon(HmiGadget gadget) {
		this.gadget = gadget;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Image image = gadget.getIconImage();
		if (image != null) {
			g.drawImage(image, x, y, SIZE, SIZE, c);
		}
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}
}
