/*
 * Defines a tank level gadget that is painted as an image in the editor and exported as an SVG
 * inside a container div plus a module script. appendPoint writes the 'tankContainer' div and the
 * object element that holds the SVG. appendBoxPath then builds a Tank object on the same id, sets
 * its colours and fill mode, and subscribes it to the first status read tag. Float and integer
 * input tags are the ones it reports as used and required.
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

public class TankGadget extends HmiGadget
{
    protected TankGadget(Point location, GadgetType gadgetType)
    {
        super(location, gadgetType);
        propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.TOUCHABLE);
        propertyTypes.add(GadgetProperty.PROGRESS_VALUE);        

        propertyTypes.add(GadgetProperty.FOREGROUND_OPTION);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        setGadgetSize(new Dimension(120, 120));
        setMinimumSize(new Dimension(32, 32));
        
        omitEmptyEntry = false;
        
		// The style names come from the 'Tank' entry in the style registry. The first key in the
		// map's iteration order becomes the default foreground option, so at least one style must
		// be present or the read at index 0 fails.
		WidgetStyleMetrics theme= WidgetStyleRegistry.getWidgetStyles().get("Tank");
		imageSetOptions = theme.getPushButtonStyles().keySet().toArray(new String[0]);
		this.theme = theme;

		super.setForegroundOption(imageSetOptions[0]);

    }
    
    @Override
    public boolean isPortUsed(int connectorIndex)
    {
    	return new TagFilter(ItemKind.FLOAT_IN, false).matches(connectorIndex) ||
    		   new TagFilter(ItemKind.INTEGER_IN, false).matches(connectorIndex);
    }
    
    @Override
    public String[] getBooleanInputTags()
    {
        return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
        		queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
    }     

    @Override
    public String[] getRequiredTags()
    {
    	return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
    			queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
    }
    
    @Override
    public void paintBody(Graphics2D g, Rectangle bounds, double scale)
    {
        paintImage(g, bounds, scale);
   }

    @Override
    protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double box, int suffix)
	{
		GadgetData gadgetData= this.getGadgetData();

		sb.append("<script type=module>");
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {Tank} from'../" + getJsObjectResource() + "';");
		
		sb.append("let tank" + suffix + " = new Tank('tankContainer" + suffix + "', " + box.x + ", " + box.y + ", " + box.width + ", " + box.height + ");");

		HtmlPageBuilder.appendVisibilityCondition(sb, this, "Tank", "tank", suffix);
		sb.append("tank" + suffix + ".tankColor='" + gadgetData.getTankColorInHEX() + "';");
		sb.append("tank" + suffix + ".waterColor='" + gadgetData.getFillColorInHEX() + "';");
		sb.append("tank" + suffix + ".stripeColor='" + gadgetData.getStripeColorInHEX() + "';");
		
		// Only the percent source option writes a maximum; any other option switches the
		// JavaScript object to pidMode instead.
		if (gadgetData.getProgressPercentOption().equals(HmiGadget.PERCENT_SOURCE))
			sb.append("tank" + suffix + ".progressMax=" + gadgetData.getProgressMax() + ";");
		else
			sb.append("tank" + suffix + ".pidMode=true;");

	    String[] tags = this.getSelectedStatusReadTags();
	    
	    // Only the first selected read tag is used, both for the subscription and as the progress
	    // tag; when none is selected, no subscription is written.
	    if (tags != null && tags.length > 0)
	    {
	    	sb.append("Updater.subscribe(tank" + suffix + ".callbackFunction, ['" + HtmlPageBuilder.escapeString(tags[0]) + "']);");
	    	sb.append("tank" + suffix + ".progressTag='" + HtmlPageBuilder.escapeString(tags[0]) + "';");
	    }

	    sb.append("tank" + suffix + ".recolor();");
	    
	    sb.append("</script>");
	    
	}
	
    @Override
	protected void appendPoint(StringBuffer sb, int suffix, int pointZIndex)
	{
		// Keeps only the file name after the last slash and points it at the images folder, so
		// 'x/y/tank.svg' becomes '../images/tank.svg'. A name without a slash is kept whole,
		// because lastIndexOf returns -1 and the substring then starts at 0.
		String resource = this.getGadgetData().getForegroundImagePressedUrl();
		resource= "../images/" + resource.substring(resource.lastIndexOf("/") + 1);

        sb.append("<div id=\"tankContainer" + suffix + "\" class=\"tankContainer\" style='z-index: " + pointZIndex + ";'>");
        sb.append("<object id=\"tankLight" + suffix + "\" style=\"width:100%; height:100%;\" type=\"image/svg+xml\" data=\"" + resource + "\"></object>");
        sb.append("</div>");
	}
}
