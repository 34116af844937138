/*
 * Models a valve drawn from images rather than vector plumbing. updateImage sets the background to
 * the gadget type's sketch image and the foreground to an "open" image picked by the lowercased
 * plumbing colour. getDefaultLabel returns the matching "closed" image path. appendBoxPath emits a
 * module script that builds an ImageValve over the div from appendPoint. The valve reads boolean
 * input tags, takes write and indicator tags, and offers only left and right connectors.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageValveGadget extends PipeGadget {

	protected ImageValveGadget(final Point location, final GadgetPalette.GadgetType gadgetType) {
		super(location, gadgetType);
		propertyTypes.add(GadgetProperty.WRITE_TAGS);
		propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		propertyTypes.add(GadgetProperty.TOUCHABLE);
		propertyTypes.add(GadgetProperty.ACTION);
		propertyTypes.add(GadgetProperty.BEHAVIOR);
		setGadgetSize(new Dimension(96, 40));
		setMinimumSize(new Dimension(8, 10));
	}

	@Override
	public void updateImage() {
		String backgroundImageURI = constraints.getSketchImage();
		String colour = gadgetData.getPlumbingColor().toLowerCase();
		// The colour picks both the folder and the file prefix, so 'Blue' becomes
		// .../valves/hi_res/blue/blue_up_open.png.
		String foregroundImageURI = AdcSystem.getInstallDirectory() + "/stock_images/valves/hi_res/" + colour + "/" + colour + "_up_open.png";
		setBackgroundFile(new File(backgroundImageURI));
		setForegroundFile(new File(foregroundImageURI));
		// Only the background image is loaded for display; the foreground file is set but not
		// loaded here.
		setImage(ResourceLoader.loadImage(backgroundImageURI));
	}

	@Override
	public String getDefaultLabel() {
		String colour = getGadgetData().getPlumbingColor().toLowerCase();
		return AdcSystem.getInstallDirectory() + "/stock_images/valves/hi_res/" + colour + "/" + colour + "_up_closed.png";
	}

	@Override
	public void setPlumbingDirection(final int direction) {
		//do nothing since this gadget is image based, not vector based
	}

	@Override
	public String[] getRequiredTags() {
		return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
	}

	@Override
	public void appendBoxPath(final StringBuffer buf, final Rectangle2D.Double point, final int id) {
		GadgetData gadgetData = getGadgetData();
		buf.append("<script type=module>");
		buf.append("import Updater from '../tagcode/common/updater.js';");
		buf.append("import {ImageValve} from'../" + getJsObjectResource() + "';");
		// The first tag-value map, written with selector 1, is declared before the ImageValve is
		// built and then assigned to it. The second map, written with selector 2, becomes
		// indicatorTag and also supplies the subscription keys.
		buf.append("let tagValueMap" + id + " = new Map ([");
		HtmlPageBuilder.appendTagValues(buf, this, true, 1);
		buf.append("]);");
		buf.append("let imageValve" + id + " = new ImageValve('imgBtnDiv" + id + "', " + point.x + ", " + point.y + ", " + point.width + ", " + point.height + ");");
		buf.append("imageValve" + id + ".tagValueMap = tagValueMap" + id + ";");
		buf.append("let indicatorMap" + id + " = new Map ([");
		HtmlPageBuilder.appendTagValues(buf, this, true, 2);
		buf.append("]);");
		HtmlPageBuilder.appendAction("imageValve", buf, id, this);
		buf.append("imageValve" + id + ".behavior = '" + this.gadgetData.getBehaviorOption() + "';");
		buf.append("imageValve" + id + ".indicatorTag = indicatorMap" + id + ";");
		// Label text, size and position are fixed here and are not taken from gadget properties.
		buf.append("imageValve" + id + ".labelText = '';");
		buf.append("imageValve" + id + ".textSize = 'LARGE';");
		buf.append("imageValve" + id + ".labelPosition = 'BOTTOM';");
		if(hasForwardPage()) {
			buf.append("imageValve" + id + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '"+ gadgetData.getAction() + "', "+ gadgetData.getBehaviorPressTime() * 1000 + ");");
		}
		HtmlPageBuilder.appendVisibilityCondition(buf, this, "ImageValve", "imageValve", id);

		// Only the file name after the last separator is kept and served from ../images/. With no
		// separator, lastIndexOf gives -1 and the whole string is used.
		String offImage = getForegroundImageUrl();
		if (offImage != null) buf.append("imageValve" + id + ".downOffImage='../images/" + offImage.substring(offImage.lastIndexOf(File.separator) + 1) + "';");
		String onImage = getBackgroundImage();
		if (onImage != null) buf.append("imageValve" + id + ".downOnImage='../images/" + onImage.substring(onImage.lastIndexOf(File.separator) + 1) + "';");
		// The subscription uses only the indicator map's keys and is made before render.
		buf.append("Updater.subscribe(imageValve" + id + ".callbackFunc, [...indicatorMap" + id + ".keys()]);");
		buf.append("imageValve" + id + ".render();");
		HtmlPageBuilder.appendLabelText(buf, this, "imageValve", id);
		buf.append("</script>");
	}

	@Override
	protected void appendPoint(final StringBuffer buf, final int id, final int zIndex) {
		buf.append("<div id=\"imgBtnDiv" + id + "\" style='z-index: "+zIndex+";'></div>");
	}

	@Override
	public Map<PipeConnector.Side, PipeConnector> createConnectors() {
		Map<PipeConnector.Side, PipeConnector> dict = new HashMap<>();
		// Both sides share one pair of ratios, 43/127 ≈ 0.339 and 104/127 ≈ 0.819; only LEFT and
		// RIGHT connectors are created.
		double heightCorrection = 127.0;
		dict.put(PipeConnector.Side.LEFT, new PipeConnector(PipeConnector.Side.LEFT, 43 / heightCorrection, 104 / heightCorrection));
		dict.put(PipeConnector.Side.RIGHT, new PipeConnector(PipeConnector.Side.RIGHT, 43 / heightCorrection, 104 / heightCorrection));
		return dict;
	}

	@Override
	public PipeConnector getConnector(final PipeConnector.Side side) {
		return connectors.get(side);
	}

	@Override
	public boolean hasVerticalConnector(final PipeConnector.Side side) {
		// Reports no vertical connector on any side, in line with the left and right connectors
		// created above.
		return false;
	}
}
