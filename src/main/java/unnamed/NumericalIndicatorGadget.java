/*
 * Defines a read-only numeric display gadget: in the editor it paints a preview image, and for the
 * exported web page it writes a container div plus a module script that builds an AsciiIndicator
 * object, sets its formatting from GadgetData and subscribes it to tag updates. appendPoint and
 * appendBoxPath must agree on the "asciiIndicatorDiv" plus id naming, because the script finds its
 * container by that id. Ports and required tags come from the float-input and integer-input
 * filters together.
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

public class NumericalIndicatorGadget extends HmiGadget {

    /**
     * Registers the property types this gadget exposes and sets its defaults: a 48 by 32 size that
     * is also the minimum, and yellow text.
     */
    protected NumericalIndicatorGadget(Point at, GadgetPalette.GadgetType type) {
        super(at, type);
        propertyTypes.add(GadgetProperty.STATUS_READ_TAGS_WITH_FLOAT);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.FONT_COLOR);
        propertyTypes.add(GadgetProperty.FONT_SIZE);
        propertyTypes.add(GadgetProperty.FONT_NAME);
        propertyTypes.add(GadgetProperty.COMMA_SEPARATOR);
        propertyTypes.add(GadgetProperty.JUSTIFY);
        propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        propertyTypes.add(GadgetProperty.NBR_DIGITS);
        propertyTypes.add(GadgetProperty.NBR_FRACTIONAL);
        propertyTypes.add(GadgetProperty.PREFIX_TEXT);
        propertyTypes.add(GadgetProperty.SUFFIX_TEXT);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);

        setGadgetSize(new Dimension(48, 32));
        setMinimumSize(new Dimension(48, 32));
        gadgetData.setFontColor(Color.YELLOW.getRGB());

        omitEmptyEntry = false;
    }

    @Override
    public boolean isPortUsed(int portNo) {
        // A port counts as used when either the float-input or the integer-input filter matches
        // it, the same two sources that getRequiredTags merges.
        return new TagFilter(ItemKind.FLOAT_IN, false).matches(portNo) ||
               new TagFilter(ItemKind.INTEGER_IN, false).matches(portNo);
    }

    @Override
    public String[] getRequiredTags() {
        // Float-input tags come first and integer-input tags follow, so one float tag A and one
        // integer tag B give [A, B]; the integer side goes through queryTagsOrEmpty.
        return ArrayUtils.concat(
                queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
                queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
    }

    @Override
    public String[] getBooleanInputTags() {
        return getRequiredTags();
    }

    @Override
    public void paintBody(Graphics2D g, Rectangle adjustedDim, double adjustedFontSize) {
        paintImage(g, adjustedDim, adjustedFontSize);
    }
    
    @Override
	protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double adjustedDim, int id) {
		GadgetData gadgetData = getGadgetData();
		// Stays -1 when no status-read tag is selected, and tagIsFloat is then computed from that
		// -1.
		int tagDataType = -1;
		
		sb.append("<script type=module>");
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {AsciiIndicator} from'../"+getJsObjectResource()+"';");
		// Passes the background colour and the scaled bounds; x, y, width and height are doubles,
		// so they print with a decimal part, such as 12.5 or 48.0.
		sb.append("let asciiIndicator" + id + " = " + "new AsciiIndicator('"
				+ "asciiIndicatorDiv" + id + "', '"
				+ gadgetData.getBackgroundColorInHEX() + "', "
				+ adjustedDim.x + ", " + adjustedDim.y + ", "
				+ adjustedDim.width + ", " + adjustedDim.height + " );");
		sb.append("let tagValueMap" + id + " = new Map ([");
		// The map lists the selected status-read tags, and its keys are what Updater.subscribe
		// receives at the end of the script.
		HtmlPageBuilder.appendQuotedTags(sb, getSelectedStatusReadTags());
		sb.append("]);");
		sb.append("asciiIndicator" + id + ".indicatorText = '';");
		sb.append("asciiIndicator" + id + ".numeric = true;");
		sb.append("asciiIndicator" + id + ".textColor = '"+gadgetData.getFontColorInHEX()+"';");
		sb.append("asciiIndicator" + id + ".fontName = '"+gadgetData.getFontName()+"';");
		sb.append("asciiIndicator" + id + ".fontSize = "+gadgetData.getFontSize()+";");
		sb.append("asciiIndicator" + id + ".numOfDigits = "+gadgetData.getNbrOfDigits()+";");
		sb.append("asciiIndicator" + id + ".numOfFractionalDigits = "+gadgetData.getNbrOfFractionalDigits()+";");
		sb.append("asciiIndicator" + id + ".justifyMode = '"+gadgetData.getJustifyOption()+"';");
		sb.append("asciiIndicator" + id + ".useCommas = "+gadgetData.getShowCommaSeparator()+";");
		// Prefix and suffix are escaped because they land inside single-quoted script literals,
		// where an unescaped quote in the text would end the string early.
		sb.append("asciiIndicator" + id + ".prefixText = '"+HtmlPageBuilder.escapeString(gadgetData.getPrefixText())+"';");
		sb.append("asciiIndicator" + id + ".suffixText = '"+HtmlPageBuilder.escapeString(gadgetData.getSuffixText())+"';");
		String[] statusReadTags = getSelectedStatusReadTags();
		// Only the first selected status-read tag drives the displayed value, and its data type is
		// looked up by path, which assumes the path resolves to a tag.
		if(statusReadTags != null && statusReadTags.length > 0) {
			sb.append("asciiIndicator" + id + ".indicatorTag = '"+ HtmlPageBuilder.escapeString(getSelectedStatusReadTags()[0]) +"';");
			tagDataType = TagUtils.getTagByPath(statusReadTags[0]).getDataType();
		}
		sb.append("asciiIndicator" + id + ".tagIsFloat = "+TagUtils.isFloatType(tagDataType)+";");	
		if(hasForwardPage()) {
			// Press time is multiplied by 1000, so a configured 2 becomes 2000 in the generated
			// call.
			sb.append("asciiIndicator" + id + ".setHyperlink('"+ formatForURL(gadgetData.getForwardPageURL()) + ".html', '"+gadgetData.getAction()+"', "+ (gadgetData.getBehaviorPressTime().intValue()*1000) +");");
		}
		HtmlPageBuilder.appendVisibilityCondition(sb, this, "AsciiIndicator", "asciiIndicator", id);
		HtmlPageBuilder.appendLabelText(sb, this, "asciiIndicator", id);
		// Subscription is emitted last, after every property, the visibility condition and the
		// label have been set on the object.
		sb.append("Updater.subscribe(asciiIndicator" + id + ".callbackFunc, [...tagValueMap" + id + ".keys()]);");
		sb.append("</script>");
	} 
    
    @Override
	protected void appendPoint(StringBuffer sb, int id, int drawOrder) {
		// The outer div id must match the one passed to the AsciiIndicator constructor, and
		// drawOrder becomes its z-index, so a higher drawOrder stacks above a lower one.
		sb.append( "<div id=\""+ "asciiIndicatorDiv" + id + "\" " + "class=\"indicatorContainer\"" + " style='z-index: "+ drawOrder + ";" + "'>");
		sb.append("<div id=\""+ "asciiIndInner" + id + "\" " + "class=\"textBackground\"" + ">");
		sb.append("<div></div>");
		sb.append("</div>");
		sb.append("</div>");
	}

}
