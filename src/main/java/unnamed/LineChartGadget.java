/*
 * Provides a line chart gadget for float and integer tags, painted in the editor only as an image
 * and exported as a div plus a module script. appendPoint emits the div linechartdiv<n>.
 * appendBoxPath creates a LineChart on it, fills tagAxisMap through
 * HtmlPageBuilder.appendColorEntries from the selected status read tags, sets the hyperlink,
 * timing, legend, title, unit and colour, renders it at the box and finally subscribes its
 * callback to Updater for every key in the map. escapeJsString keeps user text inside
 * single-quoted script literals.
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

public class LineChartGadget extends HmiGadget
{
    protected LineChartGadget(Point p, GadgetPalette.GadgetType type)
    {
        super(p, type);
        this.propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
        this.propertyTypes.add(GadgetProperty.VISIBLE);
        this.propertyTypes.add(GadgetProperty.TITLE);
        this.propertyTypes.add(GadgetProperty.DISPLAY_UNIT);
        this.propertyTypes.add(GadgetProperty.INCLUDE_LEGEND);
        this.propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        this.propertyTypes.add(GadgetProperty.WIDTH);
        this.propertyTypes.add(GadgetProperty.HEIGHT);
        this.propertyTypes.add(GadgetProperty.X_COORDINATE);
        this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
        // Charts default to a white background, and the minimum size equals the default, so a
        // chart cannot shrink below 96 by 96.
        gadgetData.setBackground(Color.WHITE.getRGB());
        setGadgetSize(new Dimension(96, 96));
        setMinimumSize(new Dimension(96, 96));
    }

    @Override
    // ******** Runtime Methods ********
    public boolean isPortUsed(int portNumber)
    {
        // A port counts as used if it matches either a float or an integer input.
        return (new ParamInfo(ItemKind.FLOAT_IN, false).matches(portNumber) || new ParamInfo(ItemKind.INTEGER_IN, false).matches(portNumber) );
    }

    @Override
    public String[] getBooleanInputTags()
    {
        // Float tag names come first, followed by the integer tags gathered by collectTagNames.
        return ArrayUtils.concat(queryTags(new ParamInfo(ItemKind.FLOAT_IN, false)), queryTags(new ParamInfo(ItemKind.INTEGER_IN, false), false));
    }

    @Override
    public String[] getRequiredTags() {
        // Only integer inputs are reported as required.
        return queryTags(new ParamInfo(ItemKind.INTEGER_IN, false));
    }

    @Override
    public void paintBody(Graphics2D g, Rectangle bounds, double scale) {
        paintImage(g, bounds, scale);
    }

    @Override
    protected void appendBoxPath(StringBuffer buffer, Rectangle2D.Double boxRect, int gadgetcount)
    {
        GadgetData gadgetData = getGadgetData();

        buffer.append("<script type=module>");
        buffer.append("import Updater from '../tagcode/common/updater.js';");

        buffer.append("import {LineChart} from'../" + getJsObjectResource() + "';");
        // The var prefix lineChartTag and the div id must match the names given to HtmlPageBuilder
        // below and written by appendPoint.
        buffer.append("var lineChartTag" + gadgetcount + " = new LineChart('linechartdiv" + gadgetcount + "');");

        buffer.append("let tagAxisMap" + gadgetcount + " = new Map ([");
        HtmlPageBuilder.appendColorEntries(buffer, getSelectedStatusReadTags());
        buffer.append("]);");

        if (hasForwardPage())
        {buffer.append("lineChartTag" + gadgetcount + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + gadgetData.getAction() + "', " + gadgetData.getBehaviorPressTime() * 1000 + ");");}

        // Sample and reporting intervals are fixed at 500.
        buffer.append("lineChartTag" + gadgetcount + ".sampleInterval = 500;");
        buffer.append("lineChartTag" + gadgetcount + ".reportingInterval = 500;");
        buffer.append("lineChartTag" + gadgetcount + ".includeLegend = " + gadgetData.getIncludeLegend() + ";");
        buffer.append("lineChartTag" + gadgetcount + ".title = '" + escapeJsString(gadgetData.getTitle()) + "';");
        buffer.append("lineChartTag" + gadgetcount + ".uom = '" + escapeJsString(gadgetData.getUnit() == null ? "" : gadgetData.getUnit()) + "';");
        buffer.append("lineChartTag" + gadgetcount + ".backgroundColor='" + gadgetData.getBackgroundColorInHEX() + "';");
        buffer.append("lineChartTag" + gadgetcount + ".tagAxisMap = tagAxisMap" + gadgetcount + ";");

        HtmlPageBuilder.appendVisibilityCondition(buffer,this,  "LineChart",  "lineChartTag", gadgetcount);

        // Properties and visibility are set before render, and the subscription comes last so it
        // covers every key placed in the map.
        buffer.append("lineChartTag" + gadgetcount + ".render(" + boxRect.x + ", " + boxRect.y + ", " + boxRect.width + ", " + boxRect.height + ");");

        HtmlPageBuilder.appendLabelText(buffer, this, "lineChartTag", gadgetcount);

        buffer.append("Updater.subscribe(lineChartTag" + gadgetcount + "._callBackFunction, [...tagAxisMap" + gadgetcount + ".keys()]);");

        buffer.append("</script>");
    }

    private static String escapeJsString(String value)
    {
        // A null value yields the four letters null, which appendBoxPath then places inside
        // quotes.
        if (value == null)
        {
            return "null";
        }
        // The 16 extra characters leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Angle brackets and ampersand become unicode escapes so the text cannot end the
                // surrounding script element or form markup.
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '&': sb.append("\\u0026"); break;
                // U+2028 and U+2029 are escaped too, because JavaScript source can treat them as
                // line terminators.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20)
                    {
                        sb.append(String.format("\\u%04X", (int) c));
                    }
                    else
                    {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    @Override
    protected void appendPoint(StringBuffer buffer, int gadgetcount, int zindex)
    {
        // The id matches the one passed to new LineChart in appendBoxPath for the same
        // gadgetcount.
        buffer.append(" <div id=\"linechartdiv" + gadgetcount + "\" style='z-index: " + zindex + ";'></div>");
    }
}
