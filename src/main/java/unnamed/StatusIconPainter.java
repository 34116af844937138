/*
 * Shows a per-rung status icon in the rung-id column: not saved, not transferred (counted only
 * while online), or both, each with tooltip text. getStatusIcon builds a fresh StatusIcon from the
 * current context row on every call; setHighlighted paints it and onClick uses it to set or clear
 * the component's tooltip. An empty StatusIcon has no image or bounds, paints nothing and clears
 * the tooltip.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

import com.renlalio.common.model.rll.AdcRllLadderRung;

/**
 * Paints an icon denoting that the rung has not been saved and/or has
 * not been transferred.
 * <ul>
 * <li>Edit icon - rung not saved
 * <li>Export icon - rung not transferred
 * <li>Modified export icon - both are not saved/transferred
 * </ul>
 * <p>
 * If neither of these conditions apply, then the rung is displayed without an
 * icon.
 */
public class StatusIconPainter extends CellRenderer
{
    /**
     * Loaded once at class initialization and shared by all instances.
     */
    private static Image editImage = ResourceLoader.loadImage("apps/images/edit.png");
    private static Image exportImage = ResourceLoader.loadImage("apps/images/export.png");
    private static Image modExportImage = ResourceLoader.loadImage("apps/images/mod_export.png");

    /**
     * Returns the maximum of the status icons.
     * @return a dimension
     */
    public static Dimension getMaxIconSize()
    {
        // Width and height are maximised separately, so the result can pair one image's width with
        // another's height.
        Dimension size = new Dimension(
                Math.max(editImage.getWidth(null), exportImage.getWidth(null)),
                Math.max(editImage.getHeight(null), exportImage.getHeight(null)));
        return new Dimension(
                Math.max(size.width, modExportImage.getWidth(null)),
                Math.max(size.height, modExportImage.getHeight(null)));
    }

    /**
     * Each icon keeps the Graphics it was built with and paints into it later.
     */
    private class StatusIcon
    {
        private Graphics graphics;
        private Image image;
        private Rectangle bounds;
        private String description;

        private StatusIcon()
        {
        }

        private StatusIcon(Graphics graphics, Image image, Rectangle bounds,
                           String description)
        {
            this.graphics = graphics;
            this.image = image;
            this.bounds = bounds;
            this.description = description;
        }

        private void updateTooltip(JComponent component, Point cursorPos)
        {
            // Null bounds, as in an empty icon, or a cursor outside the icon clear the tooltip.
            component.setToolTipText(bounds != null && bounds.contains(cursorPos) ? description : null);
        }

        private void paintIcon()
        {
            // Image and bounds are only set together by the full constructor, so a non-null image
            // always has bounds.
            if (image != null)
                graphics.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
        }
    }

    /**
     * Creates a <code>StatusIconPainter</code>.
     * @param panel			the parent container
     */
    public StatusIconPainter(RungIdPanel panel)
    {
        super(panel.getContext());
    }

    @Override
    public void onClick(JComponent component, Point position)
    {
        getStatusIcon().updateTooltip(component, position);
    }

    @Override
    public void initialize() { }

    @Override
    public void setHighlighted(boolean highlighted)
    {
        getStatusIcon().paintIcon();
    }

    @Override
    public double getScaleFactor()
    {
        RenderContext context = getContext();
        // Width is the wider of the edit and export images, scaled: 16 pixels at scale 1.5 gives
        // 24.
        double scale = Math.max(editImage.getWidth(null), exportImage.getWidth(null)) * context.settings.getScale();
        return scale;
    }

    @Override
    public int[] getSegments()
    {
        return new int[] { 0, 0 };
    }

    public StatusIcon getStatusIcon()
    {
        RenderContext context = getContext();
        AdcRllLadderRung rung = (AdcRllLadderRung) context.model.getRowData(context.row);
        // A row with no subrung gets an empty icon.
        if (rung == null)
            return new StatusIcon(); //empty icon

        boolean isModified = rung.isModified();
        // A rung changed since the last transfer (isTransferred is then true) counts only while
        // online.
        boolean isChanged = OnlineState.isOnline() && rung.isTransferred();
        if (isModified || isChanged) {
            Image image;
            String description;
            if (isModified && isChanged) {
                image = modExportImage;
                description = "Not Saved & Not Transferred";
            }
            else if (isModified) {
                image = editImage;
                description = "Not Saved";
            }
            else {
                image = exportImage;
                description = "Not Transferred";
            }

            double scale = context.settings.getScale();
            int width = (int) (image.getWidth(null) * scale);
            int height = (int) (image.getHeight(null) * scale);
            // Right-aligned in the cell and centred on verticalOffset: a 24-wide icon in a
            // 100-wide cell at x 0 starts at 76.
            int x = context.x + context.width - width;
            int y = context.y + context.verticalOffset - (height / 2);
            return new StatusIcon(context.graphics, image,
                    new Rectangle(x, y, width, height), description);
        }
        return new StatusIcon(); //empty icon
    }
}
