/*
 * Draws an elbow at the cell midpoint: left edge to centre at height row, and from the top edge
 * down to it.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class CornerNorthWest extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;
    g.drawLine(0, this.row, x, this.row);
    g.drawLine(x, 0, x, this.row);
  }
}
