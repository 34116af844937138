/*
 * Describes a static image region gadget. It exposes background image, rotation and forward-page
 * properties and reports the rendered image names from its gadget data. It exports a StaticRegion
 * script that shows the rendered background image, sets an optional hyperlink and a visibility
 * condition, renders, and adds label text. The exported script subscribes to no tags, although the
 * tag methods filter for boolean inputs.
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
import java.util.List;

public class StaticRegionGadget extends HmiGadget
{
	protected StaticRegionGadget(Point pLocation, GadgetType pType)
	{
	  super(pLocation, pType);
	  this.propertyTypes.add(GadgetProperty.VISIBLE);
	  this.propertyTypes.add(GadgetProperty.IMAGE_BACKGROUND);
	  this.propertyTypes.add(GadgetProperty.GADGET_ROTATION);
	  this.propertyTypes.add(GadgetProperty.WIDTH);
	  this.propertyTypes.add(GadgetProperty.HEIGHT);
	  this.propertyTypes.add(GadgetProperty.X_COORDINATE);
	  this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
	  this.propertyTypes.add(GadgetProperty.FORWARD_TO_PAGE);
	  setGadgetSize(new Dimension(64, 85));
	  setMinimumSize(new Dimension(20, 20));
	  this.omitEmptyEntry = false;
	}
	  
	  @Override
	  public boolean isPortUsed(int pPort)
	  {
	    return new TagFilter(ItemKind.BOOLEAN_IN, false).matches(pPort);
	  }
	  
	  @Override
	  public String[] getRequiredTags()
	  {
	    return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
	  }
	  
	  @Override
	  public List<String> getImageNames()
	  {
	    // The image list comes straight from GadgetData's rendered image names.
	    return getGadgetData().getRenderedImageNames();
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
	    buf.append("import {StaticRegion} from'../" + getJsObjectResource() + "';");
	    buf.append("let image" + gadgetId + " = new StaticRegion('imageDiv" + gadgetId + "', " + r.x + ", " + r.y + ", " + r.width + ", " + r.height + ");");
	    
	    Object tmp = null;
	    // The image is loaded from the images folder one level above the page, using the rendered
	    // background image name.
	    buf.append("image" + gadgetId + ".image = '../images/" + getRenderedBackgroundImageName() + "';");
	    if (hasForwardPage()) {
	      // Press time is multiplied by 1000, so 1 becomes 1000.
	      buf.append("image" + gadgetId + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + d.getAction() + "', " + d.getBehaviorPressTime().intValue() * 1000 + ");");
	    }
	    HtmlPageBuilder.appendVisibilityCondition(buf, this, "StaticRegion", "image", gadgetId);
	    
	    // render() follows the hyperlink and visibility setup, so both are in place when the
	    // region first draws.
	    buf.append("image" + gadgetId + ".render();");
	    HtmlPageBuilder.appendLabelText(buf, this, "image", gadgetId);
	    buf.append("</script>");
	  }
	  
	  @Override
	  protected void appendPoint(StringBuffer buf, int gadgetId, int z)
	  {
	    // tabindex -1 lets script focus the div while keeping it out of the keyboard tab order;
	    // the id must match the one given to the StaticRegion constructor.
	    buf.append("<div id=\"imageDiv" + gadgetId + "\" tabindex=\"-1\" style='z-index: " + z + ";'></div>");
	  }
}
