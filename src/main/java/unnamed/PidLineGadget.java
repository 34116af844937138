/*
 * Defines a PID line gadget that paints a preview image in the editor and, on export, writes a div
 * plus a module script building a PidLine object. Unlike the bar gadget, range, beep and fixed 500
 * sample and reporting intervals are emitted only when a PID tag is found. The setpoint and
 * process-variable maps stay separate and carry a colour entry, and the label text is appended
 * after render.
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

public class PidLineGadget extends HmiGadget {

	/**
	 * Same property set as the bar gadget minus the numeric limits; size starts at its 96 by 96
	 * minimum.
	 */
	protected PidLineGadget(Point at, GadgetPalette.GadgetType type) {
		super(at, type);
		propertyTypes.add(GadgetProperty.ALARM_TAG);
		propertyTypes.add(GadgetProperty.AUTO_TAG);
		propertyTypes.add(GadgetProperty.PID_SELECTION_EVENT);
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
		sb.append("import {PidLine} from'../" + getJsObjectResource() + "';");
		sb.append("let pidLine" + id + " = " + "new PidLine('" + "pidlinediv"
				+ id + "'," + adjustedDim.x + ", " + adjustedDim.y + ", "
				+ adjustedDim.width + ", " + adjustedDim.height + ");");
		if (hasForwardPage()) {
			// The hyperlink passes getPressEventScript and the press time as
			// getPageForwardEventPressTime returns it, with no scaling in this method.
			sb.append("pidLine"
					+ id
					+ ".setHyperlink('"
					+ formatForURL(gadgetData.getForwardPageURL())
					+ ".html', '"
					+ getPressEventScript()
					+ "', "
					+ (gadgetData.getPageForwardEventPressTime()) + ");");

		}
		sb.append("pidLine" + id + ".title = '"
				+ HtmlPageBuilder.escapeString(gadgetData.getTitle()) + "';");
		sb.append("pidLine" + id + ".backgroundColor = \""
				+ gadgetData.getBackgroundColorInHEX() + "\";");
		HtmlPageBuilder.appendEnableCondition(sb, this, "PidLine", "pidLine",
				id);

		// With no PID tag only the title, colour, enable condition, render and label are emitted.
		AdcTag window = gadgetData.getPIDByName();
		if (window != null) {
			sb.append("pidLine" + id + ".minValue = "
					+ gadgetData.getMinimumValue() + ";");
			sb.append("pidLine" + id + ".maxValue = "
					+ gadgetData.getMaximumValue() + ";");
			// Both intervals are fixed at 500 rather than read from the gadget data.
			sb.append("pidLine" + id + ".sampleInterval = 500;");
			sb.append("pidLine" + id + ".reportingInterval = 500;");
			sb.append("pidLine" + id + ".beep = "
					+ gadgetData.getAudibiltyOption() + ";");
			sb.append("pidLine" + id + ".autoTag = ");
			HtmlPageBuilder.appendMap(sb, gadgetData.getAutoTag()[0], "\"0\"");
			sb.append("pidLine" + id + ".alarmTag = ");
			HtmlPageBuilder.appendMap(sb, gadgetData.getAlarmTag()[0], "\"0\"");
			// Assumes the PID has Output, SetPoint and ProcessVar elements, and each lookup is
			// used unchecked.
			AdcTag element = window.getElementByName("Output");
			sb.append("pidLine" + id + ".outputPercentageTagMap = ");
			HtmlPageBuilder.appendMap(sb, element.getTagName(), "\"0\"");
			element = window.getElementByName("SetPoint");
			sb.append("let setpointTagMap" + id + " = ");
			// Setpoint and process-variable maps each carry a colour and a label passed as one
			// argument string: black with SP here, blue with PV below.
			HtmlPageBuilder.appendMap(sb, element.getTagName(), "\"black\""
					+ ", " + "\"SP\"");
			sb.append("pidLine" + id + ".setpointTagMap = setpointTagMap" + id
					+ ";");
			element = window.getElementByName("ProcessVar");
			sb.append("let pvTagMap" + id + " = ");
			HtmlPageBuilder.appendMap(sb, element.getTagName(), "\"blue\"" + ", "
					+ "\"PV\"");
			sb.append("pidLine" + id + ".pvTagMap = pvTagMap" + id + ";");
			HtmlPageBuilder.appendVisibilityCondition(sb, this, "PidLine",
					"pidLine", id);
			// Subscribes to the keys of both maps concatenated, so the PV and SP tags feed one
			// callback while the maps stay separate.
			sb.append("Updater.subscribe(pidLine" + id
					+ "._callBackFunction, [...pvTagMap" + id
					+ ".keys()].concat([...setpointTagMap" + id + ".keys()]));");
		}
		// Render runs whether or not a PID tag was found, and the label text is appended after it.
		sb.append("pidLine" + id + ".render();");
		HtmlPageBuilder.appendLabelText(sb, this, "pidLine", id);
		sb.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer sb, int id, int drawOrder) {
		// The div id must match "pidlinediv" plus id from the constructor call, and it carries the
		// pidLine class, with the draw order as its z-index.
		sb.append(" <div id=\"" + "pidlinediv" + id + "\""
				+ "class=\"pidLine" + "\" style='z-index: " + drawOrder + ";"
				+ "'></div>");
	}

}
