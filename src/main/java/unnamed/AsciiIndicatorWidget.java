/*
 * Defines an ASCII indicator gadget that shows a string tag's text, and emits the HTML and
 * JavaScript module that renders it on a generated page. The constructor registers the editable
 * properties, a default and minimum size, and a yellow font color. appendPoint writes the
 * container divs, and appendBoxPath writes a script that locates the outer div by the same id.
 * That script builds the indicator, applies font, link, visibility and label settings, and
 * subscribes it to tag updates.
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
import java.util.Arrays;
import unnamed.GadgetPalette.GadgetType;

/**
 * The <code>AsciiIndicatorWidget</code> realizes an <i>ASCII Indicator</i> HMI
 * gadget. This widget displays an ASCII text string associated with a 
 * string tag.
 *
 */

public class AsciiIndicatorWidget extends HmiGadget {

    /**
     * Constructs an <code>AsciiIndicatorWidget</code> at the specified location.
     *
     * @param initialLocation The location on the canvas where the gadget is to
     *     appear.
     */
    protected AsciiIndicatorWidget(Point initialLocation, GadgetType gadgetType) {
        super(initialLocation, gadgetType);
        propertyTypes.add(GadgetProperty.STATUS_STRING_TAGS);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.FONT_COLOR);
        propertyTypes.add(GadgetProperty.FONT_SIZE);
        propertyTypes.add(GadgetProperty.FONT_NAME);
        propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        // Starts at 48 by 32 and cannot be resized below that size.
        setGadgetSize(new Dimension(48, 32));
        setMinimumSize(new Dimension(48, 32));
        gadgetData.setFontColor(Color.YELLOW.getRGB());
        omitEmptyEntry = false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isPortUsed(int portIdentifier) {
        // A port counts as used when it passes the STRING_OUT filter. getRequiredTags uses the
        // same filter, so both agree on which tags the widget needs.
        return new TagFilter(ItemKind.STRING_OUT, false)
            .matches(portIdentifier);
    }

    /** {@inheritDoc} */
    @Override
    public String[] getRequiredTags() {
        return queryTags(new TagFilter(ItemKind.STRING_OUT, false));
    }

    /**
     * {@inheritDoc}
     *
     * This implementation returns the tag names matching the filter's
     * tag types.
     */
    @Override
    public String[] getNumericInputTags() {
        // Filters by the three listed tag type codes rather than by a port type.
        return queryTags(
            new TagFilter(Arrays.asList(110, 113, 160)));
    }

    /**
     * {@inheritDoc}
     *
     * This implementation defers to the widget-specific 
     * <code>paintImage()</code> method.
     */
    @Override
    protected void paintBody(Graphics2D g, Rectangle bounds, double scale) {
        paintImage(g, bounds, scale);
    }

    /**
     * Appends the JavaScript used to construct an <code>AsciiIndicator</code>
     * for the indicator gadget.
     *
     * @param html The <code>StringBuffer</code> in which the HTML fragment 
     *     is created.
     * @param bounds A <code>Rectangle2D.Double</code> reflecting the location
     *     where the gadget is to be placed in the rendered output.
     * @param id An integer that provides the document-scope unique identifier
     *     denoting the sequential number of this gadget in the document.
     */
    @Override
    protected void appendBoxPath(StringBuffer html, Rectangle2D.Double bounds, int id) {
        GadgetData data = getGadgetData();
        // The script is a module so it can import Updater and the AsciiIndicator class. The
        // variable names and the div id all end in the gadget id, which keeps several indicators
        // on one page apart.
        html.append("<script type=module>");
        html.append(
            "import Updater from '../tagcode/common/updater.js';");
        html.append("import {AsciiIndicator} from'../"
            + getJsObjectResource() + "';");
        html.append("let asciiIndicator" + id 
            + " = new AsciiIndicator('asciiIndicatorDiv"
            + id + "', '" + data.getBackgroundColorInHEX() + "', " 
            + bounds.x + ", " + bounds.y + ", " + bounds.width + ", "
            + bounds.height + " );");
        // The map is filled with the quoted read tags, and its keys are what the indicator
        // subscribes to at the end of the script.
        html.append("let tagValueMap" + id + " = new Map ([");
        HtmlPageBuilder.appendQuotedTags(html, getSelectedStatusReadTags());
        html.append("]);");
        html.append("asciiIndicator" + id + ".indicatorText = '';");
        html.append("asciiIndicator" + id + ".numeric = false;");
        html.append("asciiIndicator" + id + ".textColor = '" 
            + data.getFontColorInHEX() + "';");
        html.append("asciiIndicator" + id + ".fontName = '" + data.getFontName() + "';");
        html.append("asciiIndicator" + id + ".fontSize = " 
            + data.getFontSize() + ";");
        String[] readTags = getSelectedStatusReadTags();
        // Only the first read tag drives the indicator, and it is escaped before being placed
        // inside the single-quoted string. With no read tags, indicatorTag is not set.
        if (readTags != null 
            && readTags.length > 0) {
            html.append("asciiIndicator" + id + ".indicatorTag = '" 
                + HtmlPageBuilder.escapeString(
                    getSelectedStatusReadTags()[0]) + "';");
        }
        if (hasForwardPage()) {
            // The press time is truncated to an integer and then multiplied by 1000, so 1.5 is
            // emitted as 1000 and 2 as 2000.
            html.append("asciiIndicator" + id + ".setHyperlink('"
                + formatForURL(data.getForwardPageURL()) + ".html', '"
                + data.getAction() + "', "
                + data.getBehaviorPressTime().intValue()*1000 + ");");
        }
        HtmlPageBuilder.appendVisibilityCondition(
            html, this, "AsciiIndicator", "asciiIndicator", id);
        HtmlPageBuilder.appendLabelText(html, this, "asciiIndicator", id);
        // Subscription comes last, after the text, link, visibility and label settings are in
        // place.
        html.append("Updater.subscribe(asciiIndicator" + id 
            + ".callbackFunc, [...tagValueMap" + id + ".keys()]);");
        html.append("</script>");
    }

    /**
     * {@inheritDoc}
     *
     * This implementation appends the container <code>div</code> elements
     * of the indicator.
     */
    @Override
    protected void appendPoint(StringBuffer html, int id, int zorder) {
        // The outer div id must match the asciiIndicatorDiv plus id passed to the constructor in
        // appendBoxPath. zorder becomes its CSS z-index.
        html.append("<div id=\"asciiIndicatorDiv" + id 
            + "\" class=\"indicatorContainer\" style='z-index: " + zorder 
            + ";'>");
        html.append("<div id=\"asciiIndInner" + id + "\" class=\"textBackground\">"); 
        html.append("<div></div>");
        html.append("</div>");
        html.append("</div>");
    }
}
