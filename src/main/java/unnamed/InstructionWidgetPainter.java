/*
 * Paints a SymbolBase instruction symbol in a ladder cell and reports its size. setHighlighted,
 * whatever its argument, moves to the cell origin, optionally draws a shadow copy offset by the
 * stroke width, then draws the symbol in the wire colour and moves back. Sizes come from the
 * widget's scaled size for the context column. getScaledHeight and getCachedSegments briefly map
 * even columns to the preceding odd column and restore context.column afterwards.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;

import com.renlalio.apps.pac.instwidget.SymbolBase;

public class InstructionWidgetPainter extends CellRenderer
{
    /**
     * Creates an instruction widget painter for the given rendering context.
     * @param context
     */
    public InstructionWidgetPainter(RenderContext context)
    {
        super(context);
    }

    @Override
    public void initialize() { }

    @Override
    public void setHighlighted(boolean highlighted)
    {
        RenderContext context = getContext();
        // This translation is undone at the end of the method; the Graphics is shared, so an exit
        // in between would leave later cells shifted.
        context.graphics.translate(context.x, context.y);
        SymbolBase widget = (SymbolBase) getWidget();
        Dimension size = new Dimension(context.width, context.height);
        DisplaySettings settings = context.settings;

        Color wireColor = settings.getWireColor();
        // The vertical offset is set on the widget before both paints so shadow and symbol use the
        // same row position.
        widget.setRow(context.verticalOffset);

        // Paint a shadow offset by the stroke width
        if (settings.isFocusable()) {
            // The shadow offset is the stroke width truncated plus one: a 2.0 stroke gives 3
            // pixels. The stroke must be a BasicStroke for the cast.
            int strokeWidth = (int) ((BasicStroke) context.graphics.getStroke()).getLineWidth() + 1;
            context.graphics.translate(strokeWidth, strokeWidth);
            context.graphics.setColor(ColorUtil.shadowOf(wireColor));
            widget.paintWidget(context.graphics, settings, size, false);
            // Undoes the shadow offset so the main symbol is drawn at the cell origin.
            context.graphics.translate(-strokeWidth, -strokeWidth);
        }

        context.graphics.setColor(wireColor);
        widget.paintWidget(context.graphics, settings, size, true);
        context.graphics.translate(-context.x, -context.y);
    }

    @Override
    public double getScaleFactor()
    {
        RenderContext context = getContext();
        SymbolBase widget = (SymbolBase) getWidget();
        // setColumn changes the widget before measuring, so the size returned depends on
        // context.column.
        widget.setColumn(context.column);
        Dimension widgetSize = widget.getScaledSize(context.graphics, context.settings);
        // The scale factor is the widget's scaled width in pixels.
        return widgetSize.width;
    }

    @Override
    public int[] getSegments()
    {
        RenderContext context = getContext();
        SymbolBase widget = (SymbolBase) getWidget();
        widget.setColumn(context.column);
        Dimension widgetSize = widget.getScaledSize(context.graphics, context.settings);
        return new int[] { widgetSize.height, widgetSize.height / 2 };
    }

    @Override
    public int getScaledHeight()
    {
        RenderContext context = getContext();
        int column = context.column;
        // Column 4 is measured as 3; odd columns and column 0 stay as they are. context.column is
        // restored next because the context is shared with other painters.
        context.column = (column > 0 && (column & 1) == 0) ? column - 1 : column;
        int baseHeight = (int) getScaleFactor();
        context.column = column;
        return baseHeight;
    }

    @Override
    public int[] getCachedSegments()
    {
        RenderContext context = getContext();
        int column = context.column;
        // Same remapping as getScaledHeight, here applied to the segment heights.
        context.column = (column > 0 && (column & 1) == 0) ? column - 1 : column;
        int[] segments = getSegments();
        context.column = column;
        return segments;
    }
}
