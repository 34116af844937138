/*
 * Defines a switch gadget that writes to a PLC tag and shows status from read and indicator tags.
 * In the editor it is drawn from its image. For export, appendPoint writes a placeholder div and
 * appendBoxPath writes a module script. That script builds a SwitchTag, fills its tag and
 * indicator maps, action, behavior, color, rotation and timeout, then adds enable and visibility
 * conditions, on/off values and update subscriptions. The script ends with render, label text and
 * scaling. The div id and the script's element id only match when both methods get the same
 * number.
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

public class SwitchGadget extends HmiGadget {

    /**
     * Registers write, status-read and indicator tag properties together with rotation, color,
     * page forwarding, action, behavior and audibility. Sets a 55x75 default size with a 32x48
     * minimum.
     */
    protected SwitchGadget(Point location, GadgetType o) {
        super(location, o);
        this.propertyTypes.add(GadgetProperty.WRITE_TAGS);
        this.propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
        this.propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
        this.propertyTypes.add(GadgetProperty.VISIBLE);
        this.propertyTypes.add(GadgetProperty.TOUCHABLE);
        this.propertyTypes.add(GadgetProperty.GADGET_ROTATION);
        this.propertyTypes.add(GadgetProperty.FOREGROUND_COLOR_LIMITED);
        this.propertyTypes.add(GadgetProperty.WIDTH);
        this.propertyTypes.add(GadgetProperty.HEIGHT);
        this.propertyTypes.add(GadgetProperty.X_COORDINATE);
        this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
        this.propertyTypes.add(GadgetProperty.FORWARD_TO_PAGE);
        this.propertyTypes.add(GadgetProperty.ACTION);
        this.propertyTypes.add(GadgetProperty.BEHAVIOR);
        this.propertyTypes.add(GadgetProperty.AUDIBILITY);
        this.setGadgetSize(new Dimension(55, 75));
        this.setMinimumSize(new Dimension(32, 48));
        this.flagged = true;

        omitEmptyEntry = false;
    }

    @Override
    protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double rect, int zIndex) {
        GadgetData data = getGadgetData();

        sb.append("<script type=module>");
        sb.append("import Updater from '../tagcode/common/updater.js';");
        // The rocker label is "On" only for the BUTTON_ROCKER_NC aspect; every other aspect gets
        // "Off".
        String label = (((getType() == GadgetType.BUTTON_ROCKER_NC)) ? "On" : "Off");

        sb.append("import {SwitchTag} from'../" + getJsObjectResource() + "';");
        sb.append("let tagValueMap"+zIndex+" = new Map ([");
        // The same appendTagValues call fills two maps: tagValueMap with the last argument 1, and
        // indicatorMap with 2.
        HtmlPageBuilder.appendTagValues(sb, this, true, 1);
        sb.append("]);");
        sb.append("let indicatorMap"+zIndex+" = new Map ([");
        HtmlPageBuilder.appendTagValues(sb, this, true, 2);
        sb.append("]);");
        sb.append("var switchTag" + zIndex + " = new SwitchTag('switch"+ zIndex + "', " + rect.x +
                ", " + rect.y + ", " + rect.width + ", " + rect.height + ", '" + label + "');");
        sb.append("switchTag"+zIndex+".tagValueMap = tagValueMap"+zIndex+";");
        sb.append("switchTag" + zIndex + ".indicatorTag = indicatorMap" + zIndex + ";");
        sb.append("switchTag" + zIndex + ".action = '" + data.getAction() + "';");
        sb.append("switchTag" + zIndex + ".behavior = '" + data.getBehaviorOption() + "';");
        sb.append("switchTag" + zIndex + ".color = '" + getForegroundColor() + "';");
        sb.append("switchTag" + zIndex + ".rotation = " + data.getGadgetRotation() + ";");
        // The press time is multiplied by 1000 after intValue(), so 2 becomes 2000; any fraction
        // is dropped before multiplying.
        sb.append("switchTag" + zIndex + ".timeout = " + data.getBehaviorPressTime().intValue()*1000 + ";");
        if (hasForwardPage())
            sb.append("switchTag"+zIndex+".setHyperlink('"+formatForURL(data.getForwardPageURL())+
                    ".html', '"+data.getAction()+"', "+data.getBehaviorPressTime().intValue()*1000+");");

        // add enabled-by condition
        HtmlPageBuilder.appendEnableCondition(sb, this,"SwitchTag","switchTag", zIndex);
        // add visibility condition
        HtmlPageBuilder.appendVisibilityCondition(sb, this,"SwitchTag","switchTag", zIndex);

        // custom on/off values only apply when the status read tag is the write tag
        int onConfig = 1;
        int offConfig = 0;
        // Defaults are 1 for on and 0 for off. The stored on/off values replace them only when the
        // first status read tag equals the first write tag.
        if (this.getSelectedStatusReadTags() != null && this.getSelectedStatusReadTags().length > 0 &&
                this.getSelectedStatusReadTags()[0].equals(this.getSelectedTags()[0])) {
            onConfig = data.getOnValue();
            offConfig = data.getOffValue();
        }
        sb.append("switchTag"+zIndex+".activeValue = "+onConfig+";");
        sb.append("switchTag"+zIndex+".inactiveValue = "+offConfig+";");

        String tags[] = this.getSelectedStatusReadTags();
        if (tags != null && tags.length > 0){
            sb.append("switchTag"+zIndex+".statusReadTag ='"+
                    HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0])+"';");
            // The status read tag and every key of indicatorMap share one subscription, so a
            // change in either reaches callbackFunc.
            sb.append("Updater.subscribe(switchTag" + zIndex + ".callbackFunc, ['"+
                    HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "'].concat([...indicatorMap" + zIndex + ".keys()]));");
        }
        // Rendering comes after all fields and conditions are set, and scale runs last on the
        // rendered element.
        sb.append("switchTag" + zIndex + ".render();");
        HtmlPageBuilder.appendLabelText(sb, this, "switchTag", zIndex);

        sb.append("switchTag" + zIndex + ".scale('switch"+zIndex+"');");
        sb.append("</script>");
    }

    @Override
    protected void appendPoint(StringBuffer sb, int tagIndex, int zIndex) {
        // The id uses tagIndex while the script looks up 'switch' plus zIndex, so callers must
        // pass matching numbers for the two to pair.
        sb.append("<div id='switch"+tagIndex+"' style='z-index: "+zIndex+";'></div>");
    }

    @Override
    public boolean isPortUsed(int port){
        // A port counts as used when it matches either the BOOLEAN_IN or the INTEGER_IN filter.
        return((new TagFilter(ItemKind.BOOLEAN_IN, false).matches(port)) ||
                (new TagFilter(ItemKind.INTEGER_IN, false).matches(port)));
    }

    @Override
    public String[] getRequiredTags() {
        TagFilter v = new TagFilter(ItemKind.BOOLEAN_IN, false);
        TagFilter a = new TagFilter(ItemKind.INTEGER_IN, false);
        String[] lv = queryTags(v);
        // Integer tags are queried through queryTagsOrEmpty, unlike the boolean ones, and the
        // boolean tags come first in the combined array.
        String[] la = queryTags(a, false);

        return ArrayUtils.concat(lv, la);
    }

    @Override
    public void paintBody(Graphics2D g2, Rectangle rect, double scale) {
        this.paintImage(g2, rect, scale);
    }
}
