/*
 * Paints nothing, so the cell stays empty while keeping the size SymbolBase computes.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class BlankSymbol extends SymbolBase {
	@Override
	public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds,
			boolean isSelected) {
			//Left blank
	}
}
