/*
 * Describes a text-entry gadget for the HMI page editor. The constructor lists the editable
 * properties and size limits, the tag methods filter ports and tags, paintBody draws the preview
 * image, and appendBoxPath with appendPoint emit the exported HTML. The generated module script
 * builds a DataEntry widget and a Qwerty keyboard; both subscribe through Updater to the same tag
 * keys, and the widget opens the keyboard through the keyboardDiv id. The element ids written by
 * appendPoint must match the ids the script passes to the widget constructors.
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

public class DataEntryGadget extends HmiGadget
{
	  protected DataEntryGadget(Point pLocation, GadgetType pType)
	  {
	    super(pLocation, pType);
	    this.propertyTypes.add(GadgetProperty.WRITE_TAGS_STRING);
	    this.propertyTypes.add(GadgetProperty.VISIBLE);
	    this.propertyTypes.add(GadgetProperty.TOUCHABLE);
	    this.propertyTypes.add(GadgetProperty.FONT_COLOR);
	    this.propertyTypes.add(GadgetProperty.FONT_SIZE);
	    this.propertyTypes.add(GadgetProperty.FONT_NAME);
	    this.propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
	    this.propertyTypes.add(GadgetProperty.WIDTH);
	    this.propertyTypes.add(GadgetProperty.HEIGHT);
	    this.propertyTypes.add(GadgetProperty.X_COORDINATE);
	    this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
	    this.propertyTypes.add(GadgetProperty.HANDSHAKE_AND_NOTIFY_OPTION);
	    this.propertyTypes.add(GadgetProperty.MAX_STRING_LENGTH);
	    this.propertyTypes.add(GadgetProperty.AUDIBILITY);
	    // The default size equals the minimum, so a new gadget starts at the smallest allowed
	    // size, and the maximum bounds later resizing.
	    setGadgetSize(new Dimension(48, 32));
	    setMinimumSize(new Dimension(48, 32));
	    setMaximumSize(new Dimension(627, 352));
	    this.omitEmptyEntry = false;
	  }
	  
	  @Override
	  public boolean isPortUsed(int pPort)
	  {
	    // A port counts as used only when a filter for string output accepts it.
	    return new TagFilter(ItemKind.STRING_OUT, false).matches(pPort);
	  }
	  
	  @Override
	  public String[] getRequiredTags()
	  {
	    // Required tags are whatever queryTags returns for a filter built from exactly these two
	    // integer codes.
	    return queryTags(new TagFilter(Arrays.asList(new Integer [] { Integer.valueOf(110), Integer.valueOf(113) })));
	  }
	  
	  @Override
	  public void paintBody(Graphics2D graphics, Rectangle r, double scale)
	  {
	      paintImage(graphics, r, scale);
	  }
	  
	  @Override
	  protected void appendBoxPath(StringBuffer buf, Rectangle2D.Double r, int gadgetId)
	  {
	    GadgetData d = getGadgetData();
	    
	    buf.append("<script type=module>");
	    buf.append("import Updater from '../tagcode/common/updater.js';");
	    buf.append("import {DataEntry} from'../" + getJsObjectResource() + "';");
	    // The widget receives its div id and the gadget rectangle in page coordinates; appendPoint
	    // writes the same dataEntryDiv id, so renaming one side breaks the lookup.
	    buf.append("let dataEntry" + gadgetId + " = new DataEntry('dataEntryDiv" + gadgetId + "', " + r.x + ", " + r.y + ", " + r.width + ", " + r.height + " );");
	    buf.append("let tagValueMap" + gadgetId + " = new Map ([");
	    
	    // HtmlPageBuilder writes the tag/value entries between the Map brackets; the map's keys
	    // are then reused as the widget's tagsToUpdate and for both Updater subscriptions below.
	    HtmlPageBuilder.appendTagValues(buf, this, false, 1);
	    buf.append("]);");
	    buf.append("dataEntry" + gadgetId + ".tagsToUpdate = [...tagValueMap" + gadgetId + ".keys()];");
	    
	    String[] extraTags = getExtraTags().toArray(new String[0]);
	    // This starts empty so that the keyboard's keyTag line further down is emitted whether or
	    // not an extra tag exists; only the first extra tag becomes the entry field.
	    String entryField = "";
	    if ((extraTags != null) && (extraTags.length > 0))
	    {
	      entryField = HtmlPageBuilder.escapeString(extraTags[0]);
	      buf.append("dataEntry" + gadgetId + ".entryField ='" + entryField + "';");
	    }
	    buf.append("dataEntry" + gadgetId + ".numeric = " + false + ";");
	    buf.append("dataEntry" + gadgetId + ".opensWith = 'keyboardDiv" + gadgetId + "';\n");
	    buf.append("dataEntry" + gadgetId + ".maxTextLength = " + d.getMaximumStringLength() + ";");
	    buf.append("dataEntry" + gadgetId + ".submitBtnColor = '" + d.getButtonColorInHEX() + "';");
	    buf.append("dataEntry" + gadgetId + ".submitBtnTextColor = '" + d.getButtonTextColorInHEX() + "';");
	    buf.append("dataEntry" + gadgetId + ".beep = " + d.getAudibiltyOption() + ";");
	    buf.append("dataEntry" + gadgetId + ".bgColor = '" + d.getBackgroundColorInHEX() + "';\n");
	    buf.append("dataEntry" + gadgetId + ".textColor = '" + d.getFontColorInHEX() + "';\n");
	    buf.append("dataEntry" + gadgetId + ".fontName = '" + HtmlPageBuilder.escapeString(String.valueOf(d.getFontName())) + "';\n");
	    buf.append("dataEntry" + gadgetId + ".fontSize = " + d.getFontSize() + ";\n");
	    if (hasForwardPage()) {
	      // Press time is multiplied by 1000, so a press time of 2 is emitted as 2000, and '.html'
	      // is appended to the formatted forward page name.
	      buf.append("dataEntry" + gadgetId + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + d.getAction() + "', " + d.getBehaviorPressTime().intValue() * 1000 + ");");
	    }
	    HtmlPageBuilder.appendEnableCondition(buf, this, "DataEntry", "dataEntry", gadgetId);
	    HtmlPageBuilder.appendVisibilityCondition(buf, this, "DataEntry", "dataEntry", gadgetId);
	    // render() is emitted only after all properties and conditions are assigned, so the widget
	    // draws with its final settings; label text follows it.
	    buf.append("dataEntry" + gadgetId + ".render();");
	    HtmlPageBuilder.appendLabelText(buf, this, "dataEntry", gadgetId);
	    buf.append("Updater.subscribe(dataEntry" + gadgetId + ".callbackFunc, [...tagValueMap" + gadgetId + ".keys()]);");
	    
	    // The keyboard script comes from the QWERTY keyboard gadget's folder.
	    String path = SUPPORT_FILE_FOLDER_BASE + GadgetType.QWERTY_KEYBOARD.getSupportFileFolder() + "support_js/qwerty.js";
	    // Only the part from 'tagcode' onward is kept, and backslashes become slashes; a path
	    // ending in \tagcode\kbd\support_js\qwerty.js imports
	    // '../tagcode/kbd/support_js/qwerty.js'. The path must contain 'tagcode', otherwise
	    // indexOf returns -1 and substring throws.
	    buf.append("import {Qwerty} from '../" + path.substring(path.indexOf("tagcode"), path.length()).replace("\\", "/") + "';\n");
	    buf.append("let keyboard" + gadgetId + " = new  Qwerty('keyboardDiv" + gadgetId + "', 0, 0, 100, 100);\n");
	    buf.append("keyboard" + gadgetId + ".keyTag ='" + entryField + "';");
	    buf.append("keyboard" + gadgetId + ".maxTextLength = " + d.getMaximumStringLength() + ";");
	    buf.append("Updater.subscribe(keyboard" + gadgetId + ".callbackFunc, [...tagValueMap" + gadgetId + ".keys()]);\n");
	    
	    // Only the first selected notification tag is used. It adds an extra keyboard subscription
	    // beside the shared tag keys, and nothing is added when the array is null or empty.
	    String[] notifyTags = getSelectedNotificationTags();
	    if ((notifyTags != null) && (notifyTags.length > 0))
	    {
	      buf.append("Updater.subscribe(keyboard" + gadgetId + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(notifyTags[0]) + "']);\n");
	      buf.append("keyboard" + gadgetId + ".notifyTag ='" + HtmlPageBuilder.escapeString(notifyTags[0]) + "';\n");
	    }
	    // Handshake tags follow the same rule: only the first one is used, and it gets its own
	    // subscription.
	    String[] handshakeTags = getSelectedHandshakeTags();
	    if ((handshakeTags != null) && (handshakeTags.length > 0))
	    {
	      buf.append("Updater.subscribe(keyboard" + gadgetId + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(handshakeTags[0]) + "']);\n");
	      buf.append("keyboard" + gadgetId + ".handshakeTag ='" + HtmlPageBuilder.escapeString(handshakeTags[0]) + "';\n");
	      // The handshake timeout is emitted only together with a handshake tag.
	      buf.append("keyboard" + gadgetId + ".handshakeTimeout = " + d.getHandshakeTimeout() + ";\n");
	    }
	    buf.append("</script>");
	  }
	  
	  @Override
	  protected void appendPoint(StringBuffer buf, int gadgetId, int z)
	  {
	    // The keyboard container has a fixed negative z-index, so it stacks below the entry div,
	    // which uses the caller's z.
	    buf.append("<div id=\"keyboardDiv" + gadgetId + "\" style='z-index:" + -5 + ";'></div>");
	    buf.append("<div id=\"dataEntryDiv" + gadgetId + "\" class=\"entryDiv\" style='z-index: " + z + ";'>");
	    buf.append("</div>");
	  }
}
