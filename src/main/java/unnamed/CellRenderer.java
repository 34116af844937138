/*
 * Base for painting a widget into one cell of a ladder view. It shares a RenderContext with its
 * owner, and updateCellBounds rewrites that context before drawing. As a result, getWidgetWidth
 * always measures against the bounds of the most recent cell.
 */
package unnamed;

import com.renlalio.apps.pac.instwidget.WidgetView;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * Draws a widget on a cell.
 */
public abstract class CellRenderer
   {
   private RenderContext context;
   private WidgetView widget;

   protected CellRenderer(RenderContext context)
      {
      this.context = context;
      }

   public void setWidget(WidgetView widget)
      {
      this.widget = widget;
      }

   public WidgetView getWidget()
      {
      return widget;
      }

   /**
    * Returns the width of the widget for the current cell width, or 0 if there is no widget.
    */
   public int getWidgetWidth()
      {
      if (widget != null)
         {
         // The widget is sized against the context's current graphics, settings and cell width, so
         // the context needs graphics set first.
         return widget.computeSizeWithWidth(context.graphics, context.settings, context.width).width;
         }
      return 0;
      }

   public abstract void initialize();

   public abstract void setHighlighted(boolean b);

   public abstract double getScaleFactor();

   public abstract int[] getSegments();

   public int getScaledHeight() {
      // Truncates the scale factor, e.g. 2.7 gives 2.
      return (int) getScaleFactor();
   }

   public int[] getCachedSegments() {
      // No cache is kept here, so each call recomputes the segments.
      return getSegments();
   }

   public void onClick(JComponent content, Point p) {

   }

   protected RenderContext getContext()
      {
      return context;
      }

   protected void updateCellBounds(int row, int column, int x, int y, int width, int height, int verticalOffset, int padding)
      {
      context.setCellBounds(row, column, x, y, width, height, verticalOffset, padding);
      }
   }
