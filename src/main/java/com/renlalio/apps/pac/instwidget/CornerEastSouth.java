/*
 * Draws an elbow at the cell midpoint: down from height row to the bottom edge, and right to the
 * right edge.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class CornerEastSouth extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;
    g.drawLine(x, this.row, x, bounds.height);
    g.drawLine(x, this.row, bounds.width, this.row);
  }
}
