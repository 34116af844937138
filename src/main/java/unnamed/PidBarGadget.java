/*
 * Defines a PID bar gadget that paints a preview image in the editor and, on export, writes one
 * div plus a module script building a PidBar object. The script sets title, colour, range and beep
 * option, then, only when a PID tag is found, wires auto, alarm, output, setpoint and
 * process-variable tag maps, the last three taken from the PID's named elements. Ports and
 * required tags come from the integer-input filter alone.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class PidBarGadget extends HmiGadget {

	/**
	 * Exposes alarm and auto tags, PID selection, numeric limits, audibility and layout
	 * properties; size starts at its 96 by 96 minimum.
	 */
	protected PidBarGadget(Point at, GadgetPalette.GadgetType type) {
		super(at, type);
		propertyTypes.add(GadgetProperty.ALARM_TAG);
		propertyTypes.add(GadgetProperty.AUTO_TAG);
		propertyTypes.add(GadgetProperty.PID_SELECTION_EVENT);
		propertyTypes.add(GadgetProperty.NUMERIC_MIN_VALUE);
		propertyTypes.add(GadgetProperty.NUMERIC_MAX_VALUE);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.TOUCHABLE);
		propertyTypes.add(GadgetProperty.TITLE);
		propertyTypes.add(GadgetProperty.VALUE_INTERVAL);
		propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.AUDIBILITY);
		setGadgetSize(new Dimension(96, 96));
		setMinimumSize(new Dimension(96, 96));
	}

	@Override
	public boolean isPortUsed(int portNo) {
		return new TagFilter(ItemKind.INTEGER_IN, false).matches(portNo);
	}

	@Override
	public String[] getRequiredTags() {
		return queryTags(new TagFilter(ItemKind.INTEGER_IN, false));
	}

	@Override
	public void paintBody(Graphics2D g, Rectangle adjustedDim,
			double adjustedFontSize) {
		paintImage(g, adjustedDim, adjustedFontSize);
	}

	@Override
	protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double adjustedDim, int id) {
		GadgetData gadgetData = getGadgetData();
		sb.append("<script type=module>");
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {PidBar} from'../" + getJsObjectResource() + "';");
		sb.append("let pidBarTag" + id + " = " + "new PidBar('" + "pidbardiv"
				+ id + "'," + adjustedDim.x + ", " + adjustedDim.y + ", "
				+ adjustedDim.width + ", " + adjustedDim.height + ");");
		if (hasForwardPage()) {
			// Press time is scaled by 1000, so 1 becomes 1000 in the generated call.
			sb.append("pidBarTag"
					+ id
					+ ".setHyperlink('"
					+ formatForURL(gadgetData.getForwardPageURL())
					+ ".html', '"
					+ gadgetData.getAction()
					+ "', "
					+ (gadgetData.getBehaviorPressTime().intValue() * 1000)
					+ ");");
		}

		sb.append("pidBarTag" + id + ".title = '"
				+ HtmlPageBuilder.escapeString(gadgetData.getTitle()) + "';");
		sb.append("pidBarTag" + id + ".backgroundColor = \""
				+ gadgetData.getBackgroundColorInHEX() + "\";");
		sb.append("pidBarTag" + id + ".minValue = "
				+ gadgetData.getMinimumValue() + ";");
		sb.append("pidBarTag" + id + ".maxValue = "
				+ gadgetData.getMaximumValue() + ";");
		sb.append("pidBarTag" + id + ".beep = "
				+ gadgetData.getAudibiltyOption() + ";");
		HtmlPageBuilder.appendLabelText(sb, this, "pidBarTag", id);
		HtmlPageBuilder.appendEnableCondition(sb, this, "PidBar", "pidBarTag",
				id);

		// Without a PID tag no tag maps, visibility condition or subscription are emitted, and the
		// bar gets only its static properties.
		AdcTag window = gadgetData.getPIDByName();
		if (window != null) {
			sb.append("pidBarTag" + id + ".autoTag = ");
			// The third appendMap argument differs per map: "0" for auto, alarm and output, "SP"
			// for the setpoint and "PV" for the process variable.
			HtmlPageBuilder.appendMap(sb, gadgetData.getAutoTag()[0], "\"0\"");
			sb.append("pidBarTag" + id + ".alarmTag = ");
			HtmlPageBuilder.appendMap(sb, gadgetData.getAlarmTag()[0], "\"0\"");
			// Assumes the PID has elements named Output, SetPoint and ProcessVar, and each lookup
			// result is used without a check.
			AdcTag element = window.getElementByName("Output");
			sb.append("pidBarTag" + id + ".outputPercentageTagMap = ");
			HtmlPageBuilder.appendMap(sb, element.getTagName(), "\"0\"");
			element = window.getElementByName("SetPoint");
			sb.append("let setpointTagMap" + id + " = ");
			HtmlPageBuilder
					.appendMap(sb, element.getTagName(), "\"SP\"");
			sb.append("pidBarTag" + id + ".setpointTagMap = setpointTagMap"
					+ id + ";");
			element = window.getElementByName("ProcessVar");
			sb.append("let pvTagMap" + id + " = ");
			HtmlPageBuilder.appendMap(sb, element.getTagName(),
					"\"PV\"");
			// Merges the setpoint entries into the process-variable map, so the one subscription
			// below covers both tags; if both keys are equal, the later setpoint entry wins.
			sb.append("pvTagMap" + id + " = new Map([...pvTagMap" + id
					+ ", ...setpointTagMap" + id + "]);");
			sb.append("pidBarTag" + id + ".pvTagMap = pvTagMap" + id + ";");
			HtmlPageBuilder.appendVisibilityCondition(sb, this, "PidBar",
					"pidBarTag", id);
			sb.append("pidBarTag" + id + ".render();");
			sb.append("Updater.subscribe(pidBarTag" + id
					+ "._callBackFunction, [...pvTagMap" + id + ".keys()]);");
		}
		// This closing render runs in every case, so a bar with no PID tag is still drawn.
		sb.append("pidBarTag" + id + ".render();");
		sb.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer sb, int id, int drawOrder) {
		// The div id must match the "pidbardiv" id passed to the PidBar constructor, and its
		// z-index is the draw order.
		sb.append(" <div id=\"" + "pidbardiv" + id + "\"" + " style='z-index: "
				+ drawOrder + ";" + "'></div>");
	}

}
