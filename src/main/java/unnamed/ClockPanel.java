/*
 * Draws an analog clock face from a Calendar and moves that calendar forward by real elapsed time
 * on each one-second Swing timer tick. start and stop control the timer, and setCalendar swaps the
 * displayed time and repaints. Both hands reuse the xPoints and yPoints arrays during one paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.Timer;

public class ClockPanel extends JPanel implements ActionListener
{
   /**
    * Scratch vertices for the quadrilateral hands; each hand overwrites them in turn during
    * paintComponent.
    */
   int[] xPoints = new int[4];

   int[] yPoints = new int[4];

   Calendar calendar;

   Timer timer;

   /**
    * Set at construction, so the first tick after start adds all the time since the panel was
    * built. A tick after stop and start adds the paused interval too.
    */
   long lastTimeMillis = System.currentTimeMillis();

   public ClockPanel()
   {
      this(Calendar.getInstance());
   }

   public ClockPanel(Calendar calendar)
   {
      this.calendar = calendar;
      // javax.swing.Timer fires actionPerformed on the event dispatch thread, so calendar updates
      // and painting share one thread. Nothing ticks until start is called.
      this.timer = new Timer(1000, this);
   }

   public void start()
   {
      timer.start();
   }

   public void stop()
   {
      timer.stop();
   }

   public void setCalendar(Calendar calendar)
   {
      this.calendar = calendar;
      repaint();
   }

   protected void paintComponent(Graphics g)
   {
      //Simple drawing
      Dimension d = getSize();
      g.setColor(getBackground());
      g.fillRect(0, 0, d.width, d.height);

      int centerX = d.width / 2;
      int centerY = d.height / 2;
      double radius = Math.min(centerX, centerY) * 0.9;     
      g.setColor(getForeground());    
      for(int i=1; i<=12; i++){
          // The angle is counter-clockwise from the positive x axis: i=12 gives -1.5π, which puts
          // the dot at the top, and i=3 gives 0, the right edge.
          double radians = Math.PI*(0.5 - i/6.0);
          g.fillOval((int)Math.floor(centerX+radius*Math.cos(radians))-2, (int)Math.floor(centerY-radius*Math.sin(radians))-2, 4, 4);
      }      

      int hours = calendar.get(Calendar.HOUR);      
      int minutes = calendar.get(Calendar.MINUTE);
      int seconds = calendar.get(Calendar.SECOND);
      
      // Hour angle clockwise from twelve, with the minutes adding a fraction; at 3:30 it is π(0.5
      // + 0.083) ≈ 0.58π.
      double a = Math.PI*(hours/6.0 + minutes/360.0);
      
      double length = Math.min(centerX, centerY) * 0.5;
      double adj = Math.min(centerX, centerY) * 0.05;
      // Vertex 0 is a tail 2*adj behind the center, vertices 1 and 3 sit adj to each side, and
      // vertex 2 is the tip at length. x uses +sin and y uses −cos, so angles run clockwise from
      // the top.
      xPoints[0]=(int)Math.round(centerX-2*adj*Math.sin(a))-1;
      xPoints[1]=(int)Math.round(centerX-adj*Math.cos(a));
      xPoints[2]=(int)Math.round(centerX+length*Math.sin(a))+1;
      xPoints[3]=(int)Math.round(centerX+adj*Math.cos(a));
      yPoints[0]=(int)Math.round(centerY+2*adj*Math.cos(a))-1;
      yPoints[1]=(int)Math.round(centerY-adj*Math.sin(a));
      yPoints[2]=(int)Math.round(centerY-length*Math.cos(a))+1;
      yPoints[3]=(int)Math.round(centerY+adj*Math.sin(a));
      g.setColor(getForeground());
      g.fillPolygon(xPoints, yPoints, 4);

      // The edges 0-1-2 and 2-3-0 get opposite colors, and the hour swaps which one is white.
      if((hours >= 0 && hours <= 6) || (hours >= 12 && hours <= 18)) {
          g.setColor(Color.white);
      } else {
          g.setColor(Color.black);
      }
      g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
      g.drawLine(xPoints[1], yPoints[1], xPoints[2], yPoints[2]);
      if((hours >= 0 && hours <= 6) || (hours >= 12 && hours <= 18)) {
          g.setColor(Color.black);
      } else {
          g.setColor(Color.white);
      }
      g.drawLine(xPoints[2], yPoints[2], xPoints[3], yPoints[3]);
      g.drawLine(xPoints[3], yPoints[3], xPoints[0], yPoints[0]);
      
      double length1 = Math.min(centerX, centerY) * 0.75;
      double adj1 = Math.min(centerX, centerY) * 0.04;
      // The minute hand turns π/30 per minute plus a fraction for the seconds; at 15 minutes 0
      // seconds a1 = 0.5π, pointing to three o'clock.
      double a1 = Math.PI * (minutes/30.0 + seconds/1800.0);
      xPoints[0]=(int)Math.round(centerX-2*adj1*Math.sin(a1))-1;
      xPoints[1]=(int)Math.round(centerX-adj1*Math.cos(a1));
      xPoints[2]=(int)Math.round(centerX+length1*Math.sin(a1))+1;
      xPoints[3]=(int)Math.round(centerX+adj1*Math.cos(a1));
      yPoints[0]=(int)Math.round(centerY+2*adj1*Math.cos(a1))-1;
      yPoints[1]=(int)Math.round(centerY-adj1*Math.sin(a1));
      yPoints[2]=(int)Math.round(centerY-length1*Math.cos(a1))+1;
      yPoints[3]=(int)Math.round(centerY+adj1*Math.sin(a1));
      g.setColor(getForeground());
      g.fillPolygon(xPoints, yPoints, 4);
      
      if(minutes < 30) {
          g.setColor(Color.white);
      } else {
          g.setColor(Color.black);
      }
      
      g.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1]);
      g.drawLine(xPoints[1], yPoints[1], xPoints[2], yPoints[2]);
      
      if(minutes < 30) {
          g.setColor(Color.black);
      } else {
          g.setColor(Color.white);
      }
      g.drawLine(xPoints[2], yPoints[2], xPoints[3], yPoints[3]);
      g.drawLine(xPoints[3], yPoints[3], xPoints[0], yPoints[0]);
      
      double length2 = Math.min(centerX, centerY) * 0.75;
      g.setColor(Color.black);
      // The second hand is a plain line that reuses a1; 45 seconds gives 1.5π, pointing left.
      a1 = Math.PI * seconds/30.0;
      g.drawLine(centerX, centerY, (int)Math.round(centerX+length2*Math.sin(a1)), (int)Math.round(centerY-length2*Math.cos(a1)));
   }

   public void actionPerformed(ActionEvent e)
   {
      long now = System.currentTimeMillis();
      // Adds the measured elapsed milliseconds instead of a fixed 1000, so late timer events do
      // not leave the clock behind and the calendar can hold a time other than now.
      calendar.setTime(new Date(calendar.getTimeInMillis()
            + (now - lastTimeMillis)));
      lastTimeMillis = now;
      repaint();
   }
}
