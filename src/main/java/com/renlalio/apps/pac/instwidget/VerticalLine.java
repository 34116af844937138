/*
 * Draws a vertical line through the cell's horizontal midpoint over the full cell height, ignoring
 * row.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class VerticalLine extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    int x = bounds.width / 2;
    g.drawLine(x, 0, x, bounds.height);
  }
}
