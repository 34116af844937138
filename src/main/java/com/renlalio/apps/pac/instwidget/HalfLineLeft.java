/*
 * Draws a horizontal line at height row from the left edge to the cell's horizontal midpoint.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public class HalfLineLeft extends SymbolBase
{
  @Override
  public void paintWidget(Graphics g, DisplaySettings dc, Dimension bounds, boolean isSelected)
  {
    g.drawLine(0, this.row, bounds.width / 2, this.row);
  }
}
