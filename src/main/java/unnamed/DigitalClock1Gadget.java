/*
 * Exports a digital clock gadget to an HTML page and draws it in the editor. The constructor sets
 * which properties the editor exposes and sets the default and minimum sizes. Boolean input ports
 * count as used by the gadget. On export, appendPoint writes the clock's markup, and appendBoxPath
 * writes a module script that builds a DigitalClock1 on that markup, configures it, subscribes it
 * to updates and draws it once.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class DigitalClock1Gadget extends HmiGadget
{
    /**
     * Registers the properties the editor offers for this gadget and sets a 128x32 default size,
     * which can shrink no smaller than 64x16.
     */
    protected DigitalClock1Gadget(Point location,GadgetPalette.GadgetType r)
    {
        super(location,r);

        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.FONT_COLOR);
        propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        propertyTypes.add(GadgetProperty.USE_HMI_TIME);
        propertyTypes.add(GadgetProperty.TIME_FORMAT_12_24);

        setGadgetSize(new Dimension(128,32));
        setMinimumSize(new Dimension(64, 16));
    }

    @Override
    public boolean isPortUsed(int port)
    {
        // Any boolean input port counts as used, whatever tag is bound to it.
        return (new ParamInfo(ItemKind.BOOLEAN_IN, false).matches(port));
    }

    @Override
    public String[] getRequiredTags()
    {
        return queryTags(new ParamInfo(ItemKind.BOOLEAN_IN, false));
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
        sb.append("import {DigitalClock1} from'../" + getJsObjectResource() + "';");
        // The element id 'clockDDiv' plus index has to match the div that appendPoint writes for
        // the same number, or the script object has nothing to attach to.
        sb.append("let digitalClock" + index + " = new DigitalClock1( 'clockDDiv" + index+ "', " + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height + ");");

        // Add hyperlink for where to navigate, if defined
        if (hasForwardPage())
        {
            sb.append("digitalClock" + index + ".setHyperlink(");
            sb.append("'" + formatForURL(gadgetData.getForwardPageURL()) + ".html', ");
            sb.append("'" + HtmlPageBuilder.escapeString(String.valueOf(gadgetData.getAction())) + "', ");
            // The press time is multiplied by 1000 before it goes into the page, so a value of 2
            // is written as 2000.
            sb.append((gadgetData.getBehaviorPressTime().intValue() * 1000) + ");");
        }

        // Configure the clock.
        sb.append("digitalClock" + index + ".useHmiTime = " + gadgetData.isUseHmiTime() + ";");
        sb.append("digitalClock" + index + ".fontColor = '" + gadgetData.getFontColorInHEX() + "';");

        // Subscribe the clock to its default tags.
        sb.append("Updater.subscribe(digitalClock" + index + "._callBackFunction, digitalClock" + index + ".defaultTags);");

        // Add the 24hr format.
        sb.append("digitalClock" + index + ".timeFormat = {");
        // The format object is written as a JavaScript object literal with a boolean hour24 flag,
        // for example hour24 : true when the gadget is set to 24-hour time.
        sb.append("hour\t: '2-digit',");
        sb.append("hour24 : " + gadgetData.isTwentyFourHourFormat() + ",");
        sb.append("minute\t: '2-digit',");
        sb.append("second : '2-digit'");
        sb.append("};");

        HtmlPageBuilder.appendVisibilityCondition(sb, this, "DigitalClock1", "digitalClock", index);

        // Called once with null after all settings are in place, so the clock is drawn at page
        // load before any tag update arrives.
        sb.append("digitalClock" + index + ".updateValues(null);");

        // Set the text labels.
        HtmlPageBuilder.appendLabelText(sb, this, "digitalClock", index);

        sb.append("</script>");
    }

    @Override
    protected void appendPoint(StringBuffer sb, int ptNum, int zIndex)
    {
        // Writes the container div that the script from appendBoxPath looks up by id, with an
        // inner time element for the clock text.
        sb.append("<div id=\"clockDDiv" + ptNum + "\" class=\"clock\" style='z-index: " + zIndex + ";'>");
        sb.append("<div class=\"time\"><time></time></div>");
        sb.append("</div>");
    }
}
