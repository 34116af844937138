/*
 * Declares the sizing and painting contract shared by instruction widgets, two shared colors, and
 * a helper that reserves space for and draws the small upward arrow used beside enabled rungs and
 * one-shot coils.
 */
package com.renlalio.apps.pac.instwidget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import unnamed.DisplaySettings;

public interface WidgetView {

	Color COLOR_BLUE = Color.blue;
	Color COLOR_GREEN = new Color( 0, 128, 0 );

	/**
	 * 传递最大宽度,返回指令的尺寸
	 * @param g
	 * @param pane
	 * @param maxWidth
	 * @return
	 */
	Dimension computeSizeWithWidth( Graphics g,  DisplaySettings pane, int maxWidth );

	/**
	 * 绘制指令
	 * @param g
	 * @param size : ref size
	 * @param isDrawLabel
	 */
	void paintWidget( Graphics g,  DisplaySettings pane, Dimension size, boolean isDrawLabel );

	static class WidgetDrawing {
		
		/**
		 * Unscaled arrow size in pixels, width by height.
		 */
		private static final Dimension ARROW_SIZE = new Dimension( 7, 12 );
		
		public static int getArrowSpace(DisplaySettings pane){
			// Example: zoom 1.5 gives 10 plus 4, so 14.
			return (int) ( ARROW_SIZE.width * pane.getScale() ) + 4;
		}
		
		public static void drawArrow( Graphics2D g2d, DisplaySettings pane, int x, int y ) {
			// Assumes a BasicStroke; the stroke is halved for the arrow and put back afterwards.
			BasicStroke pure = (BasicStroke) g2d.getStroke();
			// Reduce the size of the stroke for the arrow
			g2d.setStroke( new BasicStroke( pure.getLineWidth() / 2f ) );
			double zoom = pane.getScale();
			double w = ARROW_SIZE.width * zoom;
			double h = ARROW_SIZE.height * zoom;
			// With zoom 1, x 10 and y 30: tip at 14,24, barbs out to 11,28 and 18,28, and the
			// shaft down to 14,36, so the arrow is centered on y.
			int sy = (int) ( y - h / 2 );
			int ex = x + 1;
			int mx = ex + (int) ( w / 2 );
			int rx = ex + (int) w;
			int ry = sy + (int) ( h * 2 / 5 );
			int dy = sy + (int) h;
			g2d.drawLine( ex, ry, mx, sy );
			g2d.drawLine( mx, sy, rx, ry );
			g2d.drawLine( mx, sy, mx, dy );
			// Restore the original stroke for the g2d
			g2d.setStroke( pure );
		}
		
	}
}
