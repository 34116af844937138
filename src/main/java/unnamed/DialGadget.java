/*
 * Turns a rotary dial into editor and web output. The constructor registers write, indicator and
 * status-read tags plus range, snapping, ramp and knob-colour properties, and sets the range to
 * 0..10 by default. appendBoxPath writes a module script that configures a Dial over the focusable
 * div from appendPoint. The dial writes to the first selected tag, shows the first status-read tag
 * and watches the indicator tags. Both float and integer inputs are accepted.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class DialGadget extends HmiGadget {

	protected DialGadget(final Point location, final GadgetPalette.GadgetType gadgetType) {
		super(location, gadgetType);
		propertyTypes.add(GadgetProperty.WRITE_TAGS_WITH_FLOAT);
		propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
		propertyTypes.add(GadgetProperty.NUMERIC_MIN_VALUE);
		propertyTypes.add(GadgetProperty.NUMERIC_MAX_VALUE);
		propertyTypes.add(GadgetProperty.LABEL_NUMBER);
		propertyTypes.add(GadgetProperty.SNAP_BEHAVIOR);
		propertyTypes.add(GadgetProperty.RAMP_ON_DRAG);
		propertyTypes.add(GadgetProperty.KNOB_OFF_COLOR);
		propertyTypes.add(GadgetProperty.KNOB_ON_COLOR);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.TOUCHABLE);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		setGadgetSize(new Dimension(72, 72));
		setMinimumSize(new Dimension(32, 32));
		omitEmptyEntry = false;
		// The default range is 0 to 10, written later as minValue and maxValue.
		getGadgetData().setMinimumValue(0);
		getGadgetData().setMaximumValue(10);
	}

	@Override
	public boolean isPortUsed(final int port) {
		return new TagFilter(ItemKind.FLOAT_IN, false).matches(port) ||
				new TagFilter(ItemKind.INTEGER_IN, false).matches(port);
	}

	@Override
	public String[] getBooleanInputTags() {

		// Same float-then-integer concatenation as getRequiredTags.
		return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
				queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
	}

	@Override
	public String[] getRequiredTags() {
		return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
				queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
	}

	@Override
	public void paintBody(final Graphics2D gc, final Rectangle bounds, final double scaleFactor) {
		paintImage(gc, bounds, scaleFactor);
	}

	@Override
	protected void appendBoxPath(final StringBuffer buf, final Rectangle2D.Double point, final int id) {
		GadgetData gadgetData = getGadgetData();
		buf.append("<script type=module>");
		buf.append("import Updater from '../tagcode/common/updater.js';");
		buf.append("import {Dial} from'../" + getJsObjectResource() + "';");
		buf.append("let dial" + id + " = new Dial('dial" + id + "', " + point.x + ", " + point.y + ", " + point.width + ", " + point.height + ");");
		if (hasForwardPage()) {
			buf.append("dial" + id + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + gadgetData.getAction() + "', " + gadgetData.getBehaviorPressTime() * 1000 + ");");
		}
		// Enable and visibility conditions are appended before any dial property is set.
		HtmlPageBuilder.appendEnableCondition(buf, this, "Dial", "dial", id);
		HtmlPageBuilder.appendVisibilityCondition(buf, this, "Dial", "dial", id);
		// snapNumber is the label count when snap behaviour is on and 100 otherwise, so
		// labelNumber 5 gives 5 with snapping and 100 without. snapToPosition is written true
		// either way.
		int snapNumber = gadgetData.getLabelNumber();
		if (!gadgetData.getSnapBehavior()) snapNumber = 100;
		buf.append("dial" + id + ".knobOnColor = '" + gadgetData.getKnobOnColorInHEX() + "';");
		buf.append("dial" + id + ".knobOffColor = '" + gadgetData.getKnobOffColorInHEX() + "';");
		buf.append("dial" + id + ".snapNumber =" + snapNumber + ";");
		buf.append("dial" + id + ".snapToPosition=true;");
		buf.append("dial" + id + ".minValue =" + gadgetData.getMinimumValue() + ";");
		buf.append("dial" + id + ".maxValue =" + gadgetData.getMaximumValue() + ";");
		buf.append("dial" + id + ".labelNumber =" + gadgetData.getLabelNumber() + ";");
		buf.append("dial" + id + ".rampOnDrag =" + gadgetData.getRampOnDrag() + ";");
		buf.append("dial" + id + ".includeMinorLabels =" + gadgetData.getIncludeMinorLabels() + ";");
		buf.append("let indicatorMap" + id + " = new Map ([");
		HtmlPageBuilder.appendTagValues(buf, this, true, 2);
		buf.append("]);");
		buf.append("dial" + id + ".indicatorTag = indicatorMap" + id + ";");

		String[] statusArr = getSelectedStatusReadTags();
		// Only the first selected tag becomes writeTag; with none selected, no writeTag is
		// written.
		if (getSelectedTags() != null && getSelectedTags().length > 0) {
			buf.append("dial" + id + ".writeTag ='" + HtmlPageBuilder.escapeString(getSelectedTags()[0]) + "';");
		}
		// The subscription lists the status-read tag first and then the indicator keys. Without a
		// status-read tag nothing is subscribed, even if indicator tags exist.
		if (statusArr != null && statusArr.length > 0) {
			buf.append("dial" + id + ".statusReadTag ='" + HtmlPageBuilder.escapeString(statusArr[0]) + "';");
			buf.append("Updater.subscribe(dial" + id + ".callbackFunc, ['" +
					HtmlPageBuilder.escapeString(statusArr[0]) + "']" + ".concat([...indicatorMap" + id + ".keys()]));");
		}
		// Render runs after every property and tag assignment, and the label text is appended
		// last.
		buf.append("dial" + id + ".render();");
		HtmlPageBuilder.appendLabelText(buf, this, "dial", id);
		buf.append("</script>");
	}

	@Override
	protected void appendPoint(final StringBuffer buf, final int id, final int zIndex) {
		// tabindex -1 lets the div take focus from script but keeps it out of keyboard tab order.
		// The id must equal the 'dial'+id passed to the constructor.
		buf.append("<div id=\"dial" + id + "\" tabindex=\"-1\" style='z-index: "+zIndex+";'></div>");
	}
}
