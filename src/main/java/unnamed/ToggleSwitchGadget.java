/*
 * Defines an on/off switch gadget that writes a tag value and can follow a status read tag. In the
 * editor it is painted as an image. On export, appendPoint emits the 'toggleSwitchDiv' div and
 * appendBoxPath emits a script that builds a ToggleSwitch object on it. That script wires the
 * action, behaviour, timeout, enable and visibility rules, a tag value map and the on/off values,
 * then renders the switch and adds its label.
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

public class ToggleSwitchGadget extends HmiGadget
{
    /**
     * Registers the write, read, navigation and behaviour properties, with a default size of 75 by
     * 24 and a minimum size of 38 by 12.
     */
    protected ToggleSwitchGadget(Point location, GadgetType gadgetType)
    {
        super(location, gadgetType);
        propertyTypes.add(GadgetProperty.WRITE_TAGS);
        propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);

        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.TOUCHABLE);

        propertyTypes.add(GadgetProperty.IMAGE_FOREGROUND);

        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);

        propertyTypes.add(GadgetProperty.FORWARD_TO_PAGE);
        propertyTypes.add(GadgetProperty.ACTION);
        propertyTypes.add(GadgetProperty.BEHAVIOR);
        propertyTypes.add(GadgetProperty.AUDIBILITY);

        this.setGadgetSize(new Dimension(75, 24));
        this.setMinimumSize(new Dimension(38, 12)); 
        
        this.flagged= true;
        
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
        return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)), queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
    }
    
    @Override
    public void paintBody(Graphics2D g, Rectangle bounds, double scale)
    {
        this.paintImage(g, bounds, scale);
    }

	@Override
	protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double box, int id)
	{
		GadgetData gadgetData = this.getGadgetData();

		sb.append("<script type=module>");

		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {ToggleSwitch} from'../" + this.getJsObjectResource() + "';");
		
		sb.append("let toggleSwitch" + id + " = new ToggleSwitch('toggleSwitchDiv" + id + "', " + box.x + ", " + box.y + ", " + box.width + ", " + box.height + ");");
		HtmlPageBuilder.appendVisibilityCondition(sb, this, "ToggleSwitch", "toggleSwitch", id);

		sb.append("toggleSwitch" + id + ".action = '" + gadgetData.getAction() + "';");
		sb.append("toggleSwitch" + id + ".behavior = '" + gadgetData.getBehaviorOption() + "';");

		// The press time, in whole seconds (an Integer in the gadget data), is scaled by 1000: 2 gives 2000.
		sb.append("toggleSwitch" + id + ".timeout = " + gadgetData.getBehaviorPressTime().intValue() * 1000 + ";");

		HtmlPageBuilder.appendEnableCondition(sb, this, "ToggleSwitch", "toggleSwitch", id);

		// The forward-page hyperlink reuses the action and the same scaled press time.
		if (this.hasForwardPage())
			sb.append("toggleSwitch" + id + ".setHyperlink('" + formatForURL(this.getGadgetData().getForwardPageURL()) +  ".html', '" + this.getGadgetData().getAction()
							 + "', " + gadgetData.getBehaviorPressTime().intValue() * 1000 + ");");

		sb.append("let tagValueMap" + id + " = new Map ([");
		HtmlPageBuilder.appendTagValues(sb, this, true, 1);
		sb.append("]);");

		sb.append("toggleSwitch" + id + ".tagValueMap = tagValueMap" + id + ";");
		
		String[] onOffTags = this.getSelectedStatusTags();
		String[] statusReadTags= getSelectedStatusReadTags();
		
		// The subscription needs both selected status tags and a status read tag; only the first
		// read tag is stored and subscribed.
		if (onOffTags != null && onOffTags.length > 0 && statusReadTags != null && statusReadTags.length > 0)
		{
			sb.append("toggleSwitch" + id + ".statusReadTag ='" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "';");
			sb.append("Updater.subscribe(toggleSwitch" + id + ".callbackFunc, ['" + HtmlPageBuilder.escapeString(this.getSelectedStatusReadTags()[0]) + "']);");
		}
		
		// The defaults 1 and 0 stay unless the check below passes. For example, read tag 'Motor'
		// matching first write tag 'Motor' with on 5 and off 2 writes 5 and 2, while a different
		// read tag keeps 1 and 0.
		int activeValue= 1, inactiveValue= 0;
		
		// custom on/off values apply only when the status read tag is the written tag
		if (statusReadTags != null && statusReadTags.length > 0 && gadgetData.hasWriteTags() && this.getSelectedStatusReadTags()[0].equals(this.getSelectedTags()[0]))
		{
			activeValue = gadgetData.getOnValue();
			inactiveValue = gadgetData.getOffValue();
		}
		
		sb.append("toggleSwitch" + id + ".activeValue = " + activeValue + ";");
		sb.append("toggleSwitch" + id + ".inactiveValue = " + inactiveValue + ";");

		sb.append("toggleSwitch" + id + ".render();");
		
		HtmlPageBuilder.appendLabelText(sb, this, "toggleSwitch", id);

	     sb.append("</script>");
	}

	/**
	 * The id must match the one used in appendBoxPath, since the script passes 'toggleSwitchDiv'
	 * plus the same id to the ToggleSwitch constructor.
	 */
	@Override
	protected void appendPoint(StringBuffer sb, int id, int pointZIndex)
	{
    	sb.append("<div id=toggleSwitchDiv" + id + " style='z-index: " + pointZIndex + ";'></div>");
    }
}
