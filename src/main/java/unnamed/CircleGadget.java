/*
 * Defines a circle gadget that is drawn as a stroked oval in the editor and as a styled Circle
 * object on web pages. The editor outline uses the width-2 stroke from StrokedGadget.
 * appendBoxPath passes border thickness, style and colour, background colour and shadow to a
 * script that creates the circle over the div from appendPoint.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class CircleGadget extends StrokedGadget {
	protected CircleGadget(final Point location, final GadgetPalette.GadgetType gadgetType) {
		super(location, gadgetType);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
		propertyTypes.add(GadgetProperty.BORDER_COLOR);
		propertyTypes.add(GadgetProperty.BORDER_THICKNESS);
		propertyTypes.add(GadgetProperty.BORDER_STYLE);
		propertyTypes.add(GadgetProperty.INCLUDE_SHADOW);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		// Only a default size is set; no minimum size is set here.
		setGadgetSize(new Dimension(100, 100));
	}

	@Override
	public boolean isPortUsed(final int port) {
		return new TagFilter(ItemKind.BOOLEAN_IN, false).matches(port);
	}


	@Override
	public String[] getRequiredTags() {
		return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
	}

	@Override
	public void paintBody(final Graphics2D gc, final Rectangle bounds, final double scaleFactor) {
		gc.setStroke(this.createStroke());
		// Position and size come from the gadget data rather than from bounds, each scaled and
		// truncated to int. For example, x 10 and width 100 at scale 1.5 give drawOval(15, ...,
		// 150, ...).
		gc.drawOval((int) (getGadgetData().getLocationX() * scaleFactor), (int) (getGadgetData().getLocationY() * scaleFactor), (int) (getGadgetData().getWidth() * scaleFactor), (int) (getGadgetData().getHeight() * scaleFactor));
	}

	@Override
	protected void appendBoxPath(final StringBuffer buf, final Rectangle2D.Double point, final int id) {
		GadgetData gadgetData = getGadgetData();
		buf.append("<script type=module>");
		buf.append("import Updater from '../tagcode/common/updater.js';");
		buf.append("import {Circle} from'../" + getJsObjectResource() + "';");
		buf.append("let circle" + id + " = new Circle('circleDiv" + id + "', " + point.x + ", " + point.y + ", " + point.width + ", " + point.height + " );");
		buf.append("circle" + id + ".borderThickness = " + gadgetData.getBorderThickness() + ";");
		buf.append("circle" + id + ".borderStyle = '" + gadgetData.getBorderStyle() + "';");
		buf.append("circle" + id + ".borderColor = '" + gadgetData.getBorderColorInHEX() + "';");
		buf.append("circle" + id + ".backgroundColor = '" + gadgetData.getBackgroundColorInHEX() + "';");
		// hasShadow is written as the raw value of the include-shadow setting.
		buf.append("circle" + id + ".hasShadow = " + gadgetData.getIncludeShadow() + ";");
		HtmlPageBuilder.appendVisibilityCondition(buf, this, "Circle", "circle", id);
		buf.append("Updater.subscribe(circle" + id + ".callbackFunc, ['']);");
		// Render comes after the visibility condition and the subscription, so the circle is drawn
		// with every property already set.
		buf.append("circle" + id + ".render();");
		buf.append("</script>");
	}

	@Override
	protected void appendPoint(final StringBuffer buf, final int id, final int zIndex) {
		// The div has class 'circle' and an id matching the first argument of the Circle
		// constructor.
		buf.append("<div id=\"circleDiv" + id + "\" class=\"circle\" style='z-index: "+zIndex+";'>");
		buf.append("</div>");
	}
}
