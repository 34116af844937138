/*
 * Defines a boolean indicator light gadget that is painted as an image in the editor and exported
 * as HTML plus a module script. appendPoint writes a container div holding a bulb div and a text
 * span preset to the off text; appendBoxPath then creates a JavaScript Indicator on those ids,
 * sets its images, colors, texts, blink and link options, subscribes it to the first status tag,
 * and renders and rotates it. The foreground option chosen in the constructor, "Square Indicator",
 * decides whether image paths are exported.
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

public class IndicatorGadget extends HmiGadget {

	protected IndicatorGadget(Point position, GadgetType type) {
		super(position, type);

		propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		propertyTypes.add(GadgetProperty.LOCAL_BLINK_OPTION);
		propertyTypes.add(GadgetProperty.GADGET_ROTATION);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.FOREGROUND_OPTION);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.ON_TEXT_OPTIONS);
		propertyTypes.add(GadgetProperty.OFF_TEXT_OPTIONS);

		setGadgetSize(new Dimension(48, 48));
		setMinimumSize(new Dimension(32, 32));

		// Style lookups are skipped when the registry returns null; otherwise the theme is taken
		// from the "Indicator" entry even if that entry is missing, and only an existing entry
		// adds its push button style names to the image set options.
		if (WidgetStyleRegistry.getWidgetStyles() != null) {
			WidgetStyleMetrics widgetStyle = WidgetStyleRegistry.getWidgetStyles().get("Indicator");

			if (widgetStyle != null) {
				this.imageSetOptions = ArrayUtils.concat(imageSetOptions,
						widgetStyle.getPushButtonStyles().keySet().toArray(new String[0]));
			}

			theme = widgetStyle;
		}
		omitEmptyEntry=false;
		// Set after the options are built, so a new indicator starts as the square style, which
		// exports colors only.
		getGadgetData().setForegroundOption("Square Indicator");
	}

	@Override
	public boolean isPortUsed(int iPort) {
		ParamInfo pi = new ParamInfo(ItemKind.BOOLEAN_IN, false);
		return pi.matches(iPort);
	}

	@Override
	public String[] getRequiredTags() {
		
		return queryTags(new ParamInfo(ItemKind.BOOLEAN_IN, false));
	}

	@Override
	public void paintBody(Graphics2D graphics2D, Rectangle r, double dScaleFactor) {
		paintImage(graphics2D, r, dScaleFactor);
	}

	@Override
	protected void appendBoxPath(StringBuffer path, Rectangle2D.Double r, int iElementIndex) {
		GadgetData gadgetData = getGadgetData();
		path.append("<script type=module>");
		path.append("import Updater from '../tagcode/common/updater.js';");
		path.append("import {Indicator} from'../" + getJsObjectResource() + "';");

		path.append("let indicatorLight" + iElementIndex + " = " + "new Indicator('indicatorContainer" + iElementIndex
				+ "', 'indicatorLight" + iElementIndex + "', '" + gadgetData.getForegroundColorInHEX() + "', "
				+ r.x + ", " + r.y + ", " + r.width + ", " + r.height + ");");

		// Image paths are written only for non-square styles: the lit image becomes onImage and
		// the plain image offImage.
		if (!"Square Indicator".equals(gadgetData.getForegroundOption())) {
			path.append("indicatorLight" + iElementIndex + ".onImage = '"
					+ HtmlPageBuilder.toImagePath(gadgetData.getForegroundImageLitName()) + "';");
			path.append("indicatorLight" + iElementIndex + ".offImage = '"
					+ HtmlPageBuilder.toImagePath(gadgetData.getForegroundImageName()) + "';");
		}
		path.append("indicatorLight" + iElementIndex + ".onColor = '" + gadgetData.getToggleOnColorInHEX() + "';");
		path.append("indicatorLight" + iElementIndex + ".offColor = '" + gadgetData.getToggleOffColorInHEX() + "';");
		path.append("indicatorLight" + iElementIndex + ".onText = '" + HtmlPageBuilder.escapeString(gadgetData.getToggleOnText()) + "';");
		path.append("indicatorLight" + iElementIndex + ".offText = '" + HtmlPageBuilder.escapeString(gadgetData.getToggleOffText()) + "';");
		HtmlPageBuilder.appendFontStyles(path, "indicatorLight" + iElementIndex, gadgetData);

		if (gadgetData.getLocalBlinkOption()) {
			path.append("indicatorLight" + iElementIndex + ".localBlink = true;");
			// The blink rate is emitted as a quoted string, and neither blink property is written
			// when local blink is off.
			path.append("indicatorLight" + iElementIndex + ".blinkRate ='" + gadgetData.getBlinkRate() + "';");
		}

		if (hasForwardPage()) {
			String pageURL = formatForURL(gadgetData.getForwardPageURL());

			path.append("indicatorLight" + iElementIndex + ".setHyperlink('" + pageURL + ".html', '"
					+ gadgetData.getAction() + "', " + gadgetData.getBehaviorPressTime() * 1000 + ");");
		}

		// Only the first status tag is used, for both the Updater subscription and lightTag; a
		// null or empty array leaves the light unsubscribed.
		String[] tags = getSelectedStatusTags();

		if (tags != null && tags.length > 0) {
			path.append("Updater.subscribe(" + "indicatorLight" + iElementIndex + ".callbackFunc, ['"
					+ HtmlPageBuilder.escapeString(getSelectedStatusTags()[0]) + "']);");
			path.append("indicatorLight" + iElementIndex + ".lightTag ='"
					+ HtmlPageBuilder.escapeString(getSelectedStatusTags()[0]) + "';");
		}
		
		HtmlPageBuilder.appendVisibilityCondition(path, this, "Indicator", "indicatorLight", iElementIndex);

		path.append("indicatorLight" + iElementIndex + ".render();");
		// Rotation is emitted after render, using the stored gadget rotation.
		path.append("indicatorLight" + iElementIndex + ".rotate(" + gadgetData.getGadgetRotation() + ");");

		HtmlPageBuilder.appendLabelText(path, this, "indicatorLight", iElementIndex);	
		
		path.append("</script>");
	}

	@Override
	protected void appendPoint(StringBuffer path, int iElementIndex, int iZIndex) {
		// The off text is shown first and is HTML-encoded, since it goes inside element markup
		// rather than a script string.
		String textContent = encodeHtmlText(getGadgetData().getToggleOffText());

		path.append("<div id=\"indicatorContainer" + iElementIndex + "\" class=\"indicatorContainer\" style='z-index: "
				+ iZIndex + ";'>" + "<div id=\"indicatorLight" + iElementIndex
				+ "\" class=\"bulb\" style='z-index: " + iZIndex + ";'></div>" + "<span id=\"indicatorContainer"
				+ iElementIndex + "Text\" style=\"z-index: " + iZIndex + ";\" class=\"buttonText\">"
				+ textContent + "</span>" + "</div>");
	}

	/**
	 * Replaces the five characters with HTML meaning by entities, so "A<B & 'C'" becomes "A&lt;B
	 * &amp; &#39;C&#39;"; all other characters pass through and null returns null.
	 */
	static String encodeHtmlText(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
