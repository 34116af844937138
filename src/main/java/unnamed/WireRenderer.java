/*
 * Draws a vertical wire cell with Graphics2D, using the position, size, model row and display
 * settings held in the shared RenderContext. setHighlighted does all of the drawing and puts back
 * the colour it found. The other methods only turn the scale setting into pixel counts.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Renders a vertical wire segment.
 */

public class WireRenderer extends CellRenderer
{
    //##############################################
    public WireRenderer(RenderContext context) 
    {
        super(context);
    }

    //##############################################
    public void initialize()
    {

    }

    //##############################################
    public void setHighlighted(boolean highlighted)
    {
        RenderContext context = getContext();
        Graphics2D graphics = context.graphics;

        Color oldColor = graphics.getColor();

        // segWidth is the cell's right edge, e.g. x 10 and width 40 give 50.
        int segWidth = context.x + context.width;
        Color wireColor = context.settings.getWireColor();
        if (context.settings.isFocusable()) 
        {
            // The shadow line sits one stroke width past the right edge. The cast requires the
            // current stroke to be a BasicStroke.
            float delta = ((BasicStroke) graphics.getStroke()).getLineWidth();
            int x = (int) (segWidth + delta);
            graphics.setColor (ColorUtil.shadowOf (wireColor));
            graphics.drawLine (x, context.y, x, context.y + context.height - 1);
        }

        graphics.setColor(wireColor);
        // The wire goes at half of segWidth plus one, so the example above puts it at x 26.
        graphics.drawLine (segWidth / 2 + 1, context.y, segWidth / 2 + 1, context.y + context.height - 1);

        int offsetPixels = 0;
        // Main rows start the fill lower by verticalOffset plus 8 unscaled pixels, e.g. offset 4
        // at scale 1.5 gives a yOffset of 18. Other rows fill from the top.
        offsetPixels = context.model.isMainRow (context.row)
            ? context.verticalOffset + 8
            : 0;

        int yOffset = (int) (context.settings.getScale() * offsetPixels);
        graphics.fillRect (2, context.y + yOffset, context.width - 2, context.height - yOffset);

        graphics.setColor(oldColor);
    }

    //##############################################
    public double getScaleFactor ()
    {
        DisplaySettings displaySettings = getContext().settings;
        // At scale 1.5 this is 9.0, which getScaledHeight truncates to 9.
        return 6.0 * displaySettings.getScale();
    }

    //##############################################
    public int[] getSegments()
    {
        DisplaySettings displaySettings = getContext().settings;

        // At scale 1.5 the segments are 45 and 22, because the int cast truncates 22.5.
        double segSpace = 30.0 * displaySettings.getScale();
        return new int[]{(int) segSpace,  // left-hand side segment
                         (int) (segSpace / 2.0)}; // right-hand side segment
    }

    //##############################################
    public int getScaledHeight ()
    {
        return (int) getScaleFactor();
    }

    //##############################################
    public int[] getCachedSegments ()
    {
        return new int[]{0,0}; 
    }

}
