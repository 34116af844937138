/*
 * Defines the radio-button gadget. It is drawn as a ring with a label inside the page editor, and
 * it is exported to a web page as part of a radio group. The constructor registers the editable
 * properties, the default size and label, and joins the newest radio group. paintBody handles
 * editor drawing. The static buildRadioScript turns a map of groups into one module script in
 * sbScript and placeholder divs in sbHTML. Buttons and groups are numbered from one running
 * counter. The per-gadget appendBoxPath and appendPoint write nothing for this gadget.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import unnamed.GadgetPalette.GadgetType;

public class RadioButtonGadget extends HmiGadget {

    /**
     * Registers the properties the editor shows for a radio button, including write tags, group,
     * label and font settings. Sets 95x18 as both the default and the minimum size, and disables
     * omitEmptyEntry.
     */
    protected RadioButtonGadget(Point location, GadgetType o) {
        super(location, o);
        this.propertyTypes.add(GadgetProperty.WRITE_TAGS);
        this.propertyTypes.add(GadgetProperty.VISIBLE);
        this.propertyTypes.add(GadgetProperty.TOUCHABLE);
        this.propertyTypes.add(GadgetProperty.WIDTH);
        this.propertyTypes.add(GadgetProperty.HEIGHT);
        this.propertyTypes.add(GadgetProperty.X_COORDINATE);
        this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
        this.propertyTypes.add(GadgetProperty.WIDGET_GROUP);
        this.propertyTypes.add(GadgetProperty.LABEL_TEXT);
        this.propertyTypes.add(GadgetProperty.FONT_SIZE);
        this.propertyTypes.add(GadgetProperty.FONT_NAME);
        this.propertyTypes.add(GadgetProperty.FONT_COLOR);
        this.propertyTypes.add(GadgetProperty.AUDIBILITY);
        this.setGadgetSize(new Dimension(95, 18));
        this.setMinimumSize(new Dimension(95, 18));

        omitEmptyEntry = false;
        this.gadgetData.setLabel("Option Text");

        // join the most recently created radio group
        if (gadgetData.getRadioButtonGroups().size() > 0) {
            // The last entry of getRadioButtonGroups becomes this button's selection. With an
            // empty group list the selection is left as the base constructor set it.
            gadgetData.setRadioButtonSelection(gadgetData.getRadioButtonGroups()
                    .get(gadgetData.getRadioButtonGroups().size()-1));
        }
    }

    /**
     * Writes nothing; each radio button's div and RadioButton script are produced by
     * buildRadioScript.
     */
    @Override
    protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double rect, int zIndex) { }

    @Override
    protected void appendPoint(StringBuffer sb, int tagIndex, int zIndex) {
    }

    @Override
    public boolean isPortUsed(int port){
        // A port counts as used only when it matches the BOOLEAN_IN filter built with false.
        return(new TagFilter(
                ItemKind.BOOLEAN_IN, false).matches(port));
    }

    @Override
    public String[] getRequiredTags() {
        // Returns what queryTags yields for the same boolean filter that isPortUsed checks, so
        // both agree on which tags apply.
        TagFilter f = new TagFilter(ItemKind.BOOLEAN_IN, false);
        return queryTags(f);
    }

    @Override
    public void paintBody(Graphics2D g2, Rectangle rect, double scale) {
        int padding = 5;
        GadgetData data = getGadgetData();

        // The color is saved and restored at the end, but the stroke, font and antialiasing hint
        // set below stay changed on g2.
        Color cacheColor = g2.getColor();
        g2.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON));
        // The stored font size is multiplied by the zoom scale and truncated, so size 12 becomes
        // 18 at scale 1.5 and 7 at scale 0.6.
        Font font = new Font(data.getFontName(), Font.PLAIN ,(int) (data.getFontSize()*scale));

        g2.setColor(Color.black);
        g2.setStroke(new BasicStroke(3.0f));
        // The ring's diameter is rect.height minus twice the padding, and its top sits padding
        // pixels down. For an 18-pixel-high rect this is an 8x8 circle starting 5 pixels below the
        // top.
        g2.drawOval(rect.x,rect.y+padding, rect.height - (2 * padding),rect.height - (2 * padding));

        g2.setColor(data.getColorFont());
        g2.setFont(font);
        FontMetrics fMetrics = g2.getFontMetrics();
        Rectangle2D fontBounds = fMetrics.getStringBounds(data.getLabel(),g2);
        int fontHeight = (int) fontBounds.getHeight();
        // The label starts at rect.height minus padding from the left edge, which is 13 pixels for
        // height 18. Its baseline is the vertical middle plus half the string height, minus the
        // padding.
        g2.drawString(data.getLabel(), rect.x + rect.height -  padding, rect.y + (rect.height/2) + fontHeight/2 - padding);

        g2.setColor(cacheColor);
    }

    /**
     * Build the radio group(s) script for the web page.
     */
    public static void buildRadioScript(HashMap<String, ArrayList<HmiGadget>> radioGroups,
                                        ArrayList<HmiGadget> dataObjects, StringBuffer sbScript, StringBuffer sbHTML, Rectangle pageDim, int optionCounter) {
        // One counter numbers both buttons and groups. Starting at 0, a two-button group yields
        // radioOption0 and radioOption1, the group itself takes 2 (radioArray2, rbgr2), and the
        // next group starts at 3.
        int counter = optionCounter;
        Set<String> groups = radioGroups.keySet();

        // build the javascript
        sbScript.append("<script type=module>");
        sbScript.append("import Updater from '../tagcode/common/updater.js';");
        // The first button of the first group supplies the module path for both imports.
        // radioGroups must therefore hold at least one group with at least one button.
        HmiGadget tempWidget = radioGroups.get(groups.iterator().next()).get(0);
        sbScript.append("import {RadioButton} from'../" + tempWidget.getJsObjectResource() + "';");
        sbScript.append("import {RadioGroup} from'../" + tempWidget.getJsObjectResource() + "';");

        // process each group
        for (String group : groups) {
            ArrayList<HmiGadget> btns = radioGroups.get(group);
            String [] optionNames = new String[btns.size()];
            int index = 0;

            for (HmiGadget btn :btns) {
                // process each individual widget in radio group
                double x 		= HtmlPageBuilder.round(100 * ((double) (btn.getBounds().x - pageDim.x) / pageDim.width), 3);
                double y 		= HtmlPageBuilder.round(100 * ((double) (btn.getBounds().y - pageDim.y) / pageDim.height), 3);
                double width 	= HtmlPageBuilder.round(100 * ((double) (btn.getBounds().width) / pageDim.width), 3);
                double height 	= HtmlPageBuilder.round(100 * ((double) (btn.getBounds().height) / pageDim.height), 3);

                sbScript.append("let tagValueMap"+counter+" = new Map ([");
                HtmlPageBuilder.appendTagValues(sbScript, btn, false, 1);
                sbScript.append("]);");

                String name = "radioOption"+counter;
                optionNames[index] = name;

                GadgetData data = btn.getGadgetData();
                // The element id is the group selection name followed by the counter, the same id
                // the div appended to sbHTML below uses. This pairs each script object with its
                // placeholder.
                sbScript.append("let " + name + 
                        " = new RadioButton ('" + ButtonGadget.escapeJs(data.getRadioButtonSelection()) + counter + "', " +
                        x + ", "+ y + ", " + width  + ", " + height + ", " + btn.gadgetData.getFontSize() +
                        ", '" + HtmlPageBuilder.escapeString(data.getLabel())+"', true, '" + ButtonGadget.escapeJs(btn.gadgetData.getFontName()) +
                        "', '" + btn.gadgetData.getFontColorInHEX() + "');");
                sbScript.append(name + ".tagValueMap = tagValueMap" + counter + ";");
                sbScript.append(name + ".behavior = '" + btn.gadgetData.getBehaviorOption() + "';");
                sbScript.append(name + ".beep = " + btn.gadgetData.getAudibiltyOption() + ";");

                // enabled-by condition
                sbScript.append("let enObject" + name + " = {");
                sbScript.append("\tenable:RadioButton.ENABLE_OPERATOR."+data.getEnabled()+", ");
                // negation comes from isEnabledByRule, and the operator name is inserted unquoted
                // as a member of RadioButton.ENABLE_OPERATOR.
                sbScript.append("    negation:"+(btn.isEnabledByRule() ? "true" : "false")+",  ");
                sbScript.append("\ttags:['"+ HtmlPageBuilder.escapeString(data.getEnableByTag())+"'], ");
                sbScript.append("\ttopValue:"+data.getEnableUpperLimit()+", ");
                sbScript.append("\tbottomValue : "+data.getEnableLowerLimit()+"};");
                sbScript.append(name+".setEnableCondition(enObject" + name + ");");

                // visibility condition
                sbScript.append("let confObject" + name + " = {");
                sbScript.append("\tvisibility:RadioButton.VISIBILITY_OPERATOR."+data.getVisibility()+", ");
                // Mirrors the enable object, adding stillAccessible from
                // isAccessibleWhileInvisible and taking negation from isVisibleByRule.
                sbScript.append("    negation:"+(btn.isVisibleByRule() ? "true" : "false")+",  ");
                sbScript.append("\ttags:['"+ HtmlPageBuilder.escapeString(data.getVisibleByTag())+"'], ");
                sbScript.append("\tstillAccessible:"+data.isAccessibleWhileInvisible()+", ");
                sbScript.append("\ttopValue:"+data.getVisibilityUpperLimit()+", ");
                sbScript.append("\tbottomValue : "+data.getVisibilityLowerLimit()+"};");
                sbScript.append(name+".setVisibilityCondition(confObject" + name + ");");

                sbHTML.append("<div id=\"" + IndicatorGadget.encodeHtmlText(data.getRadioButtonSelection()) + counter + "\"></div>");
                String tags [] = btn.getSelectedTags();
                // Only the first selected tag is used, both as the update subscription and as
                // writeTag. With no tags the button is still created but neither line is emitted.
                if (tags != null && tags.length > 0) {
                    sbScript.append("Updater.subscribe(" + name + "._callbackFunc, ['" + HtmlPageBuilder.escapeString(tags[0]) + "']);\t");
                    sbScript.append(name + ".writeTag = '" + HtmlPageBuilder.escapeString(tags[0]) + "';");
                }
                counter++;
                index++;
            }
            // build the radio button group - give each radio group an incrementing id by counter
            sbScript.append("let radioArray"+counter+" = " + Arrays.toString(optionNames) + ";");
            sbScript.append("let name" + counter + " = new RadioGroup('rbgr" + counter + "', 0, 0, 0, 0, radioArray"+counter+");");
            // The group div's z-index is the group's first button's position in dataObjects;
            // indexOf gives -1 when it is absent.
            sbHTML.append("<div id=\"rbgr" + counter + "\" style='z-index: " + dataObjects.indexOf(btns.get(0)) + ";'></div>");
            // Advancing here gives the next group's first button a number no earlier button or
            // group used.
            counter++;
        }
        sbScript.append("</script>");
    }
}
