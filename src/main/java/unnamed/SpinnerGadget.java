/*
 * Defines a numeric spinner gadget bound to one 16- or 32-bit number tag. In the editor it is
 * drawn from its image. For export it writes a number-spinner placeholder div and a module script
 * that builds a Spinner with its bounds and limits. The script also sets behavior, timeout and tag
 * map, an optional hyperlink, and enable and visibility conditions. After rendering it adds label
 * text and subscribes the spinner to its first write tag.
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

public class SpinnerGadget extends HmiGadget {

    /**
     * Registers write tags, min and max value, behavior and audibility along with position and
     * size. The default size is 75x55, with a 48x32 minimum.
     */
    protected SpinnerGadget(Point location, GadgetType o) {
        super(location, o);
        this.propertyTypes.add(GadgetProperty.WRITE_TAGS);
        this.propertyTypes.add(GadgetProperty.VISIBLE);
        this.propertyTypes.add(GadgetProperty.TOUCHABLE);
        this.propertyTypes.add(GadgetProperty.WIDTH);
        this.propertyTypes.add(GadgetProperty.HEIGHT);
        this.propertyTypes.add(GadgetProperty.NUMERIC_MIN_VALUE);
        this.propertyTypes.add(GadgetProperty.NUMERIC_MAX_VALUE);
        this.propertyTypes.add(GadgetProperty.X_COORDINATE);
        this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
        this.propertyTypes.add(GadgetProperty.BEHAVIOR);
        this.propertyTypes.add(GadgetProperty.AUDIBILITY);
        this.setGadgetSize(new Dimension(75, 55));
        this.setMinimumSize(new Dimension(48, 32));
        omitEmptyEntry = false;
    }

    @Override
    protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double rect, int zIndex) {
        GadgetData data = getGadgetData();

        sb.append("<script type=module>");
        sb.append("import Updater from '../tagcode/common/updater.js';");
        sb.append("import {Spinner} from'../" + getJsObjectResource() + "';");
        sb.append("let tagValueMap"+zIndex+" = new Map ([");
        // The tag value map is filled with false as the third argument to appendTagValues, where
        // SwitchGadget passes true.
        HtmlPageBuilder.appendTagValues(sb, this, false, 1);
        sb.append("]);");
        sb.append("let spinner" + zIndex + " = new Spinner" + "('spinnerDiv" + zIndex + "', " + rect.x +
                ", "+ rect.y + ", " + rect.width  + ", " + rect.height + ");");
        sb.append("spinner" + zIndex + ".maxValue = " + data.getMaximumValue() + ";");
        sb.append("spinner" + zIndex + ".minValue = " + data.getMinimumValue() + ";");
        sb.append("spinner" + zIndex + ".behavior = '" + data.getBehaviorOption() + "';");
        // The press time is converted to milliseconds as in SwitchGadget, so 3 becomes 3000.
        sb.append("spinner" + zIndex + ".timeout = " + data.getBehaviorPressTime().intValue()*1000 + ";");
        sb.append("spinner" + zIndex + ".tagValueMap = tagValueMap" + zIndex + ";");
        if (hasForwardPage())
            sb.append("spinner" + zIndex + ".setHyperlink('" + formatForURL(data.getForwardPageURL()) +
                    ".html', '" + data.getAction() + "', " + data.getBehaviorPressTime().intValue()*1000 + ");");

        // add enabled-by condition
        HtmlPageBuilder.appendEnableCondition(sb, this,"Spinner", "spinner", zIndex);
        // add visibility condition
        HtmlPageBuilder.appendVisibilityCondition(sb, this,"Spinner", "spinner", zIndex);

        // Rendering and label text come before the tag assignment below, so a spinner without
        // write tags is still rendered.
        sb.append("spinner" + zIndex + ".render();");
        HtmlPageBuilder.appendLabelText(sb, this, "spinner", zIndex);
        String tags[] = this.getSelectedTags();
        // Only the first write tag is used, as spinnerTag and as the only subscribed tag.
        if (tags != null && tags.length > 0){
            sb.append("spinner"+zIndex+".spinnerTag ='" +
                    HtmlPageBuilder.escapeString(tags[0])+"';");
            sb.append("Updater.subscribe(spinner" + zIndex + ".callbackFunc, ['"+HtmlPageBuilder.escapeString(tags[0])+"']);");
        }
        sb.append("</script>");
    }

    @Override
    protected void appendPoint(StringBuffer sb, int tagIndex, int zIndex) {
        // The div id spinnerDiv plus tagIndex must match the spinnerDiv plus zIndex the script
        // passes to Spinner.
        sb.append("<div id=\"spinnerDiv"+tagIndex+"\" class=\"number-spinner\" style='z-index: "+zIndex+";'></div>");
    }

    @Override
    public boolean isPortUsed(int port){
        // Only ports matching the NUMBER_32AND16BIT_IN filter count as used, the same filter
        // getRequiredTags queries.
        return((new TagFilter(
                ItemKind.NUMBER_32AND16BIT_IN, false).matches(port)));
    }

    @Override
    public String[] getRequiredTags() {
        TagFilter f = new TagFilter(ItemKind.NUMBER_32AND16BIT_IN, false);
        return queryTags(f);
    }

    @Override
    public void paintBody(Graphics2D g2, Rectangle rect, double scale) {
        this.paintImage(g2, rect, scale);
    }
}
