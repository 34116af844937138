/*
 * Draws a full-width horizontal line at height row and a full-height vertical line through the
 * cell's midpoint.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class Cross extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;
    g.drawLine(0, this.row, bounds.width, this.row);
    g.drawLine(x, 0, x, bounds.height);
  }
}
