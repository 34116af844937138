/*
 * Triangle HMI gadget that draws an outlined isosceles triangle inside its box, rotated by the
 * gadget's rotation property both in the editor and in exported HTML. The constructor records the
 * default 100 by 100 size and the starting position as the gadget's original geometry. paintBody
 * draws the outline into an off-screen image, rotates it about its centre and scales it back into
 * the gadget rectangle. appendBoxPath and appendPoint emit a Triangle script object and the
 * matching "triangleDiv" element.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.ScriptUtils;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/** Represents a triangle gadget. */
public class TriangleGadget extends StrokedGadget {
    /**
     * Creates a new Triangle gadget instance.
     * 
     * @param position
     *            Initial gadget position.
     * @param rules
     *            Reference to gadget rules.
     */
    protected TriangleGadget(Point position, GadgetPalette.GadgetType rules) {
        super(position, rules);

        // Add those properties exposed by this gadget
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        propertyTypes.add(GadgetProperty.INCLUDE_SHADOW);
        propertyTypes.add(GadgetProperty.GADGET_ROTATION);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);

        // Set the default size of the gadget
        setGadgetSize(new Dimension(100, 100));
        // The original width, height and position are stored equal to the default size and the
        // starting point.
        gadgetData.setOriginalWidth(100);
        gadgetData.setOriginalHeight(100);
        gadgetData.setOriginalX(position.x);
        gadgetData.setOriginalY(position.y);
        // The default fill is gray, stored as an ARGB integer.
        gadgetData.setBackground(Color.gray.getRGB());
    }

    @Override
    public boolean isPortUsed(int port) {
        // Only boolean input ports count as used, and the required tags come from the same
        // parameter kind.
        return new ParamInfo(ItemKind.BOOLEAN_IN, false).matches(port);
    }

    @Override
    public String[] getRequiredTags() {
        return queryTags(new ParamInfo(ItemKind.BOOLEAN_IN, false));
    }

    @Override
    public void paintBody(Graphics2D canvas, Rectangle position, double scale) {
        GadgetData gadgetData = getGadgetData();

        canvas.setStroke(createStroke());

        // locate three coordinates for the triangles
        int x1 = gadgetData.getLocationX();
        // The vertices are bottom-left, top-centre and bottom-right of the gadget box; for a box
        // at (10,20) sized 100 by 60 they are (10,80), (60,20) and (110,80).
        int x2 = gadgetData.getLocationX() + gadgetData.getWidth() / 2;
        int x3 = gadgetData.getLocationX() + gadgetData.getWidth();
        int y1 = gadgetData.getLocationY() + gadgetData.getHeight();
        int y2 = gadgetData.getLocationY();
        int y3 = gadgetData.getLocationY() + gadgetData.getHeight();

        // Calculate the size of the rotated BI
        double rads = Math.toRadians(gadgetData.getGadgetRotation().intValue());
        // Absolute values keep the bounding size positive at any angle.
        double sin = Math.abs(Math.sin(rads));
        double cos = Math.abs(Math.cos(rads));

        // A box of width × |cos| + height × |sin| by width × |sin| + height × |cos| holds the
        // rotated shape; at 45 degrees a 100 by 100 box gives floor(100 × 1.414) = 141, and at
        // 0 degrees it stays 100.
        int newWidth = (int) Math.floor(gadgetData.getWidth() * cos + gadgetData.getHeight() * sin);
        int newHeight = (int) Math.floor(gadgetData.getWidth() * sin + gadgetData.getHeight() * cos);

        // Create a new image
        BufferedImage rotated = new BufferedImage((int) (newWidth * scale), (int) (newHeight * scale),
                BufferedImage.TYPE_INT_ARGB_PRE);

        // And create a graphic canvas for it
        Graphics2D g2d = rotated.createGraphics();

        // Turn on antialiasing
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Scale the canvas
        g2d.scale(scale, scale);

        // Translate the canvas
        g2d.translate((newWidth - gadgetData.getWidth()) / 2, (newHeight - gadgetData.getHeight()) / 2);

        // Rotate the image
        g2d.rotate(rads, gadgetData.getWidth() / 2, gadgetData.getHeight() / 2);

        // set the color of the triangle to black
        g2d.setColor(Color.black);

        // Use the gadget's stroke for the outline
        g2d.setStroke(createStroke());

        // Subtracting the gadget location moves the vertices into the image's own coordinates,
        // e.g. (0,60), (50,0) and (100,60) for the box above.
        int offsetX = gadgetData.getLocationX();
        int offsetY = gadgetData.getLocationY();
        // With the earlier translate by (newWidth − width) / 2, which is 20 for 141 and 100, the
        // shape sits centred in the enlarged image before the rotation about (width/2, height/2) is
        // applied.
        int[] xPoints = { x1 - offsetX, x2 - offsetX, x3 - offsetX };
        int[] yPoints = { y1 - offsetY, y2 - offsetY, y3 - offsetY };
        Polygon triangle = new Polygon(xPoints, yPoints, 3);

        g2d.draw(triangle);

        // Scale the result to fit
        canvas.drawImage(rotated, (int) (offsetX * scale), (int) (offsetY * scale), (int) (gadgetData.getWidth() * scale),
                (int) (gadgetData.getHeight() * scale), this);

        // Free resources
        g2d.dispose();
    }

    @Override
    protected void appendBoxPath(StringBuffer content, Rectangle2D.Double pos, int id) {
        GadgetData gadgetData = getGadgetData();

        content.append("<script type=module>");
        // import the script modules
        content.append("import Updater from '../tagcode/common/updater.js';");
        content.append("import {Triangle} from'../" + getJsObjectResource() + "';");
        // create the triangle
        content.append("let triangle" + id + " = new Triangle('triangleDiv" + id + "', " + pos.x + ", " + pos.y + ", "
                + pos.width + ", " + pos.height + " );");

        // set the border thickness
        content.append("triangle" + id + ".borderThickness = " + gadgetData.getBorderThickness() + ";");
        // The rotation is written as a quoted string, while the border thickness and shadow flag
        // are written as bare values.
        content.append("triangle" + id + ".rotateDeg = '" + gadgetData.getGadgetRotation() + "';");
        content.append("triangle" + id + ".backgroundColor = '" + gadgetData.getBackgroundColorInHEX() + "';");
        content.append("triangle" + id + ".hasShadow = " + gadgetData.getIncludeShadow() + ";");

        ScriptUtils.appendVisibilityScript(content, this, "Triangle", "triangle", id);

        // subscribe the triangle call back function
        content.append("Updater.subscribe(triangle" + id + ".callbackFunc, [''" + "]);");
        // render the triangle
        content.append("triangle" + id + ".render();");
        content.append("</script>");
    }

    @Override
    protected void appendPoint(StringBuffer content, int id, int index) {
        // append the triangle div tag
        content.append("<div id=\"triangleDiv" + id + "\" class=\"triangle\" style='z-index:" + index + "'>");
        // The div is closed separately; its id must match the "triangleDiv" + id that the script
        // passes to the constructor.
        content.append("</div>");
    }
}
