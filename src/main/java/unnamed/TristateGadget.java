/*
 * Tristate HMI gadget. It declares its editable properties and default size, treats float or
 * integer input ports as used, and paints its aspect image in the editor. On export it emits an
 * HTML div plus a module script that builds a three-state Multistate object. appendPoint emits the
 * div that appendBoxPath's script targets, so both must use the same "tristateDiv" prefix and id.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.ScriptUtils;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Represents a Tristate gadget.
 * 
 */
public class TristateGadget extends HmiGadget {
	/**
	 * Creates a new Tristate gadget instance.
	 * 
	 * @param position
	 *            Initial gadget position.
	 * @param rules
	 *            Reference to gadget rules.
	 */
	protected TristateGadget(Point position, GadgetPalette.GadgetType rules) {
		super(position, rules);

		// Add names of the details/properties for this gadget type
		propertyTypes.add(GadgetProperty.WRITE_TAGS);
		propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
		propertyTypes.add(GadgetProperty.TRI_STATE_VALUE);
		propertyTypes.add(GadgetProperty.UNDEFINED_MULTISTATE_VALUE_TEXT);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.TOUCHABLE);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.WIDGET_GROUP);
		propertyTypes.add(GadgetProperty.AUDIBILITY);

		// Set the default size of the gadget
		setGadgetSize(new Dimension(95, 18));
		// The minimum equals the default 95 by 18, so the gadget cannot shrink below its default
		// size.
		this.setMinimumSize(new Dimension(95, 18));

		omitEmptyEntry = false;
	}

	@Override
	public boolean isPortUsed(int port) {
		// A port counts as used when either a float or an integer input parameter accepts it.
		ParamInfo paramInfo = new ParamInfo(ItemKind.FLOAT_IN, false);
		ParamInfo intParamInfo = new ParamInfo(ItemKind.INTEGER_IN, false);
		return (paramInfo.matches(port) || intParamInfo.matches(port));
	}

	@Override
	public String[] getRequiredTags() {
		ParamInfo paramInfo = new ParamInfo(ItemKind.FLOAT_IN, false);
		ParamInfo intParamInfo = new ParamInfo(ItemKind.INTEGER_IN, false);
		// Tags from float inputs come first, followed by those from integer inputs, in one array.
		return ArrayUtils.concat(queryTags(paramInfo), queryTags(intParamInfo, false));
	}

	@Override
	public void paintBody(Graphics2D canvas, Rectangle position, double scale) {
		// Paint image of the selected aspect
		paintImage(canvas, position, scale);
	}

	@Override
	protected void appendBoxPath(StringBuffer content, Rectangle2D.Double pos, int id) {
		GadgetData gadgetData = getGadgetData();
		content.append("<script type=module>");
		content.append("import Updater from '../tagcode/common/updater.js';");
		content.append("import {Multistate} from'../" + getJsObjectResource() + "';");

		// create a multistate object
		content.append("let tristate" + id + " = new Multistate('tristateDiv" + id + "', " + pos.x + ", " + pos.y + ", "
				+ pos.width + ", " + pos.height + " );");
		// The object is given three states and starts in state 1.
		content.append("tristate" + id + ".stateNumber = 3;");
		content.append("tristate" + id + ".initialState = 1;");
		// Text is escaped with ScriptUtils.escapeString before it goes inside quoted script
		// literals; tag names and labels below are escaped the same way.
		content.append("tristate" + id + ".noDefPrompt='" + ScriptUtils.escapeString(gadgetData.getUndefinedMultistateText()) + "';");

		// The value map and the status subscription are emitted only when at least one tag is
		// selected, and only the first selected tag and the first status read tag are used.
		if (getSelectedTags() != null && getSelectedTags().length > 0) {
			// Set up the tag-state value map relationship
			content.append("let tagValueMap" + id + " = new Map ([[");

			content.append("\"" + ScriptUtils.escapeString(getSelectedTags()[0]) + "\",[");
			String statusValues = "";
			// Values are joined in the key set's iteration order; for example, values 0, 5 and 10
			// give "0,5,10,", and the replaceAll below strips the trailing comma to leave
			// "0,5,10".
			for (Iterator iter = gadgetData.getStateValueMap().keySet().iterator(); iter.hasNext();) {
				Integer key = (Integer) iter.next();
				statusValues += gadgetData.getStateValue(key) + ",";
			}
			content.append(statusValues.replaceAll(",$", ""));
			content.append("]]]);");
			content.append("tristate" + id + ".tagStateValueMap = tagValueMap" + id + ";");

			// set the read tag for tristate
			content.append("tristate" + id + ".statusReadTag ='" + ScriptUtils.escapeString(getSelectedStatusReadTags()[0]) + "';");
			// subscribe the tristate call back function with the status read
			// tag
			content.append("Updater.subscribe(tristate" + id + ".callbackFunc, ['"
					+ ScriptUtils.escapeString(getSelectedStatusReadTags()[0]) + "']);");
		}

		// set up the state label map for the multistate
		String stateLabels = "";
		content.append("let stateLabelMap" + id + " = new Map ([");
		// Each label becomes a [key, "label"] pair, and the trailing comma is removed the same
		// way.
		for (Iterator iter = gadgetData.getStateLabelMap().keySet().iterator(); iter.hasNext();) {
			Integer key = (Integer) iter.next();
			stateLabels += "[" + key + ", \"" + ScriptUtils.escapeString(gadgetData.getStateLabel(key)) + "\"],";
		}
		content.append(stateLabels.replaceAll(",$", ""));
		content.append("]);");
		content.append("tristate" + id + ".stateLabelMap = stateLabelMap" + id + ";");
		// Set up the hyper link for the multistate
		if (hasForwardPage()) {
			// ".html" is appended to the formatted forward page URL, and the press time is
			// multiplied by 1000, so 2 becomes 2000.
			content.append("tristate" + id + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html'" + ", '"
					+ gadgetData.getAction() + "', " + (gadgetData.getBehaviorPressTime().intValue() * 1000) + ");");
		}
		ScriptUtils.appendTouchScript(content, this, "Multistate", "tristate", id);
		ScriptUtils.appendVisibilityScript(content, this, "Multistate", "tristate", id);

		content.append("tristate" + id + ".beep = " + gadgetData.getAudibiltyOption() + ";");
		// render is called only after every property has been set.
		content.append("tristate" + id + ".render();");
		ScriptUtils.appendTagScript(content, this, "tristate", id);
		content.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer content, int id, int index) {
		// The z-index follows the index argument, so stacking order matches the order in which
		// gadgets are written.
		content.append("<div id=tristateDiv" + id + " style='z-index: " + index + ";'></div>");
	}
}
