/*
 * Draws an elbow at the cell midpoint: from the top edge down to height row, then right to the
 * right edge.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class CornerNorthEast extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;
    g.drawLine(x, 0, x, this.row);
    g.drawLine(x, this.row, bounds.width, this.row);
  }
}
