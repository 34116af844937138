/*
 * Defines a status indicator gadget that takes indicator tags and a foreground image. It is drawn
 * from that image in the editor and reports boolean-input ports as used. Its export methods write
 * neither markup nor script.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import unnamed.GadgetPalette.GadgetType;

public class StatusIndicatorGadget extends HmiGadget {

    /**
     * Registers indicator tags, visibility, touch, foreground image and bounds properties. The
     * default size is 64x85, with a 55x75 minimum.
     */
    protected StatusIndicatorGadget(Point location, GadgetType o) {
        super(location, o);
        this.propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
        this.propertyTypes.add(GadgetProperty.VISIBLE);
        this.propertyTypes.add(GadgetProperty.TOUCHABLE);
        this.propertyTypes.add(GadgetProperty.IMAGE_FOREGROUND);
        this.propertyTypes.add(GadgetProperty.WIDTH);
        this.propertyTypes.add(GadgetProperty.HEIGHT);
        this.propertyTypes.add(GadgetProperty.X_COORDINATE);
        this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
        this.setGadgetSize(new Dimension(64, 85));
        this.setMinimumSize(new Dimension(55, 75));
    }

    @Override
    protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double rect, int zIndex) {
    }

    @Override
    protected void appendPoint(StringBuffer sb, int tagIndex, int zIndex) {

    }

    @Override
    public boolean isPortUsed(int port){
        // A port counts as used only when it matches the BOOLEAN_IN filter, the same filter
        // getRequiredTags queries.
        return((new TagFilter(
                ItemKind.BOOLEAN_IN, false).matches(port)));
    }

    @Override
    public String[] getRequiredTags() {
        TagFilter f = new TagFilter(ItemKind.BOOLEAN_IN, false);
        return queryTags(f);
    }

    @Override
    public void paintBody(Graphics2D g2, Rectangle rect, double scale) {
        this.paintImage(g2, rect, scale);
    }
}
