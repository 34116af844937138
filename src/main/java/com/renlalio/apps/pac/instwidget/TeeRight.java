/*
 * Draws a full-height vertical line at the cell midpoint with a branch at height row to the right
 * edge.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class TeeRight extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;
    g.drawLine(x, 0, x, bounds.height);
    g.drawLine(x, this.row, bounds.width, this.row);
  }
}
