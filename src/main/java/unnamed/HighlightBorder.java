/*
 * Paints a 4-pixel border that is green when highlighted and the set color (blue by default)
 * otherwise. For LineGadget
 * components it also draws short end markers at both ends. The insets equal thickness on every
 * side.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Line2D;

import javax.swing.ImageIcon;
import javax.swing.border.AbstractBorder;

public class HighlightBorder extends AbstractBorder {
	private ImageIcon icon = new ImageIcon(ResourceLoader.getResource("apps/images/locked_desktop.png"));
    private Color color;
    private int thickness;
    private boolean highlighted = false;
    
    /**
     * Uses the given color and inset thickness; the no-argument constructor uses blue and 0, which
     * gives empty insets.
     */
    public HighlightBorder(Color color, int thickness) {
        this.color = color;
        this.thickness = thickness;
    }
    
    /** Creates a new instance of HighlightBorder
     */
    public HighlightBorder() {
        color = Color.blue;
        thickness = 0;
    }
    
    public void paintBorder(final Component c,
            final Graphics g, final int x, final int y, 
            final int width, final int height) {
    	super.paintBorder(c, g, x, y, width, height);
    	
    	Image image = null;
    	int depth = 10;
        
        // The state of highlighted decides the color: green when highlighted, else the color
        // given at construction.
        Color paintColor = highlighted ? Color.GREEN : this.color;

        if(g instanceof Graphics2D) {
            final Graphics2D g2d = (Graphics2D)g;
            g2d.setColor(paintColor);
            g2d.setStroke(new BasicStroke(4.0F));
            // Each end gets a vertical tick from y-5 to y+5 and a 10-pixel horizontal stroke at
            // y+5. The right end is placed from width rather than x.
            if (c instanceof LineGadget) {
            	// end markers at both sides of the line
            	int y2 = -5;
                g2d.draw(new Line2D.Double(x+0.0, y+y2, x+0.0, y+y2+depth));
            	g2d.draw(new Line2D.Double(x+0.0, y+5.0, x+10.0, y+5.0));
            	
            	g2d.draw(new Line2D.Double(width-1.0, y+y2, width-1.0, y+y2+depth));
            	g2d.draw(new Line2D.Double(width-0.0, y+5.0, width-10.0, y+5.0));
            }
        }
    }
    
    public Insets getBorderInsets(final Component c) {
        return (getBorderInsets(c, new Insets(this.thickness,
                this.thickness, this.thickness, this.thickness)));
    }
    
    public Insets getBorderInsets(final Component c, final Insets insets) {
        // All four sides are set to thickness in the caller's Insets object, which is returned so
        // it can be reused.
        insets.left = insets.top = insets.right = 
                insets.bottom = this.thickness;
        
        return insets;
    }
    
    public boolean isBorderOpaque() {
        return false;
    }
}
