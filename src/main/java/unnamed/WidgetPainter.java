/*
 * Lays out and paints an InstructionWidget that has a comment block above rungs placed from a
 * ColumnMetrics. initialize sizes the widget to its label bounds and lays out its component tree.
 * getScaleFactor and getSegments report width and heights. setHighlighted lays out the comment and
 * rungs, then paints with an optional shadow. setRungLayout must be called before setHighlighted,
 * because rungLayout is otherwise null.
 */
package unnamed;

import com.renlalio.apps.pac.instwidget.InstructionWidget;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Lays out and paints an instruction widget including its comment block and
 * rungs, using the column metrics set via
 * {@link #setRungLayout(ColumnMetrics) setRungLayout}.
 */
public class WidgetPainter extends CellRenderer
{
    private ColumnMetrics rungLayout;

    private static void layoutRecursively(Container container)
    {
        // The parent is laid out before its children so each child is laid out inside its parent's
        // new bounds.
        container.doLayout();
        for (Component child : container.getComponents())
            if (child instanceof Container)
                layoutRecursively((Container) child);
    }

    /**
     * Creates an WidgetPainter.
     * @param context the rendering context
     */
    public WidgetPainter(RenderContext context)
    {
        super(context);
    }

    public void setRungLayout(ColumnMetrics rungLayout)
    {
        this.rungLayout = rungLayout;
    }

    @Override
    public void setHighlighted(boolean highlighted)
    {
        RenderContext context = getContext();
        // Padding is part of this offset; it is undone together with the title height in the final
        // translation.
        context.graphics.translate(context.x, context.y + context.padding);
        InstructionWidget widget = (InstructionWidget) getWidget();
        Dimension widgetSize = widget.computeSize(context.graphics, context.settings);

        DisplaySettings settings = context.settings;

        // Lay out the comment block
        int titleBlockHeight = widget.getCommentBlockHeight();
        // The comment is laid out at the widget's full width and its own block height.
        widget.layoutComment(context.graphics, settings, new Dimension(widgetSize.width, titleBlockHeight));

        // Lay out the rungs
        int rungHeight = widget.layoutRungs(context.row, rungLayout.getColumnWidths(),
                rungLayout.getColumnStarts(), rungLayout.getColumnHeights(), titleBlockHeight);

        // The painted height is the height returned by layoutRungs, not the height from
        // computeSize.
        Dimension size = new Dimension(widgetSize.width, rungHeight);
        // Moves below the comment block so the rungs are painted under it.
        context.graphics.translate(0, titleBlockHeight);

        if (settings.isFocusable()) {
            // Shadow offset is the stroke width truncated plus one, as in the other painters.
            int strokeWidth = (int) ((BasicStroke) context.graphics.getStroke()).getLineWidth() + 1;
            context.graphics.translate(strokeWidth, strokeWidth);
            widget.paintWidget(context.graphics, settings, size, false);
            context.graphics.translate(-strokeWidth, -strokeWidth);
        }

        widget.paintWidget(context.graphics, settings, size, true);
        // One combined translation reverses both the origin move with padding and the title-block
        // move.
        context.graphics.translate(-context.x, -context.y - context.padding - titleBlockHeight);
    }

    @Override
    public void initialize()
    {
        RenderContext context = getContext();
        InstructionWidget widget = (InstructionWidget) getWidget();
        Rectangle bounds = widget.getLabelBounds(context.graphics, context.settings);
        // Bounds must be set before the recursive layout, since the layout works from the widget's
        // current size.
        widget.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        layoutRecursively((Container) widget);
    }

    @Override
    public double getScaleFactor()
    {
        RenderContext context = getContext();
        DisplaySettings settings = context.settings;
        InstructionWidget widget = (InstructionWidget) getWidget();
        int titleWidth = widget.getCommentWidth(context.graphics, settings);
        // Title options are set before computeSize so the measured size includes them; the comment
        // width is measured before that call.
        widget.setTitleOptions(true, settings.isScrollable() ? 1 : 0);
        Dimension widgetSize = widget.computeSize(context.graphics, settings);
        // Width is the wider of comment and widget: 120 and 90 give 120.
        return Math.max(titleWidth, widgetSize.width);
    }

    @Override
    public int[] getSegments()
    {
        RenderContext context = getContext();
        DisplaySettings settings = context.settings;
        InstructionWidget widget = (InstructionWidget) getWidget();
        Dimension widgetSize = widget.computeSize(context.graphics, settings);
        int titleHeight = widget.computeCommentHeight(context.graphics, settings, widgetSize.width);
        widget.setTitleOptions(true, settings.isScrollable() ? 1 : 0);
        int height = titleHeight + widgetSize.height;
        // Total height and the widget's midline below the title: title 20 and widget 40 give {60,
        // 40}.
        int[] segments = new int[] { height, titleHeight + widgetSize.height / 2 };
        return segments;
    }
}
