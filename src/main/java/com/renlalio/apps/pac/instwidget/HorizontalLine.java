/*
 * Draws a horizontal line at height row across the full cell width, from the left edge to the
 * right edge.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class HorizontalLine extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    g.drawLine(0, this.row, bounds.width, this.row);
  }
}
