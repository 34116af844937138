/*
 * Defines a numeric gauge gadget that is exported to an HTML page. The constructor sets the
 * exposed properties and a fixed 48x32 default and minimum size. The tag queries report which
 * float and integer input items the gauge reads. appendPoint writes an empty div named
 * digitalGaugeDiv plus id. appendBoxPath writes a module script that builds a DigitalGauge on that
 * div, copies the label, colors, position and font size into it, binds the first selected status
 * tag and finally renders it.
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

public class DigitalGaugeGadget extends HmiGadget {
	protected DigitalGaugeGadget(Point position, GadgetType rules) {
		super(position, rules);
		propertyTypes.add(GadgetProperty.LABEL_TEXT);
		propertyTypes.add(GadgetProperty.ADVANCED_LABEL_TEXT_POSITION);
		propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.LABEL_COLOR);
		propertyTypes.add(GadgetProperty.FOREGROUND_COLOR);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		setGadgetSize(new Dimension(48, 32));
		// Default and minimum size are equal, so the gadget starts at its smallest allowed size.
		setMinimumSize(new Dimension(48, 32));
		omitEmptyEntry=false;
	}
	
	@Override
	public boolean isPortUsed(int port) {
		// A port counts as used if it matches either a FLOAT_IN or an INTEGER_IN item description.
		return ((new ParamInfo(ItemKind.FLOAT_IN, false).matches(port)) || (new ParamInfo(
				ItemKind.INTEGER_IN, false).matches(port)));
	}
	
	@Override
	public String[] getRequiredTags() {
		return (queryTags(new ParamInfo(ItemKind.INTEGER_IN, false)));
	}
	
	@Override
	public String[] getBooleanInputTags() {
		// Joins the FLOAT_IN tags with the INTEGER_IN tags, with the second list taken through
		// queryTagsOrEmpty.
		return (ArrayUtils.concat(
				queryTags(new ParamInfo(ItemKind.FLOAT_IN, false)),
				(queryTags(new ParamInfo(ItemKind.INTEGER_IN,
						false), false))));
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
		buffer.append("import {DigitalGauge} from'../"
				+ getJsObjectResource()
				+ "';");
		buffer.append("var digitalGauge" + id
				+ " = new DigitalGauge(" + "'digitalGaugeDiv"
				+ id + "'," + position_abs.x + ", " + position_abs.y
				+ ", " + position_abs.width + ", " + position_abs.height
				+ ");");
		
		// The label is passed through HtmlPageBuilder.escapeString because it lands inside a
		// single-quoted JavaScript string.
		buffer.append("digitalGauge" + id + ".label" + " =" + "'"
				+ HtmlPageBuilder.escapeString(gd.getLabel()) + "';");
		
		buffer.append("digitalGauge" + id + ".labelColor" + " =" + "'"
				+ gd.getLabelColorInHEX() + "';");
		
		buffer.append("digitalGauge" + id + ".gaugeColor" + " =" + "'"
				+ gd.getForegroundColorInHEX() + "';");
		
		// The text position is upper-cased, so a stored value of left becomes LEFT in the script.
		buffer.append("digitalGauge" + id + ".labelPosition" + " =" + "'"
				+ gd.getTextPosition().toUpperCase() + "';");
		
		// The font size is written as a quoted string, not as a number.
		buffer.append("digitalGauge" + id + ".labelTextSize" + " =" + "'"
				+ gd.getFontSize() + "';");
		
		if (hasForwardPage()) {
			buffer.append("digitalGauge" + id + "." + "setHyperlink('"
					+ formatForURL(gd.getForwardPageURL()) + ".html" + "', '"
					+ gd.getAction() + "', "
					+ gd.getBehaviorPressTime().intValue() * 1000 + ");");
		}
		
		HtmlPageBuilder.appendVisibilityCondition(buffer, this, "DigitalGauge",
				"digitalGauge", id);
		
		if (gd.hasSelectedStatusReadTag()) {
		
			// Only the first selected status read tag is used; it is stored as gaugeTag and is
			// also the single tag subscribed for updates.
			buffer.append("digitalGauge" + id + ".gaugeTag" + " =" + "'"
					+ HtmlPageBuilder.escapeString(gd.getSelectedStatusReadTagList()[0])
					+ "';");
		
			buffer.append("Updater.subscribe(" + "digitalGauge" + id
					+ "._callbackFunc" + ", " + "['"
					+ HtmlPageBuilder.escapeString(gd.getSelectedStatusReadTagList()[0]) + "']);\t");
		}
		
		// Rendering runs last, after all properties and the subscription are in place.
		buffer.append("digitalGauge" + id + ".render();");
		buffer.append("</script>");
	}
	
	@Override
	protected void appendPoint(StringBuffer buffer, int id, int rank) {
		
		buffer.append(" <div id=\"" + "digitalGaugeDiv" + id
				+ "\" style='z-index: " + rank + ";'></div>");
		
	}
}
