/*
 * Emits a busy spinner for web pages. The constructor registers title, bar count, colour, label
 * position, size and position properties with a 48 by 48 default, and the editor draws the
 * gadget's image. appendBoxPath writes a module script that creates a BusySpinner over the div
 * from appendPoint. When a status tag is selected, the script binds the spinner to that tag.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BusySpinnerGadget extends HmiGadget {
	protected BusySpinnerGadget(final Point location, final GadgetPalette.GadgetType gadgetType) {
		super(location, gadgetType);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.TITLE);
		propertyTypes.add(GadgetProperty.SPINNER_BARS);
		propertyTypes.add(GadgetProperty.FONT_COLOR);
		propertyTypes.add(GadgetProperty.FOREGROUND_COLOR);
		propertyTypes.add(GadgetProperty.LABEL_TEXT_POSITION);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		setGadgetSize(new Dimension(48, 48));
		setMinimumSize(new Dimension(32, 32));
		omitEmptyEntry = false;
	}

	@Override
	public boolean isPortUsed(final int port) {
		return new TagFilter(ItemKind.BOOLEAN_IN, false).matches(port);
	}


	@Override
	public String[] getRequiredTags() {
		// Required tags are the boolean-input tags, the same filter isPortUsed matches.
		return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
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
		buf.append("import {BusySpinner} from'../" + getJsObjectResource() + "';");
		buf.append("let busySpinner" + id + " = new BusySpinner('busySpinner" + id + "', " + point.x + ", " + point.y + ", " + point.width + ", " + point.height + ");");
		// Render is called right after construction, so the colour, text and spinner-mode values
		// below are assigned to an object that is already rendered.
		buf.append("busySpinner" + id + ".render();");
		buf.append("busySpinner" + id + ".spinnerColor='" + gadgetData.getForegroundColorInHEX() + "';");
		buf.append("busySpinner" + id + ".textContent='" + HtmlPageBuilder.escapeString(gadgetData.getTitle()) + "';");
		buf.append("busySpinner" + id + ".textColor='" + gadgetData.getFontColorInHEX() + "';");
		// singleSpinner is true only when the spinner-bar setting is exactly the string "1"; any
		// other value gives false.
		buf.append("busySpinner" + id + ".singleSpinner=" + (gadgetData.getSpinnerBar().equals("1")) + ";");
		if (hasForwardPage()) {
			// Written only when a forward page exists, with the press time multiplied by 1000.
			buf.append("busySpinner" + id + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + gadgetData.getAction() + "', " + (gadgetData.getBehaviorPressTime() * 1000) + ");");
		}
		HtmlPageBuilder.appendLabelText(buf, this, "busySpinner", id);
		HtmlPageBuilder.appendVisibilityCondition(buf, this, "BusySpinner", "busySpinner", id);
		// Only the first status tag is used, as both busyTag and the single subscribed key. With
		// none selected, no busyTag is set and nothing is subscribed.
		String[] tags = getSelectedStatusTags();
		if (tags != null && tags.length > 0) {
			buf.append("busySpinner" + id + ".busyTag ='" + HtmlPageBuilder.escapeString(getSelectedStatusTags()[0]) + "';");
			buf.append("Updater.subscribe(busySpinner" + id + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(getSelectedStatusTags()[0]) + "']);");
		}
		buf.append("</script>");
	}

	@Override
	protected void appendPoint(final StringBuffer buf, final int id, final int zIndex) {
		buf.append("<div id=\"busySpinner" + id + "\" style='z-index: "+zIndex+";'></div>");
	}

}
