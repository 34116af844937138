/*
 * Builds a hamburger navigation gadget. The constructor registers colour, size, position and
 * navigation-link properties with a 48 by 48 default, and the editor draws the gadget's image.
 * appendBoxPath emits a module script that creates a BurgerNav over the div written by
 * appendPoint. The script gets the navigation links as an object literal, plus background, text
 * and current-page colours, and then renders.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BurgerNavGadget extends HmiGadget {

	protected BurgerNavGadget(final Point location, final GadgetPalette.GadgetType gadgetType) {
		super(location, gadgetType);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.TOUCHABLE);
		propertyTypes.add(GadgetProperty.FONT_COLOR);
		propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
		propertyTypes.add(GadgetProperty.CURRENT_PAGE_COLOR);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.NAVIGATION_LINKS);
		setGadgetSize(new Dimension(48, 48));
		setMinimumSize(new Dimension(32, 32));
	}

	@Override
	public boolean isPortUsed(final int port) {
		return new TagFilter(ItemKind.BOOLEAN_IN, false).matches(port);
	}


	@Override
	public String[] getRequiredTags() {
		return queryTags(new TagFilter(ItemKind.BOOLEAN_IN));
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
		buf.append("import {BurgerNav} from'../" + getJsObjectResource() + "';");
		// The link map is a JavaScript object literal, so the helper's output sits between its
		// braces. It is assigned to the nav before any colour is set.
		buf.append("let linkMap" + id + " = {");
		HtmlPageBuilder.appendPageLinks(buf, this.getNavigationLinks());
		buf.append("};");
		buf.append("let burgerNav" + id + " = new BurgerNav('burgerNavDiv" + id + "', " + point.x + ", " + point.y + ", " + point.width + ", " + point.height + ");");
		buf.append("burgerNav" + id + ".linkMap = linkMap" + id + ";");
		buf.append("burgerNav" + id + ".navBgColor = '" + gadgetData.getBackgroundColorInHEX() + "';");
		buf.append("burgerNav" + id + ".navTextColor = '" + gadgetData.getFontColorInHEX() + "';");
		// currentLocColor takes the current-page colour property in hex.
		buf.append("burgerNav" + id + ".currentLocColor = '" + gadgetData.getCurrentPageColorInHEX() + "';");
		// A hyperlink is added only when a forward page is set, and the press time is written
		// multiplied by 1000.
		if (hasForwardPage()) {
			buf.append("burgerNav" + id + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '" + gadgetData.getAction() + "', " + gadgetData.getBehaviorPressTime() * 1000 + ");");
		}
		HtmlPageBuilder.appendVisibilityCondition(buf, this, "BurgerNav", "burgerNav", id);
		// Render follows all property assignments and the visibility condition, and the label text
		// is appended after render.
		buf.append("burgerNav" + id + ".render();");
		HtmlPageBuilder.appendLabelText(buf, this, "burgerNav", id);
		buf.append("</script>");
	}

	@Override
	protected void appendPoint(final StringBuffer buf, final int id, final int zIndex) {
		// The id must match 'burgerNavDiv'+id, the first argument of the BurgerNav constructor.
		buf.append("<div class=\"burgerClass\" id=\"burgerNavDiv" + id + "\" style='z-index: "+zIndex+";'></div>");
	}

}
