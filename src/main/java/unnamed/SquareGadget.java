/*
 * Defines a rectangle shape gadget with border, background, shadow and rotation settings. In the
 * editor, paintBody draws the outline directly, or, when rotated, draws it into an offscreen
 * buffer that is then scaled into the gadget's bounds. For export, appendPoint writes a square div
 * and appendBoxPath writes a module script that configures a Square. That script adds a visibility
 * condition, subscribes for updates and renders. The stored original size set by the constructor
 * is the unrotated size the rotation path draws from.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import unnamed.GadgetPalette.GadgetType;

public class SquareGadget extends StrokedGadget {

    protected SquareGadget(Point location, GadgetType o) {
        super(location, o);
        this.propertyTypes.add(GadgetProperty.VISIBLE);
        this.propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        this.propertyTypes.add(GadgetProperty.BORDER_COLOR);
        this.propertyTypes.add(GadgetProperty.BORDER_THICKNESS);
        this.propertyTypes.add(GadgetProperty.BORDER_STYLE);
        this.propertyTypes.add(GadgetProperty.INCLUDE_SHADOW);
        this.propertyTypes.add(GadgetProperty.GADGET_ROTATION);
        this.propertyTypes.add(GadgetProperty.WIDTH);
        this.propertyTypes.add(GadgetProperty.HEIGHT);
        this.propertyTypes.add(GadgetProperty.X_COORDINATE);
        this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
        this.setGadgetSize(new Dimension(100, 100));

        // The original width, height and location are recorded at creation. The rotated drawing
        // uses this 100x100 size, not the current size.
        gadgetData.setOriginalWidth(100);
        gadgetData.setOriginalHeight(100);
        gadgetData.setOriginalX(location.x);
        gadgetData.setOriginalY(location.y);
    }
	
	@Override
    public boolean isPortUsed(int port){
        return(new TagFilter(
                ItemKind.BOOLEAN_IN, false).matches(port));
    }

    @Override
    public String[] getRequiredTags() {
        TagFilter f = new TagFilter(ItemKind.BOOLEAN_IN, false);
        return queryTags(f);
    }

    @Override
    public void paintBody(Graphics2D g2, Rectangle rect, double scale) {
    	
        // setup stroke for actual border width
        g2.setStroke(this.createStroke());

        // for rotation transform
        if (getGadgetData().getGadgetRotation().intValue() != 0) {

			double rotationRequired = Math.toRadians(getGadgetData().getGadgetRotation().intValue());
			double locationX;
			double locationY;
			double sin = Math.abs(Math.sin(rotationRequired));
			double cos = Math.abs(Math.cos(rotationRequired));

			// bounding size of the rotated shape
			int w = getGadgetData().getOriginalWidth();
			int h = getGadgetData().getOriginalHeight();
			// The buffer must hold the whole rotated rectangle. At 45 degrees a 100x100 square
			// gives floor(70.71 + 70.71) = 141 on each side.
			int newWidth = (int) Math.floor(w * cos + h * sin);
			int newHeight = (int) Math.floor(h * cos + w * sin);

			// create image buffer
			BufferedImage block = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB_PRE);

			Graphics2D graphic = block.createGraphics();

			graphic.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Shifts by half the growth so the unrotated rectangle sits centered in the buffer,
			// which is 20 pixels for 141 against 100.
			graphic.translate((newWidth - w) / 2, (newHeight - h) / 2);

			// set the anchor point
			locationX = w / 2;
			// The pivot is the rectangle's center, computed by int division, so the shape turns in
			// place inside the buffer.
			locationY = h / 2;

			graphic.rotate(rotationRequired, locationX, locationY);
			graphic.setColor(Color.BLACK);
			graphic.setStroke(this.createStroke());
			graphic.draw(new Rectangle2D.Double(0, 0, w, h));

			// draw the image
			g2.drawImage(block, (int) (getGadgetData().getLocationX() * scale), (int) (getGadgetData().getLocationY() * scale),
					(int) (getGadgetData().getWidth() * scale), (int) (getGadgetData().getHeight() * scale), this);

			graphic.dispose();

        } else {
            // normal graphic ( rotation is zero)
            g2.drawRect((int) (getGadgetData().getLocationX() * scale), (int) (getGadgetData().getLocationY() * scale), (int) (getGadgetData().getWidth() * scale), (int) (getGadgetData().getHeight() * scale));
        }
    }

    @Override
	protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double rect, int zIndex) {
		GadgetData data = getGadgetData();

		sb.append("<script type=module>");
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {Square} from'../" + getJsObjectResource() + "';");
		sb.append("let square" + zIndex + " = new Square('squareDiv" + zIndex + "', " + rect.x +
                ", " + rect.y + ", " + rect.width + ", " + rect.height + " );");
		sb.append("square" + zIndex + ".borderThickness = " + data.getBorderThickness() + ";");
		sb.append("square" + zIndex + ".borderStyle = '" + data.getBorderStyle() + "';");
		sb.append("square" + zIndex + ".borderColor = '" + data.getBorderColorInHEX() + "';");
		// rotateDeg is emitted as a quoted string, while hasShadow is emitted as an unquoted
		// value.
		sb.append("square" + zIndex + ".rotateDeg = '" + data.getGadgetRotation() + "';");
		sb.append("square" + zIndex + ".backgroundColor = '" + data.getBackgroundColorInHEX() + "';");
		sb.append("square" + zIndex + ".hasShadow = " + data.getIncludeShadow() +";");

		// add visibility condition
		HtmlPageBuilder.appendVisibilityCondition(sb, this, "Square", "square", zIndex);

		sb.append("Updater.subscribe(square" + zIndex + ".callbackFunc, ['']);");
		sb.append("square" + zIndex + ".render();");
		sb.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer sb, int tagIndex, int zIndex) {
		// The id squareDiv plus tagIndex must equal the squareDiv plus zIndex the script hands to
		// Square.
		sb.append("<div id=\"squareDiv"+tagIndex+"\" class=\"square\" style='z-index: "+zIndex+";'>");
		sb.append("</div>");
	}
}
