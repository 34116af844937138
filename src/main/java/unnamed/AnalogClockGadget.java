/*
 * Describes an analog-clock gadget. The constructor lists editable properties and sizes, the tag
 * filters use boolean inputs, paintBody draws the preview image, and appendBoxPath with
 * appendPoint export the gadget. The module script creates an AnalogClock on the clockADiv element
 * and passes the HMI-time option. It then sets hand, tick, font and background colors, renders the
 * clock and subscribes its callback to the clock object's own defaultTags list.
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

public class AnalogClockGadget extends HmiGadget
{ 
	protected AnalogClockGadget(Point pLocation, GadgetType pType)
	{
	  super(pLocation, pType);
	  this.propertyTypes.add(GadgetProperty.VISIBLE);
	  this.propertyTypes.add(GadgetProperty.FONT_SIZE);
	  this.propertyTypes.add(GadgetProperty.FONT_COLOR);
	  this.propertyTypes.add(GadgetProperty.TICK_COLOR);
	  this.propertyTypes.add(GadgetProperty.HOUR_HAND_COLOR);
	  this.propertyTypes.add(GadgetProperty.MINUTE_HAND_COLOR);
	  this.propertyTypes.add(GadgetProperty.SECOND_HAND_COLOR);
	  this.propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
	  this.propertyTypes.add(GadgetProperty.WIDTH);
	  this.propertyTypes.add(GadgetProperty.HEIGHT);
	  this.propertyTypes.add(GadgetProperty.X_COORDINATE);
	  this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
	  this.propertyTypes.add(GadgetProperty.USE_HMI_TIME);
	  // The default size is slightly larger than the minimum, so the gadget can shrink a little
	  // after placement.
	  setGadgetSize(new Dimension(145, 145));
	  setMinimumSize(new Dimension(135, 135));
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
	    buf.append("import {AnalogClock} from'../" + getJsObjectResource() + "';");
	    // The use-HMI-time value is passed as the last constructor argument in quotes, so the
	    // script receives its string form, such as 'true', rather than a boolean.
	    buf.append("let analogClock" + gadgetId + " = new AnalogClock( 'clockADiv" + gadgetId + "', " + r.x + ", " + r.y + ", " + r.width + ", " + r.height + ", '" + d.isUseHmiTime() + "');");
	    if (hasForwardPage()) {
	      // Press time is multiplied by 1000, so 3 becomes 3000.
	      buf.append("analogClock" + gadgetId + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + d.getAction() + "', " + d.getBehaviorPressTime().intValue() * 1000 + ");");
	    }
	    HtmlPageBuilder.appendVisibilityCondition(buf, this, "AnalogClock", "analogClock", gadgetId);	
	    
	    // The color properties are assigned before render() is emitted, so the first draw already
	    // uses them.
	    buf.append("analogClock" + gadgetId + ".hourHandColor = '" + d.getHourHandColorInHEX() + "';");
	    buf.append("analogClock" + gadgetId + ".minuteHandColor = '" + d.getMinuteHandColorInHEX() + "';");
	    buf.append("analogClock" + gadgetId + ".secondHandColor = '" + d.getSecondHandColorInHEX() + "';");
	    buf.append("analogClock" + gadgetId + ".tickColor = '" + d.getTickColorInHEX() + "';");
	    buf.append("analogClock" + gadgetId + ".fontSize = " + d.getFontSize() + ";");
	    buf.append("analogClock" + gadgetId + ".fontColor = '" + d.getFontColorInHEX() + "';");
	    buf.append("analogClock" + gadgetId + ".backgroundColor = '" + d.getBackgroundColorInHEX() + "';");
	    
	    buf.append("analogClock" + gadgetId + ".render();");
	    HtmlPageBuilder.appendLabelText(buf, this, "analogClock", gadgetId);
	    // The subscription list is read from the script object's defaultTags when the page loads;
	    // no tag names from this gadget are written into it.
	    buf.append("Updater.subscribe(analogClock" + gadgetId + "._callBackFunction, analogClock" + gadgetId + ".defaultTags"+ ");");
	    
	    buf.append("</script>");
	  }
	  
	  @Override
	  protected void appendPoint(StringBuffer buf, int gadgetId, int z)
	  {
	    // The id must equal 'clockADiv' plus the gadget id used in the constructor call.
	    buf.append("<div id=\"clockADiv" + gadgetId + "\" style='z-index: " + z + ";'></div>");
	  }
}
