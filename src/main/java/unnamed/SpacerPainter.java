/*
 * Renders spacer cells, which draw nothing: initialize and setHighlighted are empty and
 * getScaledHeight is 0. Width comes from fixed sizes only when no widget is attached, and segments
 * pair a height with its half.
 */
package unnamed;

import com.renlalio.apps.pac.instwidget.InstructionWidget;
import com.renlalio.apps.pac.instwidget.SymbolBase;

public class SpacerPainter extends CellRenderer
{
    /**
     * Creates a spacer painter for the given rendering context.
     * @param context
     */
    public SpacerPainter(RenderContext context)
    {
        super(context);
    }

    @Override
    public void initialize() { }

    @Override
    public void setHighlighted(boolean highlighted) { }

    @Override
    public double getScaleFactor()
    {
        RenderContext context = getContext();
        double unscaledHeight = 0;
        if (getWidget() == null) {
            // Minus binds tighter than &, so this tests (column - 1) & 1: odd columns such as 3
            // get DEFAULT_WIDTH, even columns such as 2 get 28, then the display scale is applied.
            // With a widget the result stays 0.
            unscaledHeight = (context.column - 1 & 1) == 0 ?
                    SymbolBase.defaultWidth : 28.0;
            unscaledHeight *= context.settings.getScale();
        }
        return unscaledHeight;
    }

    @Override
    public int[] getSegments()
    {
        RenderContext context = getContext();
        InstructionWidget widget = (InstructionWidget) getWidget();
        // Without a widget the height falls back to 30 scaled; at scale 1.5 that is 45, giving
        // segments {45, 22}.
        int headerHeight = widget == null ?
                (int) (30 * context.settings.getScale()) : widget.getCachedHeight();
        return new int[] { headerHeight, headerHeight / 2 };
    }

    @Override
    public int getScaledHeight()
    {
        return 0;
    }

    @Override
    public int[] getCachedSegments()
    {
        InstructionWidget widget = (InstructionWidget) getWidget();
        // Unlike getSegments, the cached form uses 0 rather than the scaled fallback when no
        // widget is attached.
        int headerHeight = widget == null ? 0 : widget.getCachedHeight();
        return new int[] { headerHeight, headerHeight / 2 };
    }
}
