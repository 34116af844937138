/*
 * Draws the strip above the rung grid: a number centred over each pair of columns, then an
 * optional wrapped comment taken from row -1 of the table model. calculateSize measures the same
 * two parts that paintComponent draws, so the two must stay in step when either layout changes.
 * update applies that size and repaints. For a mutable model the component listens to its own
 * mouse events: a double-click opens task properties, and a popup trigger offers task properties
 * plus inserting or deleting a column across all rungs.
 */
package unnamed;

import com.renlalio.common.model.project.AdcTask;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ColumnHeader extends JComponent implements MouseListener
   {
   private ContentView view;

/**
 * The contents of row -1 is displayed on the comment row.
 */
////////////////////////////////////////////////////////////
   public ColumnHeader(ContentView view1)
   {
   view = view1;

   // Only a mutable model gets mouse handling; on other models clicks and popup triggers on the
   // header do nothing.
   if (view.getTableModel().isMutable())
      {
      this.addMouseListener(this);
      }
   }

////////////////////////////////////////////////////////////
   public String getCommentText()
   {
   return (String)view.getTableModel().getRowData(-1);
   }

////////////////////////////////////////////////////////////
   public void update()
   {
   Graphics g = getGraphics();

   // Nothing to size before the component can be drawn
   if (g == null) return;

   // Minimum, preferred and actual size are all set to the same value, so the header keeps the
   // measured size whichever of them the surrounding layout consults.
   Dimension d = calculateSize(g);
   g.dispose();
   setMinimumSize(d);
   setPreferredSize(d);
   setSize(d);
   repaint();
   }

////////////////////////////////////////////////////////////
   public Dimension calculateSize(Graphics g)
   {
   Dimension d = new Dimension();
   // Width follows the content view, so the comment wraps to the same width as the grid.
   d.width = view.getPreferredSize().width;

   Font f = g.getFont();
   DisplaySettings settings = view.getDisplaySettings();
   double scale = settings.getScale();

   // Gap added below the number line and again below the comment, scaled with the display; at
   // scale 1.5 it is (int)6.0 = 6 pixels.
   int displaySpacing = (int)(4 * scale);

   f = f.deriveFont((f.getSize2D()*(float)view.getScale()));
   // The number line is measured with the current font scaled by the view's zoom, e.g. a 12-point
   // font at view scale 2 is measured as 24 points.
   d.height = g.getFontMetrics(f).getHeight() + displaySpacing;

   // The comment is measured whenever it is visible, as paintComponent draws it.
   if (settings.isCommentVisible())
      {
      String s = getCommentText();

   // Do not show the comment if there is none
      if ((s != null) && (!s.isEmpty()))
         {
         DisplaySettings.TextStyle style = settings.getCommentStyle();
         f = style.font;
         f = f.deriveFont((float)(f.getSize2D() * scale));
         FontMetrics fm = g.getFontMetrics(f);

// Break the comments up into an arbitrary number of lines.
         Vector lines = SwingUiHelper.wrapText(s, d.width, fm);
         // Each wrapped line adds one comment line height; e.g. three lines of height 15 with
         // spacing 4 add 49 pixels.
         d.height += lines.size() * fm.getHeight() + displaySpacing;
         }
      }

   return d;
   }

   ////////////////////////////////////////////////////////////
   @Override
   public void paintComponent(Graphics g1)
   {
   // Painting is skipped while the view has no laid-out rows or columns or is dirty, so widths
   // from an unfinished layout are not drawn.
   if ((view.getNumRows() <= 0) || (view.getNumColumns() == 0) || view.isDirty()) return;

   Graphics2D g = (Graphics2D)g1;
   g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
   // scale the current font
   double scale = view.getScale();
   Font f = g.getFont();
   f = f.deriveFont(f.getSize2D() * (float)scale);
   g.setFont(f);

   FontMetrics fm = g.getFontMetrics();

   // start at 1 to skip column 0
   int j = 1;
   int y1;
   // Numbering starts after column 0, so x begins at that column's right edge.
   int x = view.getColumnWidth(0);
   // Each label spans two adjacent columns, and cellWidth is their combined width.
   int cellWidth = view.getColumnWidth(j) + view.getColumnWidth(j+1);
   // rowCount holds the model's column count, which bounds the loop.
   int rowCount = view.getTableModel().getColumnCount();

   while (j < rowCount)
      {
   // Display the column number centered on cells 1 & 2; 3 & 4; etc.
      String label = String.valueOf((j+1) / 2);
      y1 = fm.getLeading() + fm.getAscent();
      g.drawString(label, x + (cellWidth - fm.stringWidth(label))/2, y1);
      j += 2;
      x += cellWidth;
      cellWidth = view.getColumnWidth(j) + view.getColumnWidth(j+1);
      }

   // Draw the comment if comments are visible
   DisplaySettings settings = view.getDisplaySettings();
   if (settings.isCommentVisible())
      {
      String s = getCommentText();

      // Do not show the comment if there is none
      if ((s != null) && (!s.isEmpty()))
         {
         DisplaySettings.TextStyle style = settings.getCommentStyle();
         g.setColor(style.color);
         f = style.font;
         f = f.deriveFont((float)(f.getSize2D() * scale));
         Font savedFont = g.getFont();
         g.setFont(f);
         FontMetrics commentMetrics = g.getFontMetrics();
         // The first comment baseline sits below the number line: that line's full height, then
         // the comment ascent, then 4 pixels times the scale.
         y1 = fm.getHeight() + commentMetrics.getAscent() + (int)(4 * scale);
         x = view.getPreferredSize().width;

         // Break the comments up into an arbitrary number of lines.
         Vector lines = SwingUiHelper.wrapText(s, x, commentMetrics);
         // y1 advances by one line height even for empty lines, so blank lines in the comment keep
         // their space.
         int dy = commentMetrics.getHeight();

         for (int k = 0; k < lines.size(); k++)
            {
            s = (String)lines.elementAt(k);
            if (!s.isEmpty())
               {
               // Each line is placed across the full content width according to the comment
               // style's alignment.
               x = SwingUiHelper.alignedX(s, commentMetrics, view.getPreferredSize().width, style.alignment);
               // Tabs are drawn as single spaces.
               g.drawString(s.replaceAll("\t"," "), x, y1);
               }
            y1 += dy;
            }
         // Restores the scaled header font for any later drawing on this Graphics.
         g.setFont(savedFont);
         }
      }
   }

////////////////////////////////////////////////////////////
   @Override
   public void mouseClicked(MouseEvent e)
   {
   // Any double-click on the header acts while comments are shown; the click position is not
   // checked.
   if ((e.getClickCount() == 2) && (view.getDisplaySettings().isCommentVisible() ))
      {
      Object o = view.getTableModel().getProgramSource();

   // If the comments are visible, double-clicking in the comment area can edit the task properties.
      if (o instanceof AdcTask)
         {
         TaskPropertiesAction action = TaskPropertiesAction.getInstance();
         action.setTask((AdcTask)o);
         action.performAction((ActionEvent)null);
         }
      }
   }

   // unimplemented methods
////////////////////////////////////////////////////////////
   @Override
   public void mousePressed(MouseEvent e)
   {
   // The popup trigger comes with the press on some platforms, with the release on others.
   if (e.isPopupTrigger())
      mouseReleased(e);
   }

////////////////////////////////////////////////////////////
   @Override
   public void mouseReleased(MouseEvent e)
   {
   if (e.isPopupTrigger())
      {
   // bring up popup menu for comment area
      JPopupMenu menu = new JPopupMenu();

// Show the task properties pane.
      Object o = view.getTableModel().getProgramSource();
      if (o instanceof AdcTask)
         {
         TaskPropertiesAction action = TaskPropertiesAction.getInstance();
         action.setTask((AdcTask)o);
         menu.add(action);
         }

      // The view column under the pointer minus one gives the index passed to the insert and
      // delete actions, so view column 1 becomes index 0.
      int columnNumber = view.columnAt(e.getX()) - 1;

      JMenuItem item = new JMenuItem(InsertColumnAction.forIndex(columnNumber, true));
      item.setText("Insert Column for All Rungs");
      menu.add(item);

      item = new JMenuItem(DeleteColumnAction.forColumn(columnNumber, true));
      item.setText("Delete Column for All Rungs");
      menu.add(item);

      // Display the popup menu.
      menu.show(e.getComponent(), e.getX(), e.getY());
      }
   }

////////////////////////////////////////////////////////////
   @Override
   public void mouseEntered(MouseEvent e)
   {

   }

////////////////////////////////////////////////////////////
   @Override
   public void mouseExited(MouseEvent e)
   {

   }
   }
