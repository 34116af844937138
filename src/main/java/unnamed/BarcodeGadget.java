/*
 * Barcode HMI gadget that paints its aspect image in the editor. On export it loads its support
 * scripts and builds a Barcode object in UPC format, bound to the first selected status tag.
 * appendPoint emits the "upcDiv" element that the script's constructor targets by the same id.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.ScriptUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * Represents a barcode gadget.
 * 
 */
public class BarcodeGadget extends HmiGadget {
	/**
	 * Creates a new {@link BarcodeGadget} instance.
	 * 
	 * @param position
	 *            Initial gadget position.
	 * @param rules
	 *            Reference to gadget rules.
	 */
	protected BarcodeGadget(Point position, GadgetPalette.GadgetType rules) {
		super(position, rules);

		// Add names of the details/properties for this gadget type
		propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);

		// Set the default size of the gadget
		setGadgetSize(new Dimension(129, 94));
		// The gadget can shrink to half its default size: 64 by 47 against 129 by 94.
		this.setMinimumSize(new Dimension(64, 47));
		omitEmptyEntry = false;
	}

	@Override
	public boolean isPortUsed(int port) {
		// Any parameter kind counts, so every port that ParamInfo accepts is treated as used.
		return new ParamInfo(ItemKind.ANY, false).matches(port);
	}

	@Override
	public String[] getRequiredTags() {
		return queryTags(new ParamInfo(ItemKind.ANY, false));
	}

	@Override
	public String[] getNumericInputTags() {
		// Numeric input tags are limited to parameters whose kinds appear in this fixed list of
		// codes.
		return queryTags(new ParamInfo(Arrays.asList(new Integer[] { Integer.valueOf(110), Integer.valueOf(113),
				Integer.valueOf(160), Integer.valueOf(115), Integer.valueOf(116) })));
	}

	@Override
	public void paintBody(Graphics2D canvas, Rectangle position, double scale) {
		// Use the aspect image
		paintImage(canvas, position, scale);
	}

	@Override
	protected void appendBoxPath(StringBuffer content, Rectangle2D.Double pos, int id) {
		String[] javaScripts = getJsSupportResources();
		// Support scripts load as classic script tags, one per resource, before the module script
		// that uses them.
		for (int i = 0, numScripts = javaScripts.length; i < numScripts; i++) {
			content.append("<script src='../" + javaScripts[i] + "'></script>");
		}

		content.append("<script type=module>");
		content.append("import Updater from '../tagcode/common/updater.js';");
		content.append("import {Barcode} from'../" + getJsObjectResource() + "';");
		content.append("let upc" + id + " = new Barcode('upcDiv" + id + "', '123456789012', " + pos.x + ", " + pos.y + ", "
				+ pos.width + ", " + pos.height + ");");
		content.append("upc" + id + ".format = 'upc';");
		content.append("upc" + id + ".displayValue = true;");
		ScriptUtils.appendVisibilityScript(content, this, "Barcode", "upc", id);

		String[] selectedTags = getSelectedStatusTags();

		// Without status tags the barcode gets no tag and no subscription; otherwise only the
		// first selected status tag is bound and subscribed.
		if (selectedTags != null && selectedTags.length > 0) {
			content.append("upc" + id + ".upcTag ='" + ScriptUtils.escapeString(getSelectedStatusTags()[0]) + "';");
			content.append("Updater.subscribe(upc" + id + ".callbackFunc, ['" + ScriptUtils.escapeString(getSelectedStatusTags()[0])
					+ "']);");
		}

		ScriptUtils.appendTagScript(content, this, "upc", id);
		// render runs after the tag script has been appended.
		content.append("upc" + id + ".render();");
		content.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer content, int id, int index) {
		content.append("<div id=\"upcDiv" + id + "\" style='z-index: " + index + ";'></div>");
	}
}
