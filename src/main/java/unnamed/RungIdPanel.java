/*
 * Paints the column of rung identifiers beside the ladder, one entry per row of the view's table
 * model. update sizes the panel to the width of the expected widest label and to the view's
 * height. paintComponent walks the rows top to bottom, adding spacing and heights to find each
 * row's y, and paints only rows that meet the clip. Each row's bounds go into the shared
 * RenderContext, and paintRungId then reads them to shade disabled or alternate rows and draw the
 * id text.
 */
package unnamed;

import com.renlalio.common.model.rll.RllRung;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class RungIdPanel extends JComponent
   {
   /**
    * Room reserved for a status icon or a breakpoint marker, whichever is wider; computed once for
    * the class.
    */
   private static int labelWidth = Math.max(StatusIconPainter.getMaxIconSize().width, BreakpointPainter.getMarkerSize().width);

   private ContentView view;  // reference to how the data is presented
   private RenderContext context;
   private CellRenderer widget;
   private Color shadeColor;
   
   public RungIdPanel(ContentView view)
      {
      this.view = view;
      this.context = new RenderContext(view.getTableModel(), view.getDisplaySettings());
      }

   public void setWidget(CellRenderer widget)
      {
      this.widget = widget;
      // The widget is initialized as soon as it is set, so it is ready before any painting.
      widget.initialize();
      }

   public RenderContext getContext()
      {
      return context;
      }

   public void update()
      {
      Graphics g = getGraphics();
      if (g == null)
         return;

      // getRungNumberWidth measures with this Graphics, so the null check has to come first.
      Dimension size = new Dimension(getRungNumberWidth(g), getRowHeight());
      g.dispose();
      setMinimumSize(size);
      setPreferredSize(size);
      setSize(size);
      repaint();
      }

   public int getRungNumberWidth(Graphics g)
      {
      double scale = view.getScale();
      Font f = g.getFont();
      f = f.deriveFont((float)(f.getSize2D() * scale));
      FontMetrics fm = g.getFontMetrics(f);
      RungTableModel model = view.getTableModel();
      int end = model.getRowCount();
      int max = 0;
      RllRung r = null;
      for (int i = 0; i < end; i++)
         {
         r = (RllRung)model.getRowData(i);
         max = Math.max(max, r.getSubRungNumber());
         }

      // The label uses the last row's rung number with the largest subrung number, e.g. rung 12
      // and subrung 3 give "12.3"; with no rows it is empty.
      String label = ((r != null) ? Integer.valueOf(r.getRungNumber()) : "") + (max > 0 ? "." + max : "");

      // A trailing space, plus 2 pixels and the icon width scaled together, pad the text.
      return fm.stringWidth(label + " ") + (int)((2 + labelWidth) * scale);
      }

   public int getRowHeight()
      {
      return view.getPreferredSize().height;
      }

   @Override
   public void paintComponent(Graphics g1)
      {
      if (!view.isReady()) return;

      Graphics2D g = (Graphics2D)g1;
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
      Rectangle clip = g.getClipBounds();
      // The top limit is moved up one scaled unit, so a row starting just above the clip is still
      // painted.
      int clipTop = clip.y - (int)(RowListView.pixelsPerUnit * context.settings.getScale());
      int clipBottom = clip.y + clip.height;

      g.setColor(getForeground());
      context.setGraphics(g);
      shadeColor = ColorUtil.shadowOf(getBackground());
      int width = getWidth();
      int end = context.model.getRowCount();
      for (int rung = 0, i = 0; rung < end; rung++)
         {
         // The spacing before a row is added before its top is recorded; e.g. spacing 4 and height
         // 30 put rung 0 at y 4 and rung 1 at y 38.
         i += view.getRowSpacing(rung);
         int height = view.getRowHeight(rung);
         if (i + height > clipTop)
            {
            int verticalOffset = view.getTitleHeight(rung)+ view.getRungIdOffset(rung);
            context.setCellBounds(rung, 0, 0, i, width, height, verticalOffset, 0);
            paintRungId();
            }
         i += height;
         // Stops once the running total passes the bottom of the clip.
         if (i > clipBottom)
            break;
         }
      }

   protected CellRenderer getWidget()
      {
      return widget;
      }

   protected ContentView getView()
      {
      return view;
      }

   protected void paintRungId()
      {
      RllRung data = (RllRung)view.getTableModel().getRowData(context.row);
      if (data == null)
         return;

      Graphics g = context.graphics;
      boolean disabled = data.getDisabled();
      // Disabled rows are always shaded with the view's disabled colour; with alternate shading
      // on, odd rung numbers get a shade derived from the background.
      if (disabled || (context.settings.isAlternateRowShading() && ((data.getRungNumber() % 2) == 1)))
         {
         Color fg = g.getColor();
         g.setColor(disabled ? view.getDisabledRowColor() : shadeColor);
         g.fillRect(context.x, context.y, context.width, context.height);
         g.setColor(fg);
         }
      Font f = g.getFont();
      g.setFont(f.deriveFont((float)(f.getSize2D() * context.settings.getScale())));
      FontMetrics fm = g.getFontMetrics();
      // The baseline sits half an ascent below the row top plus its vertical offset.
      int x = 2, y = context.y + context.verticalOffset + fm.getAscent() / 2;
      String s = data.getRungId();
      g.drawString(s, x, y);

      if (widget != null)
         {
         widget.setHighlighted(false);
         }
      // Restores the unscaled font, because the scale is applied afresh for each row; without this
      // the size would compound from row to row.
      g.setFont(f);
      }
   }
