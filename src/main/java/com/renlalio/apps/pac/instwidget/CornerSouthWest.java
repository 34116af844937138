/*
 * Draws the same shape as CornerWestSouth: left edge to the midpoint at height row, then down to
 * the bottom edge.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class CornerSouthWest extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;
    g.drawLine(0, this.row, x, this.row);
    g.drawLine(x, this.row, x, bounds.height);
  }
}
