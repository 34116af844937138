/*
 * Defines a traffic light gadget that runs either from one numeric range tag or from three
 * separate red, yellow and green tags, chosen by the traffic light option. getRequiredTags reports
 * numeric tags in range mode and boolean tags otherwise. appendBoxPath emits a script that builds
 * a TrafficLight on the 'trafficDiv' div written by appendPoint, passes it the tags and range
 * limits, subscribes them and renders it.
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

public class TrafficLightGadget extends HmiGadget
{    
	/**
	 * Offers only the visibility, light option and geometry properties, with a default size of 55
	 * by 190 and a minimum size of 32 by 100.
	 */
	protected TrafficLightGadget(Point location, GadgetType gadgetType)
	{
		super(location, gadgetType);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.TRAFFIC_LIGHT_OPTIONS);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        setGadgetSize(new Dimension(55, 190));
        setMinimumSize(new Dimension(32, 100));
        
        omitEmptyEntry = false;
	}
    
    @Override
    public boolean isPortUsed(int connectorIndex)
    {
    	return new TagFilter(ItemKind.FLOAT_IN, false).matches(connectorIndex) ||
    		   new TagFilter(ItemKind.INTEGER_IN, false).matches(connectorIndex);
    }
    
    @Override
    public String[] getRequiredTags()
    {
        ItemKind dataType = ItemKind.BOOLEAN_IN;
        
        // In range mode, float tags come first and integer tags follow; otherwise only boolean
        // input tags are required.
        if (this.getGadgetData().getTrafficLightOption().equals(HmiGadget.RANGE_OPTION)) 
        {
            return ArrayUtils.concat(this.queryTags(new TagFilter(ItemKind.FLOAT_IN, false)), queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
        }
        else
        {
        	return this.queryTags(new TagFilter(dataType, false));
        }
	}
    
    @Override
    public void paintBody(Graphics2D g, Rectangle bounds, double scale)
    {
        this.paintImage(g, bounds, scale);
    }
    
    @Override
	public void appendBoxPath(StringBuffer sb, Rectangle2D.Double box, int id)
	{
		GadgetData gadgetData = this.getGadgetData();

		sb.append("<script type=module>");

		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {TrafficLight} from'../" + this.getJsObjectResource() + "';");
		

		boolean rangeBased = gadgetData.getTrafficLightOption().equals(HmiGadget.RANGE_OPTION);
		sb.append("let trafficLight" + id + " = new TrafficLight('trafficDiv" + id + "', " + box.x + ", " + box.y + ", " + box.width + ", " + box.height + ");");
		sb.append("trafficLight" + id + ".rangeBased = " + rangeBased + ";");
		
		// Range mode needs a non-empty range tag list and uses only its first entry, writing the
		// yellow band limits alongside it.
		if (rangeBased && gadgetData.getTrafficRangeTagValue() != null && gadgetData.getTrafficRangeTagValue().length > 0)
		{
			sb.append("trafficLight" + id + ".rangeTag = '" + HtmlPageBuilder.escapeString(gadgetData.getTrafficRangeTagValue()[0]) + "';");
			sb.append("trafficLight" + id + ".yellowMin = " + gadgetData.getYellowMinValue() + ";");
			sb.append("trafficLight" + id + ".yellowMax = " + gadgetData.getYellowMaxValue() + ";");
			sb.append("Updater.subscribe(trafficLight" + id + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(gadgetData.getTrafficRangeTagValue()[0]) + "']);");
		}
		else if (gadgetData.getTrafficRedTagValue()!= null && gadgetData.getTrafficRedTagValue().length > 0 && gadgetData.getTrafficYellowTagValue() != null 
				 && gadgetData.getTrafficYellowTagValue().length > 0 && gadgetData.getTrafficGreenTagValue() != null && gadgetData.getTrafficGreenTagValue().length > 0)
		{
			// This branch is reached in three-tag mode, and also in range mode when there is no
			// range tag. All three colour lists must be non-empty, and the first entry of each is
			// subscribed in red, yellow, green order.
			sb.append("trafficLight" + id + ".redTag = '" + HtmlPageBuilder.escapeString(gadgetData.getTrafficRedTagValue()[0]) + "';");
			sb.append("trafficLight" + id + ".yellowTag = '" + HtmlPageBuilder.escapeString(gadgetData.getTrafficYellowTagValue()[0]) + "';");
			sb.append("trafficLight" + id + ".greenTag = '" + HtmlPageBuilder.escapeString(gadgetData.getTrafficGreenTagValue()[0]) + "';");
			sb.append("Updater.subscribe(trafficLight" + id + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(gadgetData.getTrafficRedTagValue()[0]) + "', '" 
																								+ HtmlPageBuilder.escapeString(gadgetData.getTrafficYellowTagValue()[0]) + "', '" 
																								+ HtmlPageBuilder.escapeString(gadgetData.getTrafficGreenTagValue()[0]) + "']);");
		}
		
		// Render runs even when neither branch applied, in which case the light has no tag
		// subscriptions.
		sb.append("trafficLight" + id + ".render();");
		sb.append("</script>");
	}
	
	/**
	 * Emits the div whose id matches the 'trafficDiv' id given to the TrafficLight constructor,
	 * stacked by the given z-index.
	 */
	@Override
	protected void appendPoint(StringBuffer sb, int id, int pointZIndex)
	{
		sb.append("<div id=\"trafficDiv" + id + "\" style='z-index: " + pointZIndex + ";'></div>");
	}
}
