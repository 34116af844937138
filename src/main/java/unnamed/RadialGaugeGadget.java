/*
 * Builds a radial gauge gadget that the editor shows only as its image, while on the web page a
 * GaugeRadial script object draws the value of one status-read tag on a scale from the start value
 * to the end value. appendBoxPath configures and renders gauge n, and appendPoint writes the
 * radial div it attaches to, so both must be given the same n. The tag queries report float and
 * integer inputs.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;
import unnamed.GadgetPalette.GadgetType;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class RadialGaugeGadget extends HmiGadget {
    /**
     * Adds only the listed property kinds and sets a 48 by 48 default size with a 32 by 32
     * minimum.
     */
    protected RadialGaugeGadget(Point location, GadgetType type) {
        super(location, type);
        propertyTypes.add(GadgetProperty.TITLE);
        propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.START_VALUE);
        propertyTypes.add(GadgetProperty.END_VALUE);
        propertyTypes.add(GadgetProperty.CANVAS_RADIAL_DANGER_OPTION);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        propertyTypes.add(GadgetProperty.SHOW_VALUE_BOX);
        propertyTypes.add(GadgetProperty.TICK_INTERVAL);
        propertyTypes.add(GadgetProperty.SUB_TICKS);
        propertyTypes.add(GadgetProperty.UOM);
        this.setGadgetSize(new Dimension(48, 48));
        this.setMinimumSize(new Dimension(32, 32));
        this.omitEmptyEntry = false;
    }

    /**
     * A port is in use when it matches the float-input or the integer-input filter.
     */
    @Override
    public boolean isPortUsed(int portId) {
        return new TagFilter(ItemKind.FLOAT_IN, false).matches(portId) ||
                new TagFilter(ItemKind.INTEGER_IN, false).matches(portId);
    }

    /**
     * Returns float-input tags first, then the integer-input tags from queryTagsOrEmpty, joined by
     * ArrayUtils.concat.
     */
    @Override
    public String[] getBooleanInputTags() {
        return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
                queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
    }

    /**
     * Only integer-input tags are reported as required here.
     */
    @Override
    public String[] getRequiredTags() {
        return queryTags(new TagFilter(ItemKind.INTEGER_IN, false));
    }

    @Override
    public void paintBody(Graphics2D g2d, Rectangle canvasBounds, double scale) {

        paintImage(g2d, canvasBounds, scale);

    }

    /**
     * Writes one module script for gauge gadgetId, where the variable and the div share a name,
     * for example radial2 for both when gadgetId = 2.
     */
    @Override
    protected void appendBoxPath(StringBuffer html, Rectangle2D.Double bounds, int gadgetId) {
        GadgetData gdata = this.getGadgetData();


        html.append("<script type=module>");
        html.append("import Updater from '../tagcode/common/updater.js';");
        html.append("import {GaugeRadial} from'../" + getJsObjectResource() + "';");
        html.append("let radial" + gadgetId + " = new GaugeRadial('radial" + gadgetId + "', " + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height + ");");
        gdata.getStartValue();
        if (this.hasForwardPage())
            html.append("radial" + gadgetId + ".setHyperlink('" + formatForURL(gdata.getForwardPageURL()) + ".html', '" + escapeJs(gdata.getAction()) + "', " + (gdata.getBehaviorPressTime() * 1000) + ");");

        HtmlPageBuilder.appendVisibilityCondition(html, this,"GaugeRadial", "radial", gadgetId);

        // With no status-read tag, tempTag is left unset and nothing is subscribed to Updater.
        String[] statusTags = this.getSelectedStatusReadTags();
        if (statusTags != null && statusTags.length > 0) {
            html.append("radial" + gadgetId + ".tempTag ='" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "';");
            html.append("Updater.subscribe(radial" + gadgetId + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "']);");
        }
        // The safe and danger colours and the danger level are written only when the danger option
        // is on.
        if (gdata.getCanvasRadialDangerOption()) {
            html.append("radial" + gadgetId + ".safeColor='" + gdata.getCanvasSafeColorInHEX() + "';");
            html.append("radial" + gadgetId + ".dangerColor='" + gdata.getCanvasDangerColorInHEX() + "';");
            html.append("radial" + gadgetId + ".dangerLevel=" + gdata.getCanvasDangerLevel() + ";");
        }

        // The title and unit are user text inside single quotes, so they go through escapeJs. The
        // limits, tick settings and the value-box flag are written bare, and colours are written
        // as GadgetData formats them.
        html.append("radial" + gadgetId + ".title='" + escapeJs(gdata.getTitle()) + "';");
        // minValue and maxValue come from the start and end values, so 0 and 100 give a 0 to 100
        // scale.
        html.append("radial" + gadgetId + ".minValue=" + gdata.getStartValue() + ";");
        html.append("radial" + gadgetId + ".maxValue=" + gdata.getEndValue() + ";");
        html.append("radial" + gadgetId + ".tickInterval=" + gdata.getTickInterval() + ";");
        html.append("radial" + gadgetId + ".uom='" + escapeJs(gdata.getUom()) + "';");
        html.append("radial" + gadgetId + ".smallTickNumber=" + gdata.getSubTicks() + ";");
        html.append("radial" + gadgetId + ".barColor='" + gdata.getCanvasBarColorInHEX() + "';");
        html.append("radial" + gadgetId + ".barProgressColor='" + gdata.getCanvasProgressColorInHEX() + "';");
        html.append("radial" + gadgetId + ".showValueBox=" + gdata.getShowValueBox() + ";");
        // render() comes last, after every property has been set.
        html.append("radial" + gadgetId + ".render();");
        html.append("</script>");

    }

    @Override
    protected void appendPoint(StringBuffer innerHTML, int gadgetId, int zIndex) {
        innerHTML.append("<div id=\"radial" + gadgetId + "\" style='z-index: " + zIndex + ";'></div>");
    }

    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            default:
                if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029)
                    sb.append(String.format("\\u%04x", (int) c));
                else
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
