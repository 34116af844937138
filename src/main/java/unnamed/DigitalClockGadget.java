/*
 * Defines a clock gadget that is exported to an HTML page. The constructor fixes which properties
 * the gadget exposes, along with its default and minimum size and its hand colors. appendPoint
 * writes the container div. appendBoxPath writes a module script that builds a DigitalClock2
 * object on that div, wires it to tag updates, copies the gadget's settings into it and then draws
 * it.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import unnamed.GadgetPalette.GadgetType;

public class DigitalClockGadget extends HmiGadget {

	protected DigitalClockGadget(Point position, GadgetType rules) {
		super(position, rules);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.FONT_COLOR);
		propertyTypes.add(GadgetProperty.HOUR_HAND_COLOR);
		propertyTypes.add(GadgetProperty.MINUTE_HAND_COLOR);
		propertyTypes.add(GadgetProperty.SECOND_HAND_COLOR);
		propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.USE_HMI_TIME);
		// The gadget starts at 128x128 and cannot be shrunk below 96x96.
		setGadgetSize(new Dimension(128, 128));
		setMinimumSize(new Dimension(96, 96));
		gadgetData.setColorHourHand(new Color(150, 150, 215));

		gadgetData.setColorMinuteHand(new Color(170, 170, 235));

		gadgetData.setColorSecondHand(new Color(190, 190, 255));

	}

	@Override
	public boolean isPortUsed(int port) {
		// A port counts as used only when it matches an INTERNAL item description.
		return (new ParamInfo(ItemKind.INTERNAL, false).matches(port));
	}

	@Override
	public String[] getRequiredTags() {
		return queryTags(new ParamInfo(ItemKind.INTERNAL, false));

	}

	@Override
	public void paintBody(Graphics2D g, Rectangle r, double scale) {
		paintImage(g, r, scale);

	}

	@Override
	protected void appendBoxPath(StringBuffer buffer,
			Rectangle2D.Double position_abs, int id) {
		GadgetData gd = getGadgetData();

		buffer.append("<script type=module>");
		buffer.append("import Updater from '../tagcode/common/updater.js';");
		buffer.append("import {DigitalClock2} from'../"
				+ getJsObjectResource()
				+ "';");
		// The div id passed here must equal the one appendPoint writes, clockDDiv plus id, or the
		// script cannot find its element.
		buffer.append("let digitalClock" + id + " = new DigitalClock2( '"
				+ "clockDDiv" + id + "', " + position_abs.x + ", "
				+ position_abs.y + ", " + position_abs.width + ", "
				+ position_abs.height + ");");
		// The clock's callback is subscribed to the object's own defaultTags list rather than to
		// tags chosen in the gadget.
		buffer.append("Updater.subscribe(digitalClock" + id + "."
				+ "_callBackFunction, digitalClock" + id + ".defaultTags);");

		buffer.append("digitalClock" + id + ".useHmiTime = "
				+ gd.isUseHmiTime() + ";");
		buffer.append("digitalClock" + id + ".fontColor = '"
				+ gd.getFontColorInHEX() + "';");
		buffer.append("digitalClock" + id + ".hourColor = '"
				+ gd.getHourHandColorInHEX() + "';");

		buffer.append("digitalClock" + id + "." + "minuteColor = '"
				+ gd.getMinuteHandColorInHEX() + "';");
		buffer.append("digitalClock" + id + "." + "secondColor = '"
				+ gd.getSecondHandColorInHEX() + "';");
		if (hasForwardPage()) {
			// The press time is multiplied by 1000, so a stored value of 2 is passed as 2000.
			buffer.append("digitalClock" + id + "." + "setHyperlink('"
					+ formatForURL(gd.getForwardPageURL()) + ".html" + "', '"
					+ gd.getAction() + "', "
					+ gd.getBehaviorPressTime().intValue() * 1000 + ");");
		}

		HtmlPageBuilder.appendVisibilityCondition(buffer, this,
				"DigitalClock2", "digitalClock", id);

		HtmlPageBuilder.appendLabelText(buffer, this, "digitalClock", id);

		// Drawing comes last so that it uses every property set above.
		buffer.append("digitalClock" + id + ".displayClock();");
		buffer.append("</script>");

	}

	@Override
	protected void appendPoint(StringBuffer buffer, int id, int rank) {
		buffer.append("<div id=\"" + "clockDDiv" + id + "\" style='z-index: "
				+ rank + ";'>"
				+ "<canvas id=\"clockDCanvas\">Browser not supported."
				+ "</canvas></div>");

	}

}
