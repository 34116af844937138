/*
 * Exports a thermometer gadget to an HTML page and draws it in the editor. The gadget accepts
 * float or integer input ports. For export, appendPoint writes an empty div. appendBoxPath then
 * writes a module script that builds a Thermometer on that div and sets an optional hyperlink and
 * the visibility rules. If a status read tag is selected, the script subscribes to the first one.
 * It then copies range, tick, unit, color and display settings from the gadget data, and draws the
 * thermometer last.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class ThermometerGadget extends HmiGadget
{
	/**
	 * Registers the editable properties and sets a 48x48 default size, which can shrink no smaller
	 * than 32x32.
	 */
	protected ThermometerGadget(Point location,GadgetPalette.GadgetType r)
	{
		super(location,r);

		propertyTypes.add(GadgetProperty.TITLE);
        propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.START_VALUE);
        propertyTypes.add(GadgetProperty.END_VALUE);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        propertyTypes.add(GadgetProperty.UNTRAVELED_COLOR);
        propertyTypes.add(GadgetProperty.TRAVELED_COLOR);
        propertyTypes.add(GadgetProperty.SHOW_VALUE_BOX);
        propertyTypes.add(GadgetProperty.SHOW_THERMOMETER_BULB);
        propertyTypes.add(GadgetProperty.TICK_INTERVAL);
        propertyTypes.add(GadgetProperty.SUB_TICKS);
        propertyTypes.add(GadgetProperty.UOM);

		setGadgetSize(new Dimension(48,48));
        setMinimumSize(new Dimension(32, 32));

        this.omitEmptyEntry = false;

	}

	@Override
	public boolean isPortUsed(int port)
	{
		// A port counts as used if it matches either a float input or an integer input.
		return (new ParamInfo(ItemKind.FLOAT_IN, false).matches(port) || new ParamInfo(ItemKind.INTEGER_IN, false).matches(port));
	}


	@Override
    public String[] getBooleanInputTags()
    {
	    // Returns float input tags followed by integer input tags. The integer part uses
	    // queryTagsOrEmpty.
	    return ArrayUtils.concat
	    	(queryTags(new ParamInfo(ItemKind.FLOAT_IN, false)),					// Add all the float input tags.
	    	queryTags(new ParamInfo(ItemKind.INTEGER_IN, false), false));	// Add the integer input tags.
    }

    @Override
	public String[] getRequiredTags()
	{
		// Only integer input tags count as required, even though float inputs are also accepted.
		return queryTags(new ParamInfo(ItemKind.INTEGER_IN, false));
	}

	@Override
	public void paintBody(Graphics2D g, Rectangle screenBox, double zoom)
	{
		paintImage(g, screenBox, zoom);
	}

    @Override
	protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double bounds, int index)
	{
		GadgetData gadgetData = getGadgetData();

		sb.append("<script type=module>");
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {Thermometer} from'../" + getJsObjectResource() + "';");
		// The id 'thermo' plus index has to match the div that appendPoint writes for the same
		// number.
		sb.append("let thermo" + index + " = new Thermometer('thermo" + index + "', " + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height +  ");");

		// Retrieve the start value for the thermometer
		gadgetData.getStartValue();

		// Add hyperlink for where to navigate, if defined
		if (hasForwardPage())
		{
			sb.append("thermo" + index +".setHyperlink(");
			sb.append("'" + formatForURL(gadgetData.getForwardPageURL()) + ".html', ");
			sb.append("'" + HtmlPageBuilder.escapeString(String.valueOf(gadgetData.getAction())) + "', ");
			// The press time is multiplied by 1000, so 3 is written as 3000.
			sb.append((gadgetData.getBehaviorPressTime().intValue() * 1000) + "");
			sb.append(");");
		}

		// Add the visibility behavior of this gadget
		HtmlPageBuilder.appendVisibilityCondition(sb, this, "Thermometer", "thermo", index);

		// Subscribe to the temperature tag, if one is selected
		String[] StatusTags = getSelectedStatusReadTags();

		if (StatusTags != null && StatusTags.length > 0)
		{
			// Only the first selected status read tag is used. It is escaped and quoted as a
			// JavaScript string.
			sb.append("thermo" + index + ".tempTag ='" + HtmlPageBuilder.escapeString(getSelectedStatusReadTags()[0]) + "';");
			sb.append("Updater.subscribe(thermo" + index + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(getSelectedStatusReadTags()[0]) + "']);");
		}

		sb.append("thermo" + index + ".title='" + HtmlPageBuilder.escapeString(String.valueOf(gadgetData.getTitle())) + "';");
		// Start, end, tick interval and sub-tick values are written without quotes, so they become
		// JavaScript numbers or booleans, not strings.
		sb.append("thermo" + index + ".minValue=" + gadgetData.getStartValue() + ";");
		sb.append("thermo" + index + ".maxValue=" + gadgetData.getEndValue() + ";");

		sb.append("thermo" + index + ".tickInterval=" + gadgetData.getTickInterval() + ";");
		// Title and unit go through String.valueOf before escaping, so a null value appears on the
		// page as the text "null".
		sb.append("thermo" + index + ".uom='" + HtmlPageBuilder.escapeString(String.valueOf(gadgetData.getUom())) + "';");
		sb.append("thermo" + index + ".smallTickNumber=" + gadgetData.getSubTicks() + ";");
		sb.append("thermo" + index + ".barColor='" +  gadgetData.getCanvasBarColorInHEX() + "';");
		sb.append("thermo" + index + ".barProgressColor='" +  gadgetData.getCanvasProgressColorInHEX() + "';");

		sb.append("thermo" + index + ".thermoBulb=" + gadgetData.getShowThermometerBulb() + ";");
		sb.append("thermo" + index + ".showValueBox=" + gadgetData.getShowValueBox() + ";");

		// Comes after every property assignment, so the first draw already uses the configured
		// range and colors.
		sb.append("thermo" + index + ".render();");

		// Append the script tag to the main body.
		sb.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer sb, int ptNum, int zIndex)
	{
		// An empty container div. The Thermometer object fills it with content at page load.
		sb.append("<div id=\"thermo" + ptNum +"\" style='z-index: " + zIndex + ";'></div>");
	}
}
