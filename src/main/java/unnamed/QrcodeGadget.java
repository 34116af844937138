/*
 * Builds a QR-code HMI gadget whose web form is a Qrcode script object created from the stored
 * barcode value and, when a status tag is chosen, fed from that tag through Updater. appendBoxPath
 * writes the support scripts and the module script for object n, and appendPoint writes the
 * matching qrcode div. In the editor only the stored image is painted.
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
import java.util.Arrays;

public class QrcodeGadget extends HmiGadget {
    protected QrcodeGadget(Point location, GadgetType type) {
        super(location, type);
        propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        this.setGadgetSize(new Dimension(48, 48));
        this.setMinimumSize(new Dimension(32, 32));
        this.omitEmptyEntry = false;
    }

    @Override
    public boolean isPortUsed(int portId) {
        return new TagFilter(ItemKind.STRING_IN, false).matches(portId);
    }

    /**
     * Collects the tags whose filter matches any of the five integer codes listed, using the list
     * form of TagFilter instead of a single data type.
     */
    @Override
    public String[] getNumericInputTags() {
        return queryTags(new TagFilter(Arrays.asList(new Integer[]{Integer.valueOf(110), Integer.valueOf(113),
                Integer.valueOf(160), Integer.valueOf(115), Integer.valueOf(116)})));
    }

    @Override
    public String[] getRequiredTags() {
        return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
    }

    @Override
    public void paintBody(Graphics2D g2d, Rectangle canvasBounds, double scale) {

        paintImage(g2d, canvasBounds, scale);

    }

    /**
     * Support resources are loaded as classic script tags ahead of the module, which the browser
     * runs only after parsing, so they are available when it runs. The variable is qr1 followed by
     * gadgetId, so gadgetId = 7 gives qr17 attached to div qrcode7.
     */
    @Override
    protected void appendBoxPath(StringBuffer html, Rectangle2D.Double bounds, int gadgetId) {
        GadgetData gdata = this.getGadgetData();

        String[] resources = getJsSupportResources();
        for (int i=0, length= resources.length; i<length; i++)
            html.append("<script src='../"+resources[i]+"'></script>");

        html.append("<script type=module>");
        html.append("import Updater from '../tagcode/common/updater.js';");
        html.append("import {Qrcode} from'../" + getJsObjectResource() + "';");
        // The barcode value sits in a double-quoted literal, and escapeJs escapes double quotes as
        // well as single ones.
        html.append("let qr1" + gadgetId + " = new Qrcode('qrcode" + gadgetId + "', \"" + escapeJs(gdata.getBarcodeValue()) + "\", " + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height + ");");
        if (this.hasForwardPage())
            html.append("qr1" + gadgetId + ".setHyperlink('" + formatForURL(gdata.getForwardPageURL()) + ".html', '" + escapeJs(gdata.getAction()) + "', " + (gdata.getBehaviorPressTime() * 1000) + ");");

        HtmlPageBuilder.appendVisibilityCondition(html,this,"Qrcode", "qr1", gadgetId);

        // Without a status tag the code keeps the constructor value. Otherwise codeTag comes from
        // getSelectedStatusTags, while the subscription reads the first entry of the GadgetData
        // status tag list.
        String[] statusTags = this.getSelectedStatusTags();
        if (statusTags != null && statusTags.length > 0) {
            html.append("qr1" + gadgetId + ".codeTag ='" + HtmlPageBuilder.escapeString(this.getSelectedStatusTags()[0]) + "';");
            html.append("Updater.subscribe(qr1" + gadgetId + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(gdata.getSelectedStatusTagList()[0]) + "']);");
        }
        HtmlPageBuilder.appendLabelText(html, this,"qr1", gadgetId);
        html.append("</script>");

    }

    /**
     * The id must equal the one appendBoxPath uses for the same gadgetId, for example qrcode7 in
     * both.
     */
    @Override
    protected void appendPoint(StringBuffer innerHTML, int gadgetId, int zIndex) {
        innerHTML.append("<div id=\"qrcode" + gadgetId + "\" style='z-index: " + zIndex + ";'></div>");
    }

    /**
     * Uses the same escaping as the button gadget: backslashes, quotes, line breaks, control
     * characters, <, >, & and U+2028/U+2029 are escaped, and null becomes the text null.
     */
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
