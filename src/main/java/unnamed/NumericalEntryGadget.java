/*
 * Defines an editable numeric entry gadget: in the editor it paints a preview image, and on export
 * it writes two divs and a module script that builds a DataEntry field plus an on-screen keyboard
 * bound to it. Field and keyboard subscribe to the keys of one shared tag map, so both see the
 * same updates. The keyboard is a hex pad or a ten-key pad, chosen from the hex display flag and
 * the entry tag's data type. Optional notification and handshake tags subscribe the keyboard to
 * further tags.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class NumericalEntryGadget extends HmiGadget {

	/**
	 * Beyond the formatting properties, exposes read and write tags, touch enablement, hex
	 * display, handshake and notify options and numeric limits; size starts at its 48 by 32
	 * minimum.
	 */
	protected NumericalEntryGadget(Point at, GadgetPalette.GadgetType type) {
		super(at, type);
		propertyTypes.add(GadgetProperty.STATUS_READ_TAGS_WITH_FLOAT);
		propertyTypes.add(GadgetProperty.WRITE_TAGS_WITH_FLOAT);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.TOUCHABLE);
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
		propertyTypes.add(GadgetProperty.DISPLAY_UNSIGNED_AS_HEX);
		propertyTypes.add(GadgetProperty.HANDSHAKE_AND_NOTIFY_OPTION);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.NUMERIC_MIN_VALUE);
		propertyTypes.add(GadgetProperty.NUMERIC_MAX_VALUE);

		setGadgetSize(new Dimension(48, 32));
		setMinimumSize(new Dimension(48, 32));
		
		omitEmptyEntry = false;
	}

	@Override
	public boolean isPortUsed(int portNo) {
		// Any port matching the float-input or integer-input filter is in use, matching the two
		// sources concatenated in getRequiredTags.
		return new TagFilter(ItemKind.FLOAT_IN, false).matches(portNo)
				|| new TagFilter(ItemKind.INTEGER_IN, false).matches(portNo);
	}

	@Override
	public String[] getRequiredTags() {
		// Float-input tags precede integer-input tags in the result.
		return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
				queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
	}

	@Override
	public void paintBody(Graphics2D g, Rectangle adjustedDim,
			double adjustedFontSize) {
		paintImage(g, adjustedDim, adjustedFontSize);
	}

	@Override
	protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double adjustedDim, int id) {
		GadgetData gadgetData = getGadgetData();
		sb.append("<script type=module>\n");
		sb.append("import Updater from '../tagcode/common/updater.js';\n");
		sb.append("import {DataEntry} from '../" + getJsObjectResource() + "';\n");

		// Keeps -1 when no tag is selected; both tagIsFloat and the keyboard choice below read
		// this value.
		int tagDataType = -1;

		// The constructor gets only the div id and the scaled bounds; colours and formatting are
		// assigned as properties afterwards.
		sb.append("let dataEntry" + id + " = " + "new DataEntry('" + "dataEntryDiv" + id + "', "
				+ adjustedDim.x + ", " + adjustedDim.y + ", "
				+ adjustedDim.width + ", " + adjustedDim.height + ", "
				+ " );\n");

		sb.append("let tagValueMap" + id + " = new Map ([");
		// appendTagValues fills the map from this gadget, and tagsToUpdate and every later
		// subscription take its keys.
		HtmlPageBuilder.appendTagValues(sb, this, false, 1);
		sb.append("]);\n");
		sb.append("dataEntry" + id + ".tagsToUpdate = [...tagValueMap" + id + ".keys()];\n");
		String[] selectedTags = getSelectedTags();
		// The first selected tag becomes the entry field; its data type is emitted as tagType and
		// reused for the float flag and the keyboard choice, and the lookup assumes the path
		// resolves to a tag.
		if(selectedTags != null && selectedTags.length > 0) {
			sb.append("dataEntry" + id + ".entryField ='" + HtmlPageBuilder.escapeString(selectedTags[0]) +"';\n");
			tagDataType = TagUtils.getTagByPath(selectedTags[0]).getDataType();
			sb.append("dataEntry" + id + ".tagType = " + tagDataType + ";\n");
		}
		sb.append("dataEntry" + id + ".numeric = true;\n");
		sb.append("dataEntry" + id + ".tagIsFloat = "
				+ TagUtils.isFloatType(tagDataType) + ";\n");
		// The same minimum and maximum are copied later to the keyboard's _min and _max, so field
		// and keypad share one range.
		sb.append("dataEntry" + id + ".min = " + gadgetData.getMinimumValue() + ";\n");
		sb.append("dataEntry" + id + ".max = " + gadgetData.getMaximumValue() + ";\n");
		sb.append("dataEntry" + id + ".bgColor = '"
				+ gadgetData.getBackgroundColorInHEX() + "';\n");
		sb.append("dataEntry" + id + ".textColor = '" + gadgetData.getFontColorInHEX()
				+ "';\n");
		sb.append("dataEntry" + id + ".fontName = '" + gadgetData.getFontName() + "';\n");
		sb.append("dataEntry" + id + ".fontSize = " + gadgetData.getFontSize() + ";\n");
		sb.append("dataEntry" + id + ".numOfDigits = "
				+ gadgetData.getNbrOfDigits() + ";\n");
		sb.append("dataEntry" + id + ".numOfFractionalDigits = "
				+ gadgetData.getNbrOfFractionalDigits() + ";\n");
		sb.append("dataEntry" + id + ".justifyMode = '" + gadgetData.getJustifyOption()
				+ "';\n");
		sb.append("dataEntry" + id + ".useCommas = " + gadgetData.getShowCommaSeparator()
				+ ";\n");
		sb.append("dataEntry" + id + ".prefixText = '" + HtmlPageBuilder.escapeString(gadgetData.getPrefixText()) + "';\n");
		sb.append("dataEntry" + id + ".suffixText = '" + HtmlPageBuilder.escapeString(gadgetData.getSuffixText()) + "';\n");
		if (hasForwardPage()) {
			// Press time is scaled by 1000, so 3 becomes 3000 in the setHyperlink call.
			sb.append("dataEntry" + id + ".setHyperlink('"
					+ formatForURL(gadgetData.getForwardPageURL())+ ".html', '"
					+ gadgetData.getAction()
					+ "', "
					+ (gadgetData.getBehaviorPressTime().intValue() * 1000)
					+ ");");
		}
		// Enable and visibility conditions are appended before render is emitted.
		HtmlPageBuilder
				.appendEnableCondition(sb, this, "DataEntry", "dataEntry", id);
		HtmlPageBuilder.appendVisibilityCondition(sb, this, "DataEntry",
				"dataEntry", id);
		// Emitted before displayAsHex and opensWith, which are therefore set on an object that has
		// already been rendered.
		sb.append("dataEntry" + id + ".render();\n");
		sb.append("dataEntry" + id + ".displayAsHex =" + gadgetData.getDisplayAsHex() + ";\n");
		// opensWith names the keyboard div written by appendPoint, tying the field to its keypad.
		sb.append("dataEntry" + id + ".opensWith = '" + "keyboardDiv" + id + "';\n");

		HtmlPageBuilder.appendLabelText(sb, this, "dataEntry", id);
		sb.append("Updater.subscribe(dataEntry" + id
				+ ".callbackFunc, [...tagValueMap" + id + ".keys()]);\n");

		// Defaults to the ten-key pad; only the hex branch below switches it to HexKey.
		String keyboardType = "TenKey";
		String keyboardPath;
		// data types 173 and 33 (or no tag) get the hex keyboard
		if (gadgetData.getDisplayAsHex()
				&& (tagDataType == -1 || tagDataType == 173
						|| tagDataType == 33)) {
			// With the hex flag set and a tag of type 33, this branch loads the hex pad; with the
			// flag cleared the ten-key pad is used whatever the type.
			keyboardType = "HexKey";
			keyboardPath = SUPPORT_FILE_FOLDER_BASE + GadgetPalette.GadgetType.HEX_KEYBOARD.getSupportFileFolder() + "support_js/hexkey.js";
			// Keeps the path from "tagcode" onward with backslashes turned into slashes, so a path
			// ending in \tagcode\<folder>\support_js\hexkey.js becomes
			// ../tagcode/<folder>/support_js/hexkey.js; the path must contain "tagcode", or
			// indexOf gives -1 and substring throws. Module imports are hoisted, so placing them
			// mid-script is legal.
			sb.append("import {" + keyboardType + "} from '../" + keyboardPath.substring(keyboardPath.indexOf("tagcode"), keyboardPath.length()).replace("\\", "/") + "';\n");
			// The keyboard starts at 0,0 with a size of 10 by 10 inside its own div.
			sb.append("let keyboard" + id + " = new " + keyboardType + "('"
					+ "keyboardDiv" + id + "', " + "0" + ", " + "0" + ", "
					+ "10" + ", " + "10);\n");
		} else {
			// Both pads load from the HEX_KEYBOARD support folder; only the file name differs.
			keyboardPath = SUPPORT_FILE_FOLDER_BASE + GadgetPalette.GadgetType.HEX_KEYBOARD.getSupportFileFolder() + "support_js/tenkey.js";
			sb.append("import {" + keyboardType + "} from '../" + keyboardPath.substring(keyboardPath.indexOf("tagcode"), keyboardPath.length()).replace("\\", "/") + "';\n");
			sb.append("let keyboard" + id + " = new " + keyboardType + "('"
					+ "keyboardDiv" + id + "', " + "0" + ", " + "0" + ", "
					+ "10" + ", " + "10);\n");
		}

		// The keypad mirrors the field's digit counts, justification and limits.
		sb.append("keyboard" + id + ".numOfDigits = "
				+ gadgetData.getNbrOfDigits() + ";\n");
		sb.append("keyboard" + id + ".numOfFractionalDigits = "
				+ gadgetData.getNbrOfFractionalDigits() + ";\n");
		sb.append("keyboard" + id + ".justifyMode = '" + gadgetData.getJustifyOption() + "';\n");
		sb.append("keyboard" + id + "._min = " + gadgetData.getMinimumValue() + ";\n");
		sb.append("keyboard" + id + "._max = " + gadgetData.getMaximumValue() + ";\n");
		// Subscribes the keypad to the same tag keys as the field.
		sb.append("Updater.subscribe(keyboard" + id
				+ ".callbackFunc, [...tagValueMap" + id + ".keys()]);\n");

		String[] tags = getSelectedNotificationTags();
		// Only the first notification tag is used; it is both subscribed and stored as notifyTag.
		if (tags != null && tags.length > 0) {
			sb.append("Updater.subscribe(keyboard" + id
					+ ".callbackFunc, ['" + HtmlPageBuilder.escapeString(tags[0]) + "']);\n");
			sb.append("keyboard" + id + ".notifyTag ='"+ HtmlPageBuilder.escapeString(tags[0]) +"';\n");
		}
		tags = getSelectedHandshakeTags();
		// Likewise only the first handshake tag is used, and its timeout is emitted only when such
		// a tag exists.
		if (tags != null && tags.length > 0) {
			sb.append("Updater.subscribe(keyboard" + id
					+ ".callbackFunc, ['" + HtmlPageBuilder.escapeString(tags[0]) + "']);\n");
			sb.append("keyboard" + id + ".handshakeTag ='"+ HtmlPageBuilder.escapeString(tags[0]) +"';\n");
			sb.append("keyboard" + id + ".handshakeTimeout = " + gadgetData.getHandshakeTimeout() + ";\n");
		}

		sb.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer sb, int id, int drawOrder) {
		// The keyboard div sits at z-index -5, beneath the entry div, whose z-index is the draw
		// order.
		sb.append("<div id=\"" + "keyboardDiv" + id + "\" style='z-index:-5;'></div>");
		sb.append("<div id=\""+ "dataEntryDiv" + id + "\" " + "class=\"entryDiv" + "\" style='z-index: "+drawOrder + ";" + "'></div>");
	}

}
