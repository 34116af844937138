/*
 * Builds a clickable HMI button gadget and writes the HTML and module script that recreate it on a
 * web page as one of three script objects: a rocker SwitchTag, a flat-knob ToggleSwitch or a
 * PushButton. The foreground option in GadgetData picks the variant. appendBoxPath and appendPoint
 * both branch on the same option strings, so the script's constructor finds a div with the
 * matching id. The constructor sets the property list, sizes and theme styles, the tag queries
 * report which ports and tags the button uses, and paintBody draws only the stored image in the
 * editor.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import unnamed.ArrayUtils;
import com.renlalio.common.model.hmi.GadgetData;
import unnamed.GadgetPalette.GadgetType;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class ButtonGadget extends HmiGadget {

    /**
     * Adds this gadget's property kinds to the inherited propertyTypes list and sets a 48 by 48
     * default size with a 32 by 32 minimum. It merges theme push-button style names into
     * imageSetOptions and starts on the Square Pushbutton foreground.
     */
    protected ButtonGadget(Point location, GadgetType type) {
        super(location, type);
        propertyTypes.add(GadgetProperty.WRITE_TAGS);
        propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
        propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
        propertyTypes.add(GadgetProperty.GADGET_ROTATION);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.TOUCHABLE);

        propertyTypes.add(GadgetProperty.FOREGROUND_OPTION);

        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);

        propertyTypes.add(GadgetProperty.FORWARD_TO_PAGE);
        propertyTypes.add(GadgetProperty.ACTION);

        propertyTypes.add(GadgetProperty.BEHAVIOR);
        propertyTypes.add(GadgetProperty.AUDIBILITY);

        propertyTypes.add(GadgetProperty.ON_TEXT_OPTIONS);
        propertyTypes.add(GadgetProperty.OFF_TEXT_OPTIONS);

        this.setGadgetSize(new Dimension(48, 48));
        this.setMinimumSize(new Dimension(32, 32));

        // When the registry returns null, theme and imageSetOptions keep their inherited values.
        // When the PushButton entry is missing, theme is still assigned from wms, so it becomes
        // null.
        if(WidgetStyleRegistry.getWidgetStyles() != null) {
            WidgetStyleMetrics wms = WidgetStyleRegistry.getWidgetStyles().get("PushButton");
            // The keys of the push-button style map become extra choices merged into
            // imageSetOptions.
            if(wms != null)
                imageSetOptions = ArrayUtils.concat(imageSetOptions, wms.getPushButtonStyles().keySet().toArray(new String[0]));
            theme = wms;
        }

        this.has_theme = true;
        this.omitEmptyEntry = false;

        GadgetData gdata = getGadgetData();

        // Square Pushbutton is one of the two foregrounds for which appendBoxPath writes no
        // per-state image names.
        gdata.setForegroundOption("Square Pushbutton");

    }

    @Override
    public boolean isRotatable() {
        return true;
    }

    /**
     * A port counts as used when it matches either the boolean-input or the integer-input filter,
     * the same two kinds getRequiredTags collects.
     */
    @Override
    public boolean isPortUsed(int portId) {
        return new TagFilter(ItemKind.BOOLEAN_IN, false).matches(portId) ||
                new TagFilter(ItemKind.INTEGER_IN, false).matches(portId);
    }


    /**
     * Joins the boolean-input tags from queryTags with the integer-input tags from
     * queryTagsOrEmpty, with the boolean tags first.
     */
    @Override
    public String[] getRequiredTags() {

        return ArrayUtils.concat(
                queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false)),
                queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));

    }

    @Override
    public List<String> getExtraTags() {
        return getGadgetData().getCustomImageNames();
    }

    /**
     * In the editor the button is drawn only as its image, scaled to the canvas, while its live
     * look comes from the script written by appendBoxPath.
     */
    @Override
    public void paintBody(Graphics2D g2d, Rectangle canvasBounds, double scale) {

        paintImage(g2d, canvasBounds, scale);

    }

    /**
     * Appends one module script per gadget and adds gadgetId to the end of every script variable
     * and div id. For example, gadgetId = 3 gives switchTag3 bound to div switch3, which keeps
     * several buttons on one page apart. Each branch imports Updater and its class from
     * getJsObjectResource, sets properties, renders, and registers callbackFunc with Updater for
     * its status tags.
     */
    @Override
    protected void appendBoxPath(StringBuffer html, Rectangle2D.Double bounds, int gadgetId) {

        GadgetData gdata = this.getGadgetData();

        // Either rocker colour writes a SwitchTag and returns early, skipping the toggle and
        // push-button code below.
        if ("Red Rocker Switch".equals(gdata.getForegroundOption()) || "Green Rocker Switch".equals(gdata.getForegroundOption())) {
            html.append("<script type=module>");
            html.append("import Updater from '../tagcode/common/updater.js';");


            // Only the BUTTON_ROCKER_NC type passes On as the switch's starting state; every other
            // type passes Off.
            boolean useScss = this.getType() == GadgetType.BUTTON_ROCKER_NC;
            String activeState = useScss ? "On" : "Off";
            html.append("import {SwitchTag} from'../" + getJsObjectResource() + "';");

            // Both maps come from the same helper: selector 1 fills tagValueMap and selector 2
            // fills indicatorMap, and both are attached to the switch further down.
            html.append("let tagValueMap" + gadgetId + " = new Map ([");
            HtmlPageBuilder.appendTagValues(html,this,true,1);
            html.append("]);");
            String switchColor = "Red Rocker Switch".equals(gdata.getForegroundOption()) ? "Red" : "Green";
            html.append("let indicatorMap" + gadgetId + " = new Map ([");
            HtmlPageBuilder.appendTagValues(html,this,true,2);
            html.append("]);");
            html.append("var switchTag" + gadgetId + " = new SwitchTag('switch" + gadgetId + "', " + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height + ", " + "'" + activeState + "'" + ");");
            html.append("switchTag" + gadgetId + ".tagValueMap = tagValueMap" + gadgetId + ";");
            html.append("switchTag" + gadgetId + ".indicatorTag = indicatorMap" + gadgetId + ";");
            HtmlPageBuilder.appendAction("switchTag", html, gadgetId,this);
            html.append("switchTag" + gadgetId + ".behavior = '" + gdata.getBehaviorOption() + "';");
            html.append("switchTag" + gadgetId + ".color = '" + switchColor + "';");
            html.append("switchTag" + gadgetId + ".rotation = " + gdata.getGadgetRotation() + ";");
            // Press time is multiplied by 1000 for the script, so a press time of 2 is written as
            // timeout 2000. The same product is reused as the hyperlink delay.
            html.append("switchTag" + gadgetId + ".timeout = " + (gdata.getBehaviorPressTime() * 1000) + ";");
            // Texts go through escapeJs because they sit inside single-quoted script literals,
            // where a bare quote or newline would end the literal.
            html.append("switchTag" + gadgetId + ".onText = '" + escapeJs(gdata.getToggleOnText()) + "';");
            html.append("switchTag" + gadgetId + ".offText = '" + escapeJs(gdata.getToggleOffText()) + "';");
            HtmlPageBuilder.appendFontStyles(html, "switchTag" + gadgetId, gdata);
            // The link target is the formatted forward-page URL with .html appended, the action
            // text is escaped, and the delay is the same millisecond value.
            if (this.hasForwardPage())
                html.append("switchTag" + gadgetId + ".setHyperlink('" + formatForURL(gdata.getForwardPageURL()) + ".html', '"
                        + escapeJs(gdata.getAction()) + "', " + (gdata.getBehaviorPressTime() * 1000) + ");");
            HtmlPageBuilder.appendEnableCondition(html, this,"SwitchTag", "switchTag", gadgetId);
            HtmlPageBuilder.appendVisibilityCondition(html,this,"SwitchTag", "switchTag", gadgetId);
            // Active and inactive default to 1 and 0. The configured on and off values replace
            // them only when the first status-read tag equals the first write tag: if both are
            // Tag1 with on 5 and off 2, the script gets activeValue 5 and inactiveValue 2. The
            // null and length checks keep index 0 in bounds.
            int activeValue = 1;
            int inActiveValue = 0;
            if (this.getSelectedStatusReadTags() != null && this.getSelectedStatusReadTags().length > 0 &&
                    this.getSelectedTags() != null && this.getSelectedTags().length > 0 &&
                    this.getSelectedStatusReadTags()[0].equals(this.getSelectedTags()[0])){
                activeValue = gdata.getOnValue();
                inActiveValue = gdata.getOffValue();
            }
            html.append("switchTag" + gadgetId + ".activeValue = " + activeValue + ";");
            html.append("switchTag" + gadgetId + ".inactiveValue = " + inActiveValue + ";");
            // With no status-read tag, statusReadTag is not set and nothing is subscribed.
            // Otherwise callbackFunc is subscribed to the status-read tag followed by every key of
            // indicatorMap.
            if (this.getSelectedStatusReadTags() != null && this.getSelectedStatusReadTags().length > 0){
                html.append("switchTag" + gadgetId + ".statusReadTag ='" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) +"';");
                html.append("Updater.subscribe(switchTag" + gadgetId + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) +"'].concat([...indicatorMap" + gadgetId + ".keys()]));");
            }
            // render() is written before the appendAfterRender output, scale and rotate, so in the
            // script those three run after rendering, in that order.
            html.append("switchTag" + gadgetId + ".render();");
            HtmlPageBuilder.appendLabelText(html, this,"switchTag", gadgetId);

            html.append("switchTag" + gadgetId + ".scale('switch" + gadgetId + "');");

            // And apply rotation afterwards.
            html.append("switchTag" + gadgetId + ".rotate(" + gdata.getGadgetRotation() + ");");
            html.append("</script>");
            html.append("<script type=\"text/javascript\" src=\"../tagcode/buttons/rocker/support_js/SwitchTagJQuery.js\"></script>");
            return;
        }else{
            // The Flat Knob Toggle branch writes a ToggleSwitch bound to div toggleSwitchDiv plus
            // gadgetId and builds no indicator map.
            if ("Flat Knob Toggle".equals(gdata.getForegroundOption())){


                html.append("<script type=module>");
                html.append("import Updater from '../tagcode/common/updater.js';");
                html.append("import {ToggleSwitch} from'../" + getJsObjectResource() + "';");

                // Instantiate and customize object.
                html.append("let toggleSwitch" + gadgetId + " = new ToggleSwitch('toggleSwitchDiv" + gadgetId + "', " +
                        bounds.x + ", " +
                        bounds.y + ", " +
                        bounds.width + ", " +
                        bounds.height +
                        ");");

                HtmlPageBuilder.appendVisibilityCondition(html,this,"ToggleSwitch","toggleSwitch",gadgetId);
                HtmlPageBuilder.appendAction("toggleSwitch", html, gadgetId,this);

                html.append("toggleSwitch" + gadgetId + ".behavior = '" + gdata.getBehaviorOption() + "';");
                html.append("toggleSwitch" + gadgetId + ".timeout = " + (gdata.getBehaviorPressTime() * 1000) + ";");
                // The angle is applied here before render and again through rotateWithOffset after
                // it.
                html.append("toggleSwitch" + gadgetId + ".rotate(" + gdata.getGadgetRotation() + ");");

                HtmlPageBuilder.appendEnableCondition(html, this,"ToggleSwitch", "toggleSwitch", gadgetId);



                HtmlPageBuilder.appendFontStyles(html, "toggleSwitch" + gadgetId, gdata);

                if (this.hasForwardPage())
                    html.append("toggleSwitch" + gadgetId + ".setHyperlink('" + formatForURL(gdata.getForwardPageURL()) + ".html', '"+escapeJs(gdata.getAction())+"', "+ (gdata.getBehaviorPressTime() * 1000) + ");");




                // Only tagValueMap is built for the toggle, and it is created after the object
                // exists, whereas the rocker and push-button branches build their maps before the
                // constructor call.
                html.append("let tagValueMap" + gadgetId + " = new Map ([");
                HtmlPageBuilder.appendTagValues(html, this, true, 1);
                html.append("]);");

                html.append("toggleSwitch" + gadgetId + ".tagValueMap = tagValueMap" + gadgetId + ";");
                html.append("toggleSwitch" + gadgetId + ".offLitColor = '" + gdata.getToggleOffColorInHEX() + "';");
                html.append("toggleSwitch" + gadgetId + ".onLitColor = '" + gdata.getToggleOnColorInHEX() + "';");


                // The toggle subscribes its callbackFunc to the status-read tag alone, since it
                // has no indicator keys to add.
                if (this.getSelectedStatusReadTags() != null && this.getSelectedStatusReadTags().length > 0) {
                    html.append("toggleSwitch" + gadgetId + ".statusReadTag ='" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "';");
                    html.append("Updater.subscribe(toggleSwitch" + gadgetId + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "']);");
                }

                // The same default 1 and 0 pair as the rocker, replaced by the configured on and
                // off values only when the first status-read and first write tags match.
                int activeValue = 1;
                int inActiveValue = 0;
                if (this.getSelectedStatusReadTags() != null && this.getSelectedStatusReadTags().length > 0 &&
                        this.getSelectedTags() != null && this.getSelectedTags().length > 0 &&
                        this.getSelectedStatusReadTags()[0].equals(this.getSelectedTags()[0])){
                    activeValue = gdata.getOnValue();
                    inActiveValue = gdata.getOffValue();
                }

                // Determined on/off values for array.
                html.append("toggleSwitch" + gadgetId + ".activeValue = " + activeValue + ";");
                html.append("toggleSwitch" + gadgetId + ".inactiveValue = " + inActiveValue + ";");

                // Customize text.
                html.append("toggleSwitch" + gadgetId + ".onText = '" + escapeJs(gdata.getToggleOnText()) + "';");
                html.append("toggleSwitch" + gadgetId + ".offText = '" + escapeJs(gdata.getToggleOffText()) + "';");


                // Coloring.
                html.append("toggleSwitch" + gadgetId + ".offLitColor = '" + gdata.getToggleOffColorInHEX() + "';");
                html.append("toggleSwitch" + gadgetId + ".onLitColor = '" + gdata.getToggleOnColorInHEX() + "';");

                HtmlPageBuilder.appendFontStyles(html, "toggleSwitch"+gadgetId, gdata);

                // The rotation is read once so rotateWithOffset gets the stored angle. Both
                // offsets stay 0.0 for every angle, including 90 and 270.
                int rotation = gdata.getGadgetRotation();

                double horizontalOffset  = 0.0;
                double verticalOffset = 0.0;

                switch (rotation) {
                case 90:
                case 270:
                    horizontalOffset = 0.0;
                    verticalOffset = 0.0;
                }

                // Draw ToggleSwitch.
                html.append("toggleSwitch" + gadgetId + ".render();");

                // Rotate.
                html.append("toggleSwitch" + gadgetId + ".rotateWithOffset(" + rotation + ", " + horizontalOffset + ", " + verticalOffset + ");");

                HtmlPageBuilder.appendLabelText(html, this,"toggleSwitch", gadgetId);
                html.append("</script>");

            }else {
                // Every other foreground, including Square Pushbutton and Color, ends up here and
                // writes a PushButton bound to div pushBtnDiv plus gadgetId.
                html.append("<script type=module>");
                html.append("import Updater from '../tagcode/common/updater.js';");
                html.append("import {PushButton} from '../" + getJsObjectResource() + "';");

                html.append("let tagValueMap" + gadgetId + " = new Map ([");
                HtmlPageBuilder.appendTagValues(html,this, true, 1);
                html.append("]);");
                html.append("let indicatorMap" + gadgetId + " = new Map ([");
                HtmlPageBuilder.appendTagValues(html,this, true, 2);
                html.append("]);");
                html.append("let pushButton" + gadgetId + " = new PushButton('pushBtnDiv" + gadgetId + "', " + bounds.x + ", " + bounds.y + ", " + bounds.width + ", " + bounds.height + ");");

                html.append("pushButton" + gadgetId + ".indicatorTag = indicatorMap" + gadgetId + ";");
                html.append("pushButton" + gadgetId + ".tagValueMap = tagValueMap" + gadgetId + ";");
                HtmlPageBuilder.appendAction("pushButton", html, gadgetId, this);
                html.append("pushButton" + gadgetId + ".behavior = '" + gdata.getBehaviorOption() + "';");
                // Only the push button gets a beep flag, written as the audibility option produces
                // it.
                html.append("pushButton" + gadgetId + ".beep = " + gdata.getAudibiltyOption() + ";");
                html.append("pushButton" + gadgetId + ".timeout = " + (gdata.getBehaviorPressTime() * 1000) + ";");
                html.append("pushButton" + gadgetId + ".rotate(" + gdata.getGadgetRotation() + ");");
                html.append("pushButton" + gadgetId + ".offLitColor = '" + gdata.getToggleOffColorInHEX() + "';");
                html.append("pushButton" + gadgetId + ".onLitColor = '" + gdata.getToggleOnColorInHEX() + "';");
                HtmlPageBuilder.appendFontStyles(html, "pushButton" + gadgetId, gdata);
                html.append("pushButton" + gadgetId + ".onText = '" + escapeJs(gdata.getToggleOnText()) + "';");
                html.append("pushButton" + gadgetId + ".offText = '" + escapeJs(gdata.getToggleOffText()) + "';");

                // Image-based push-button styles pass all four state images through
                // formatImageName. Square Pushbutton and Color skip them and keep only the lit
                // colours set above.
                if (!"Square Pushbutton".equals(gdata.getForegroundOption()) && !"Color".equals(gdata.getForegroundOption())) {
                    html.append("pushButton" + gadgetId + ".offLitImage = '" + HtmlPageBuilder.toImagePath(gdata.getForegroundImageLitName()) +"';");
                    html.append("pushButton" + gadgetId + ".offUnlitImage = '" + HtmlPageBuilder.toImagePath(gdata.getForegroundImageName()) +"';");
                    html.append("pushButton" + gadgetId + ".onLitImage = '" + HtmlPageBuilder.toImagePath(gdata.getForegroundPressedImageLitName()) +"';");
                    html.append("pushButton" + gadgetId + ".onUnlitImage = '" + HtmlPageBuilder.toImagePath(gdata.getForegroundPressedImageName()) +"';");

                }
                if (this.hasForwardPage())
                    html.append("pushButton" + gadgetId + ".setHyperlink('" + formatForURL(gdata.getForwardPageURL()) + ".html', '" + escapeJs(gdata.getAction()) + "', " + (gdata.getBehaviorPressTime() * 1000) + ");");

                HtmlPageBuilder.appendVisibilityCondition(html, this,"PushButton", "pushButton", gadgetId);
                HtmlPageBuilder.appendEnableCondition(html, this,"PushButton", "pushButton", gadgetId);

                // Unlike the other branches, statusReadTag, the active and inactive values and the
                // subscription are written only when the button has both a write tag and a
                // status-read tag; if either is missing, the script sets none of them.
                String[] writeTags = this.getSelectedTags();
                String[] statusReadTags = this.getSelectedStatusReadTags();
                if(writeTags != null && writeTags.length > 0 && statusReadTags != null && statusReadTags.length > 0) {
                    html.append("pushButton" + gadgetId + ".statusReadTag ='" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "';");
                    int activeValue = 1;
                    int inActiveValue = 0;
                    if (this.getSelectedStatusReadTags() != null && this.getSelectedStatusReadTags().length > 0 &&
                            this.getSelectedTags() != null && this.getSelectedTags().length > 0 &&
                            this.getSelectedStatusReadTags()[0].equals(this.getSelectedTags()[0])) {
                        activeValue = gdata.getOnValue();
                        inActiveValue = gdata.getOffValue();
                    }
                    html.append("pushButton" + gadgetId + ".activeValue = " + activeValue + ";");
                    html.append("pushButton" + gadgetId + ".inactiveValue = " + inActiveValue + ";");
                    html.append("Updater.subscribe(pushButton" + gadgetId + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "'].concat([...indicatorMap" + gadgetId + ".keys()]));");
                }
                html.append("pushButton" + gadgetId + ".render();");

                // Rotate.
                html.append("pushButton" + gadgetId + ".rotate(" + gdata.getGadgetRotation() + ");");
                HtmlPageBuilder.appendLabelText(html,this,"pushButton", gadgetId);
                html.append("</script>");
            }
        }

    }

    /**
     * Writes the placeholder div the script attaches to, using the same option tests as
     * appendBoxPath. wbn must be the number passed there as n for the ids to match, for example
     * pushBtnDiv4 in both. zIndex goes straight into the inline style.
     */
    @Override
    protected void appendPoint(StringBuffer html, int wbn, int zIndex) {
        GadgetData gdata = this.getGadgetData();
        if ("Red Rocker Switch".equals(gdata.getForegroundOption()) || "Green Rocker Switch".equals(gdata.getForegroundOption())) {
            html.append("<div id='switch" + wbn + "' style='z-index: " + zIndex + ";'></div>");
        }else if ("Flat Knob Toggle".equals(gdata.getForegroundOption())) {
            html.append("<div id=\"toggleSwitchDiv" + wbn + "\" style='z-index: " + zIndex + ";'></div>");
        }else{
            html.append("<div id=\"pushBtnDiv" + wbn + "\" style='z-index: " + zIndex + ";'></div>");
        }
    }

    static String escapeJs(String value) {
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
