/*
 * Defines a deprecated image button gadget that the editor paints as an image and that accepts
 * boolean input ports. Its constructor fixes the editable properties, the default, minimum and
 * maximum size and a single custom image set, and the gadget adds nothing to the exported HTML
 * page.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import unnamed.GadgetPalette.GadgetType;

@Deprecated
public class ImageButtonGadget extends HmiGadget {

	protected ImageButtonGadget(Point position, GadgetType type) {
		super(position, type);

		propertyTypes.add(GadgetProperty.WRITE_TAGS);
		propertyTypes.add(GadgetProperty.STATUS_INDICATOR_TAGS);
		propertyTypes.add(GadgetProperty.VISIBLE);
		propertyTypes.add(GadgetProperty.FOREGROUND_OPTION);
		propertyTypes.add(GadgetProperty.WIDTH);
		propertyTypes.add(GadgetProperty.HEIGHT);
		propertyTypes.add(GadgetProperty.X_COORDINATE);
		propertyTypes.add(GadgetProperty.Y_COORDINATE);
		propertyTypes.add(GadgetProperty.FORWARD_TO_PAGE);
		propertyTypes.add(GadgetProperty.BEHAVIOR);

		setGadgetSize(new Dimension(48, 48));
		setMinimumSize(new Dimension(32, 32));
		setMaximumSize(new Dimension(627, 352));
		WidgetStyleMetrics widgetStyle = WidgetStyleRegistry.getWidgetStyles().get("ImageButton");
		// Only the custom image set is offered, and the foreground option is set to that same
		// entry so the stored choice is one the list contains.
		String[] imageSetOptions = new String[] {HmiGadget.CUSTOM_IMAGE_SET};
		gadgetData.setForegroundOption(HmiGadget.CUSTOM_IMAGE_SET);
		this.imageSetOptions = imageSetOptions;
		theme = widgetStyle;
		omitEmptyEntry=false;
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

	/**
	 * Both export hooks leave path unchanged.
	 */
	@Override
	protected void appendBoxPath(StringBuffer path, Rectangle2D.Double r, int iElementIndex) {

	}

	@Override
	protected void appendPoint(StringBuffer path, int iElementIndex, int iZIndex) {

	}

}
