/*
 * Defines a numeric increment gadget bound to a 32- or 16-bit numeric input tag. In the editor it
 * is drawn as an image; on export appendPoint writes an empty div and appendBoxPath writes a
 * module script that creates a JavaScript Increment object on that div, configures it from the
 * gadget data and subscribes it to the first selected tag. Both methods derive names from the same
 * element index, so for index 3 the script's increment3 attaches to the div incrementDiv3.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import unnamed.GadgetPalette.GadgetType;

public class NumberIncrementGadget extends HmiGadget {

	protected NumberIncrementGadget(Point position, GadgetType type) {
		super(position, type);

		propertyTypes.add(GadgetProperty.WRITE_TAGS);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.TOUCHABLE);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.NUMERIC_MIN_VALUE);
		propertyTypes.add(GadgetProperty.NUMERIC_MAX_VALUE);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.BEHAVIOR);

		setGadgetSize(new Dimension(75, 55));
		setMinimumSize(new Dimension(48, 32));
		omitEmptyEntry=false;
	}

	@Override
	public boolean isPortUsed(int iPort) {
		ParamInfo pi = new ParamInfo(ItemKind.NUMBER_32AND16BIT_IN, false);
		return pi.matches(iPort);
	}

	@Override
	public String[] getRequiredTags() {
		return queryTags(new ParamInfo(ItemKind.NUMBER_32AND16BIT_IN, false));
	}


	@Override
	public void paintBody(Graphics2D graphics2D, Rectangle r, double dScaleFactor) {
		paintImage(graphics2D, r, dScaleFactor);
	}

	@Override
	protected void appendBoxPath(StringBuffer path, Rectangle2D.Double r, int iElementIndex) {
		GadgetData gadgetData = getGadgetData();
		path.append("<script type=module>");
		path.append("import Updater from '../tagcode/common/updater.js';");
		path.append("import {Increment} from'../" + getJsObjectResource() + "';");

		// static numeric variables
		path.append("let tagValueMap" + iElementIndex + " = new Map ([");
		// Fills the map literal with the gadget's tag values; the closing bracket appended next
		// must follow it to keep the statement valid.
		HtmlPageBuilder.appendTagValues(path, this, false, 1);
		path.append("]);");
		
		// Passes the export rectangle's position and size as constructor arguments.
		path.append("let increment" + iElementIndex + " = new Increment('incrementDiv" + iElementIndex + "', " + r.x + ", "
				+ r.y + ", " + r.width + ", " + r.height + ");");

		path.append("increment" + iElementIndex + ".maxValue = " + gadgetData.getMaximumValue() + ";");
		path.append("increment" + iElementIndex + ".minValue = " + gadgetData.getMinimumValue() + ";");
		path.append("increment" + iElementIndex + ".behavior = '" + gadgetData.getBehaviorOption() + "';");

		path.append("increment" + iElementIndex + ".tagValueMap = tagValueMap" + iElementIndex + ";");
		
		if (hasForwardPage()) {
			// The press time is multiplied by 1000 before it is written, so a value of 2 becomes
			// 2000; the page name gets an .html suffix after formatForURL.
			path.append("increment" + iElementIndex + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + gadgetData.getAction()
					+ "', " + gadgetData.getBehaviorPressTime() * 1000 + ");");
		}

		HtmlPageBuilder.appendEnableCondition(path, this, "Increment", "increment", iElementIndex);
		HtmlPageBuilder.appendVisibilityCondition(path, this, "Increment", "increment", iElementIndex);

		path.append("increment" + iElementIndex + ".behavior = '" + gadgetData.getBehaviorOption() + "';");
		path.append("increment" + iElementIndex + ".timeout = " + gadgetData.getBehaviorPressTime() * 1000 + ";");
		// render is emitted only after every property and the enable and visibility conditions
		// have been assigned.
		path.append("increment" + iElementIndex + ".render();");

		HtmlPageBuilder.appendLabelText(path, this, "increment", iElementIndex);
		String [] tags = getSelectedTags();
		
		// Only the first selected tag is bound, both as incrTag and as the Updater subscription;
		// with no tags the object is created but never subscribed.
		if (tags != null && tags.length > 0) {
			path.append("increment" + iElementIndex + ".incrTag ='" + HtmlPageBuilder.escapeString(tags[0]) + "';");
			path.append("Updater.subscribe(increment" + iElementIndex + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(tags[0]) + "']);");
		}
		
		path.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer path, int iElementIndex, int iZIndex) {
		path.append(
				"<div id=\"incrementDiv" + iElementIndex + "\" class=\"number-increment\" style='z-index: " + iZIndex + ";'></div>");
	}

}
