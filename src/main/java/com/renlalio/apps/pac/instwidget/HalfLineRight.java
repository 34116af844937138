/*
 * Draws a horizontal line at height row from the cell's horizontal midpoint to its right edge.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class HalfLineRight extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    g.drawLine(bounds.width / 2, this.row, bounds.width, this.row);
  }
}
