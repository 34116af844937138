/*
 * Defines a gadget that shows a bar of page navigation tabs in the editor and exports it to a web
 * page. The editor paints it as an image. On export, appendPoint emits an empty div and
 * appendBoxPath emits a module script that builds a TabbedNav object on that div. Both use the
 * same suffix, so the id 'tabbedNavDiv' plus suffix must match in both places.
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

public class TabbedNavGadget extends HmiGadget
{  
    /**
     * Registers the properties the editor offers, a default size of 98 by 48, a minimum size of 32
     * by 20, and a preset background colour.
     */
    protected TabbedNavGadget(Point location, GadgetType gadgetType)
    {
        super(location, gadgetType);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        propertyTypes.add(GadgetProperty.NAVIGATION_LINKS);
        propertyTypes.add(GadgetProperty.FONT_COLOR);
        propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);
        setGadgetSize(new Dimension(98, 48));
        setMinimumSize(new Dimension(32, 20));
        gadgetData.setBackground(0xf1f1f1);
    }
    
    @Override
    public boolean isPortUsed(int connectorIndex)
    {
    	return new TagFilter(ItemKind.BOOLEAN_IN, false).matches(connectorIndex);
    }
    
    @Override
    public String[] getRequiredTags()
    {         
        return this.queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
    }
    
    @Override
    public void paintBody(Graphics2D g, Rectangle bounds, double scale)
    {
        this.paintImage(g, bounds, scale);
    }
    
	/**
	 * Emits JavaScript that fills a link map from the gadget's navigation links and creates the
	 * tab bar at the box position and size. It then adds an optional forward-page hyperlink, the
	 * visibility rule, the colours and the label.
	 */
	@Override
	protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double box, int suffix)
	{
		GadgetData gadgetData= this.getGadgetData();
				
		sb.append("<script type=module>");
		
		sb.append("import Updater from '../tagcode/common/updater.js';");
		sb.append("import {TabbedNav} from'../" + this.getJsObjectResource() + "';");
		
		sb.append("let linkMap" + suffix + " = {");
		HtmlPageBuilder.appendPageLinks(sb, this.getNavigationLinks());
		sb.append("};");
		sb.append("let tabbedNav" + suffix + " = new TabbedNav('tabbedNavDiv" + suffix + "', " + box.x + ", " + box.y  + ", " + box.width
			+ ", " + box.height + ");");
		
		sb.append("tabbedNav" + suffix + ".linkMap = linkMap" + suffix + ";");

		// The press time, in whole seconds (an Integer in the gadget data), is scaled to
		// milliseconds: 2 gives 2000.
		if (this.hasForwardPage())
		{
			sb.append("tabbedNav" + suffix + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) +  ".html', '" + gadgetData.getAction()
								 + "', " + gadgetData.getBehaviorPressTime().intValue() * 1000 + ");");
		}

		HtmlPageBuilder.appendVisibilityCondition(sb, this, "TabbedNav", "tabbedNav", suffix);

		sb.append("tabbedNav" + suffix + ".render();");
		
		sb.append("tabbedNav" + suffix + ".fontColor = '" + gadgetData.getFontColorInHEX() + "';");
		sb.append("tabbedNav" + suffix + ".navBgColor = '" + gadgetData.getBackgroundColorInHEX() + "';");
		
		HtmlPageBuilder.appendLabelText(sb, this, "tabbedNav", suffix);

		sb.append("</script>");
	}
	
	@Override
	protected void appendPoint(StringBuffer sb, int suffix, int pointZIndex)
	{
	    sb.append("<div id=\"tabbedNavDiv" + suffix + "\" style='z-index: " + pointZIndex + ";'></div>");
	}
}
