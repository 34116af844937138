/*
 * Draws a full-height vertical line at the cell midpoint with a branch at height row from the left
 * edge.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class TeeLeft extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;
    g.drawLine(0, this.row, x, this.row);
    g.drawLine(x, 0, x, bounds.height);
  }
}
