/*
 * Base for connector symbols: row gives the y of horizontal strokes, and the parity of column
 * picks the cell width.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.DisplaySettings;

public abstract class SymbolBase implements WidgetView
{
  public static int defaultWidth = 8;
  protected int row;
  protected int column;

  public void setColumn(int column)
  {
    this.column = column;
  }

  public void setRow(int row)
  {
    this.row = row;
  }

  public Dimension getScaledSize(Graphics g, DisplaySettings dc) {
    double w = 28.0D;
    double h = 30.0D;
    // odd columns use the narrow width
    if ((this.column & 1) == 1) {
      w = defaultWidth;
    }
    // The size is truncated after scaling: at scale 1.5 an even column gives 42 by 45 and an odd
    // one 12 by 45.
    double s = dc.getScale();
    return new Dimension((int)(w * s), (int)(h * s));
  }

  @Override
  public Dimension computeSizeWithWidth(Graphics g, DisplaySettings dc, int lineWidth) {
    Dimension oldSize = getScaledSize(g, dc);
    Dimension newSize = new Dimension(oldSize);
    // Only the width is overridden; the height still comes from the scaled default.
    newSize.width = lineWidth;
    return newSize;
  }
}
