/*
 * Exports a multistate display gadget, which shows a text label chosen by a tag's value, to an
 * HTML page. It also draws the gadget in the editor. Any port kind counts as used. For export,
 * appendPoint writes the container markup. appendBoxPath writes a module script that builds a
 * MultistateDisplay and gives it a JavaScript Map from state values to labels, taken from the
 * gadget's parallel value and label lists. The script also sets the colors, the text for undefined
 * values, visibility and labels, and subscribes to the tag value map when a status read tag is
 * selected.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

public class MultistateGadget extends HmiGadget
{
    /**
     * Registers the editable properties and sets a 48x32 size, which also serves as the minimum
     * size.
     */
    protected MultistateGadget(Point location,GadgetPalette.GadgetType r)
    {
        super(location,r);

        propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
        propertyTypes.add(GadgetProperty.MULTI_STATE_VALUE);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.TOUCHABLE);
        propertyTypes.add(GadgetProperty.FONT_COLOR);
        propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        propertyTypes.add(GadgetProperty.UNDEFINED_MULTISTATE_VALUE_TEXT);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);

        setGadgetSize(new Dimension(48,32));
        setMinimumSize(new Dimension(48, 32));

        this.omitEmptyEntry = false;
    }

    @Override
    public boolean isPortUsed(int port)
    {
        // Any port matches, whatever its kind.
        return (new ParamInfo(ItemKind.ANY, false).matches(port));
    }

    @Override
    public String[] getRequiredTags()
    {
        return queryTags(new ParamInfo(ItemKind.ANY, false));
    }

    @Override
    public String[] getBooleanInputTags()
    {
        // The boolean input tags reported here are the integer input tags.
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
        GadgetData gadgetData;

        gadgetData  = getGadgetData();

        sb.append("<script type=module>");
        sb.append("import Updater from '../tagcode/common/updater.js';");

        sb.append("import {MultistateDisplay} from'../" + getJsObjectResource() + "';");
        // The id is spelled 'mulitistateDiv' on purpose, matching appendPoint exactly, so both
        // must change together.
        sb.append("let multistate" + index + " = new MultistateDisplay('mulitistateDiv" + index + "', '" + gadgetData.getBackgroundColorInHEX() + "', " + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height + ");");

        // Add hyperlink for where to navigate, if defined
        if (hasForwardPage())
        {
            sb.append("multistate" + index + ".setHyperlink(");
            // The press time is multiplied by 1000, so 2 is written as 2000.
            sb.append("'" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + HtmlPageBuilder.escapeString(String.valueOf(gadgetData.getAction())) + "', " + (gadgetData.getBehaviorPressTime().intValue() * 1000) + ");");
        }

        // Write out the state map for the indicator.
        LinkedList labels = gadgetData.getMultiStateLabels();
        LinkedList values = gadgetData.getMultiStateValues();

        StringBuilder sbMap = new StringBuilder();
        // The name stateMap has no index suffix. Each script type=module has its own top-level
        // scope, so several multistate gadgets on one page don't clash.
        sbMap.append("let stateMap = new Map ([");

        // With no values the map is written empty, even if labels exist.
        if (values.size() > 0)
        {
            int valIdx = 0;

            for (Iterator iter = labels.iterator(); iter.hasNext();)
            {
            	String label = (String) iter.next();
            	// Labels are paired with values by position. Values go in unquoted and labels are
            	// escaped and quoted, so values [0,1] and labels [Off,On] produce
            	// [0,'Off'],[1,'On'], and the trailing comma is valid in a JavaScript array
            	// literal.
            	sbMap.append("[" + values.get(valIdx) + ",'" + HtmlPageBuilder.escapeString(String.valueOf(label)) + "'],");
                valIdx++;
            }
        }

        sbMap.append("]);");

        sb.append(sbMap.toString());

        // init is set to the label count, not the value count.
        sb.append("multistate" + index + ".init =" + labels.size() + ";");

        // configure the label colors.
        sb.append("multistate" + index + ".textColor='" + gadgetData.getFontColorInHEX() + "';");
        sb.append("multistate" + index + ".setState = stateMap;");

        // Configure the prompt for undefined values.
        sb.append("multistate" + index + ".noDefPrompt='" + HtmlPageBuilder.escapeString(String.valueOf(gadgetData.getUndefinedMultistateText())) + "';");

        // Add the visibility behavior of this gadget.
        HtmlPageBuilder.appendVisibilityCondition(sb, this, "MultistateDisplay", "multistate", index);

        // Set the text labels.
        HtmlPageBuilder.appendLabelText(sb, this, "multistate", index);

        // If there are any listener tags for this object, updates must be made to the indicator.
        if (getSelectedStatusReadTags() != null && getSelectedStatusReadTags().length > 0)
        {
            sb.append("let tagValueMap" + index + " = new Map ([");

            // The tag value entries are written inside the Map literal, so what appendTagValues
            // writes must be comma-separated array pairs.
            HtmlPageBuilder.appendTagValues(sb, this, false, 3);

            sb.append("]);");
            sb.append("multistate" + index + ".listenerTag = '" + HtmlPageBuilder.escapeString(getSelectedStatusReadTags()[0]) + "';");
            // Subscribes to every key of the tag value map, spread into an array. listenerTag is
            // only the first selected status read tag.
            sb.append("Updater.subscribe(multistate" + index + ".callbackFunc, [...tagValueMap" + index + ".keys()]);");
        }

        sb.append("</script>");
    }

    @Override
    protected void appendPoint(StringBuffer sb, int ptNum, int zIndex)
    {
        // Writes the container the script finds by id, with an inner textBackground div for the
        // state text.
        sb.append("<div id=\"mulitistateDiv" + ptNum +"\" class=\"indicatorContainer\" style='z-index: " + zIndex + ";'>");
        sb.append("<div id=\"indicatorLight1\" class=\"textBackground\"><div></div></div>");
        sb.append("</div>");
    }
}
