/*
 * Exports a scrolling text marquee gadget to an HTML page and draws it in the editor. It accepts
 * string ports in four kinds. appendPoint writes the marquee container. appendBoxPath writes a
 * module script that builds a Marquee with a new Queue and sets its direction, speed, colors,
 * optional hyperlink and visibility rules. The script draws the marquee and adds label text, and
 * if a status tag is selected, it subscribes the marquee to the first one.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class MarqueeGadget extends HmiGadget
{
    /**
     * Registers the editable properties and sets a 48x32 size, which also serves as the minimum
     * size.
     */
    protected MarqueeGadget(Point location,GadgetPalette.GadgetType r)
    {
        super(location,r);

        propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.TOUCHABLE);
        propertyTypes.add(GadgetProperty.FONT_COLOR);
        propertyTypes.add(GadgetProperty.TEXT_SPEED);
        propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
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
        // A port counts as used if it matches any of the four string kinds.
        return
        (
            new ParamInfo(ItemKind.STRING_OUT, false).matches(port) ||
            new ParamInfo(ItemKind.STRING_1D, false).matches(port) ||
            new ParamInfo(ItemKind.STRING_AR, false).matches(port) ||
            new ParamInfo(ItemKind.STRING_IN, false).matches(port)
        );
    }

    @Override
    public String[] getNumericInputTags()
    {
        // Joins the tags of all four string kinds, in the order used here: STRING_OUT, STRING_1D,
        // STRING_AR, STRING_IN. Only the STRING_OUT query passes true as its flag.
        return ArrayUtils.concat
        (
            ArrayUtils.concat
            (
                queryTags(new ParamInfo(ItemKind.STRING_OUT, false),true),
                queryTags(new ParamInfo(ItemKind.STRING_1D, false), false)
            ),
            ArrayUtils.concat
            (
                queryTags(new ParamInfo(ItemKind.STRING_AR, false), false),
                queryTags(new ParamInfo(ItemKind.STRING_IN, false), false)
            )
        );
    }

    @Override
    public String[] getRequiredTags()
    {
        // Only STRING_OUT tags count as required.
        return queryTags(new ParamInfo(ItemKind.STRING_OUT, false));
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
        sb.append("import {Marquee} from'../" + getJsObjectResource() + "';");
        sb.append("import Queue from '../tagcode/common/queue.js';");

        // Stays empty when the gadget has no tag, so the constructor gets an empty quoted string
        // instead of a tag name.
        String tagRef = "";
        if (gadgetData.hasTag())
        {
            tagRef = HtmlPageBuilder.escapeString(gadgetData.getSelectedStatusReadTagList()[0]);
        }

        // The id 'marqueeDiv' plus index has to match the div that appendPoint writes. Each
        // marquee gets its own new Queue.
        sb.append("var marquee" + index + " = new Marquee( 'marqueeDiv" + index + "', " + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height + ", '" + tagRef + "', new Queue());");

        // All marquees scroll in the reverse direction.
        sb.append("marquee" + index + ".direction = 'reverse';" );

        // Set the speed of the marquee.
        sb.append("marquee" + index + ".speed = " + gadgetData.getTextSpeed() + ";" );

        // Set the colors
        sb.append("marquee" + index + ".textColor='" + gadgetData.getFontColorInHEX() + "';" );
        sb.append("marquee" + index + ".backgroundColor='" + gadgetData.getBackgroundColorInHEX() + "';" );

        // Add hyperlink for where to navigate, if defined
        if (hasForwardPage())
        {
            sb.append("marquee" + index + ".setHyperlink(");
            sb.append("'" + formatForURL(gadgetData.getForwardPageURL()) + ".html', ");
            sb.append("'" + HtmlPageBuilder.escapeString(String.valueOf(gadgetData.getAction())) + "', ");
            // The press time is multiplied by 1000, so 1 is written as 1000.
            sb.append((gadgetData.getBehaviorPressTime().intValue() * 1000) + ");");
        }

        // Add the visibility behavior of this gadget
        HtmlPageBuilder.appendVisibilityCondition(sb, this, "Marquee", "marquee", index);

        // Drawing happens before the label text and the tag subscription are added, so those are
        // applied to a marquee that is already drawn.
        sb.append("marquee" + index + ".render();");

        // Set the text labels.
        HtmlPageBuilder.appendLabelText(sb, this, "marquee", index);

        // Add an updater object to the page for the indicator
        String[] StatusTags = getSelectedStatusTags();

        if (StatusTags != null && StatusTags.length > 0)
        {
            sb.append("marquee" + index + ".marqueeTag ='" + HtmlPageBuilder.escapeString(getSelectedStatusTags()[0]) + "';");
            sb.append("Updater.subscribe(marquee" + index + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(getSelectedStatusTags()[0]) + "']);");
        }

        sb.append("</script>");
    }

    @Override
    protected void appendPoint(StringBuffer sb, int ptNum, int zIndex)
    {
        // The outer div carries the id the script looks up, and the inner div with the fixed id
        // animationContainer holds the moving text.
        sb.append("<div id=\"marqueeDiv" + ptNum +"\" class=\"marquee\" style='z-index: " + zIndex + ";'>");
        sb.append("<div id=\"animationContainer\"></div>");
        sb.append("</div>");
    }

}
