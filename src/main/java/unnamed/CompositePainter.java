/*
 * Renders an AbstractInstructionWidget stacked as header, operands, then base body within a cell.
 * getScaleFactor takes the widest of header, base and operands; getSegments adds the three heights
 * and places the midline through the body. setHighlighted picks a header height so the body
 * centres on context.verticalOffset, lays out header and operands, paints with an optional shadow,
 * then restores the translation.
 */
package unnamed;

import com.renlalio.apps.pac.instwidget.AbstractInstructionWidget;

import java.awt.BasicStroke;
import java.awt.Dimension;

public class CompositePainter extends CellRenderer
{
    public CompositePainter(RenderContext context)
    {
        super(context);
    }

    @Override
    public void initialize() { }

    @Override
    public void setHighlighted(boolean highlighted)
    {
        RenderContext context = getContext();
        DisplaySettings settings = context.settings;
        context.graphics.translate(context.x, context.y);
        AbstractInstructionWidget widget = (AbstractInstructionWidget) getWidget();
        Dimension widgetSize = widget.computeSizeWithWidth(context.graphics, settings, context.width);
        // operandsHeight is the widget width less the leading offset at the current scale, e.g.
        // 100 - 12 = 88, and is what getOperandHeight receives.
        int operandsHeight = widgetSize.width - widget.getLeadingOffset(settings.getScale());
        int requiredHeight = widget.getOperandHeight(context.graphics,
                settings, operandsHeight);
        // Chosen so the body's middle lands on verticalOffset: offset 80, body 40 and operands 25
        // give a header of 35, and 35 + 25 + 20 = 80.
        int headerHeight = context.verticalOffset - widgetSize.height / 2 - requiredHeight;
        widget.layoutHeader(context.graphics, settings, new Dimension(widgetSize.width, headerHeight));
        // Each translation moves past the part just laid out, so the body is painted below header
        // and operands.
        context.graphics.translate(0, headerHeight);
        widget.layoutOperands(context.graphics, settings, new Dimension(widgetSize.width, requiredHeight));
        context.graphics.translate(0, requiredHeight);

        Dimension size = new Dimension(widgetSize.width, widgetSize.height);
        if (settings.isFocusable()) {
            // Shadow offset is the stroke width truncated plus one.
            int strokeWidth = (int) ((BasicStroke) context.graphics.getStroke()).getLineWidth() + 1;
            context.graphics.translate(strokeWidth, strokeWidth);
            widget.paintWidget(context.graphics, settings, size, false);
            context.graphics.translate(-strokeWidth, -strokeWidth);
        }

        widget.paintWidget(context.graphics, settings, size, true);
        // Reverses the cell origin move and both header and operand moves in one step.
        context.graphics.translate(-context.x, -context.y - headerHeight - requiredHeight);
    }

    @Override
    public double getScaleFactor()
    {
        RenderContext context = getContext();
        DisplaySettings settings = context.settings;
        AbstractInstructionWidget widget = (AbstractInstructionWidget) getWidget();
        int headerWidth = widget.getHeaderWidth(context.graphics, settings);
        Dimension coilSize = widget.computeBaseSize(context.graphics, settings);
        // With no Graphics the operand width is taken as 0.
        int operandsWidth = context.graphics == null ? 0 :
            widget.getOperandWidth(context.graphics, settings);
        return Math.max(headerWidth, Math.max(coilSize.width, operandsWidth));
    }

    @Override
    public int[] getSegments()
    {
        RenderContext context = getContext();
        DisplaySettings settings = context.settings;
        AbstractInstructionWidget widget = (AbstractInstructionWidget) getWidget();
        Dimension widgetSize = widget.computeSizeWithWidth(context.graphics, settings, context.width);
        int headerHeight = widget.getHeaderHeight(context.graphics, settings, widgetSize.width);
        int operandsHeight = widgetSize.width - widget.getLeadingOffset(settings.getScale());
        // With no Graphics the operand height is taken as 0, matching getScaleFactor.
        int requiredHeight = context.graphics == null ? 0 : widget.getOperandHeight(context.graphics,
                settings, operandsHeight);
        // Header 10, operands 20 and body 40 give {70, 50}; the second value is the body's
        // midline.
        int[] segments = new int[] { headerHeight + requiredHeight + widgetSize.height,
            headerHeight + requiredHeight + widgetSize.height / 2 };
        return segments;
    }
}
