/*
 * Draws the same shape as TeeDown: a full-width line at height row with a branch from the midpoint
 * to the bottom.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class TeeDownAlt extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;

    g.drawLine(0, this.row, bounds.width, this.row);
    g.drawLine(x, this.row, x, bounds.height);
  }
}
