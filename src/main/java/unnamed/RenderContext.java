/*
 * Mutable holder for what a renderer needs while painting one cell: the table model, the display
 * settings, the graphics, and the current cell's row, column and bounds. One instance is reused
 * across cells, so each painter overwrites the fields before drawing, and graphics stays null
 * until setGraphics is called.
 */
package unnamed;

import java.awt.Graphics2D;

public class RenderContext
   {
   public RungTableModel model;
   public DisplaySettings settings;
   public Graphics2D graphics;

   // update as needed
   public int row, column;
   public int x, y, width, height, verticalOffset, padding;

   public RenderContext(RungTableModel model, DisplaySettings settings)
      {
      this.model = model;
      this.settings = settings;
      }

   public void setGraphics(Graphics2D graphics)
      {
      this.graphics = graphics;
      }

   public void setPosition(int row, int column) {
      this.row = row ;
      this.column = column;
   }

   public void setCellBounds(int row, int column, int x, int y,
                             int width, int height, int verticalOffset,
                             int padding)
      {
      this.row = row;
      this.column = column;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.verticalOffset = verticalOffset;
      this.padding = padding;
      }
   }
