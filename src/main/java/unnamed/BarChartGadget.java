/*
 * Builds a bar chart for the editor and for web pages. The constructor registers the chart's
 * properties and a white 128 by 71 default. paintBody draws the gadget's image. appendPoint writes
 * a placeholder div and appendBoxPath writes a module script that builds a BarChart over it. Both
 * use the same id, so 'barchartdiv'+id in the script must match the div's id. Bar values come from
 * status-read tags passed to the script as a Map.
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

public class BarChartGadget extends HmiGadget {

	protected BarChartGadget(final Point location, final GadgetPalette.GadgetType gadgetType) {
		super(location, gadgetType);
		propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.TITLE);
		propertyTypes.add(GadgetProperty.DISPLAY_UNIT);
		propertyTypes.add(GadgetProperty.HORIZONTAL);
		propertyTypes.add(GadgetProperty.STYLE_2D_3D);
		propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		gadgetData.setBackground(Color.WHITE.getRGB());
		setGadgetSize(new Dimension(128, 71));
		setMinimumSize(new Dimension(128, 71));
	}

	@Override
	public boolean isPortUsed(final int port) {
		return new TagFilter(ItemKind.FLOAT_IN, false).matches(port) ||
				new TagFilter(ItemKind.INTEGER_IN, false).matches(port);
	}

	@Override
	public String[] getBooleanInputTags() {
		// Float-input tags come first, then integer-input tags from the or-empty query, so the
		// result is the two lists joined in that order.
		return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
				queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
	}

	@Override
	public String[] getRequiredTags() {
		// Float-input and integer-input tags are both reported as required.
		return getBooleanInputTags();
	}

	@Override
	public void paintBody(final Graphics2D gc, final Rectangle bounds, final double scaleFactor) {
		paintImage(gc, bounds, scaleFactor);
	}

	@Override
	protected void appendBoxPath(final StringBuffer buf, final Rectangle2D.Double point, final int id) {
		GadgetData gadgetData = getGadgetData();
		buf.append("<script type=module>");
		buf.append("import Updater from '../tagcode/common/updater.js';");
		buf.append("import {BarChart} from'../"+getJsObjectResource()+"';");
		buf.append("let barChartTag"+id+" = new BarChart('barchartdiv"+id+"',"+
				point.x+", "+point.y+", "+point.width+", "+point.height+", 'blue');");
		if(hasForwardPage()) {
			buf.append("barChartTag"+id+".setHyperlink('"+formatForURL(gadgetData.getForwardPageURL())+".html', '"+
					gadgetData.getAction()+"', "+gadgetData.getBehaviorPressTime()*1000+");");
		}
		buf.append("barChartTag"+id+".title = '"+HtmlPageBuilder.escapeString(gadgetData.getTitle())+"';");
		buf.append("barChartTag"+id+".horizontal = "+gadgetData.isHorizontal()+";");
		buf.append("barChartTag"+id+".threeD = "+gadgetData.isThreeDStyling()+";");
		buf.append("barChartTag"+id+".uom = '"+HtmlPageBuilder.escapeString(gadgetData.getUnit())+"';");
		buf.append("barChartTag"+id+".backgroundColor='"+gadgetData.getBackgroundColorInHEX()+"';");
		// The helper writes the status-read tag pairs between the brackets of a JavaScript Map
		// constructor, and the map is assigned to the chart afterwards.
		buf.append("let tagAxisMap"+id+" = new Map ([");
		HtmlPageBuilder.appendTagPairs(buf, getSelectedStatusReadTags());
		buf.append("]);");
		buf.append("barChartTag"+id+".tagAxisMap = tagAxisMap"+id+";");
		HtmlPageBuilder.appendVisibilityCondition(buf, this, "BarChart",
				"barChartTag", id);
		// This is the bar count used for font sizing. It falls back to 1 when no status-read tags
		// are selected, which also keeps the next division from dividing by zero.
		int display = getSelectedStatusReadTags() == null || getSelectedStatusReadTags().length == 0 ? 1 : getSelectedStatusReadTags().length;
		// Integer division gives the font size: width 128 with one tag gives 128/11 = 11, and
		// width 400 with two tags gives 400/22 = 18.
		int fontSize = gadgetData.getWidth() / (11*display);
		// The size is capped at 18, so width 600 with one tag computes 54 but writes 18.
		buf.append("barChartTag"+id+".cFontSize = "+(fontSize > 18 ? 18:fontSize)+";");
		buf.append("barChartTag"+id+".render();");
		HtmlPageBuilder.appendLabelText(buf, this, "barChartTag", id);
		// Subscribes after render, using every key of the tag map.
		buf.append("Updater.subscribe(barChartTag"+id+"._callBackFunction, [...tagAxisMap"+id+".keys()]);");
		buf.append("</script>");
	}

	@Override
	protected void appendPoint(final StringBuffer buf, final int id, final int zIndex) {
		buf.append(" <div id=\"barchartdiv" + id + "\" style='z-index: "+zIndex+";'></div>");
	}
}
