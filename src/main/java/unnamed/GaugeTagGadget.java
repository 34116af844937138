/*
 * Describes a gauge gadget that shows one numeric tag on a scale. The constructor lists editable
 * properties and sizes, the tag methods decide which ports and tags it uses, and appendBoxPath
 * with appendPoint export it. The module script builds a GaugeTag on chartdiv and sets range,
 * interval, colors, unit and font sizes before rendering it. When a status read tag is selected,
 * the script then binds that tag and subscribes the gauge callback to it. A second div with a warn
 * suffix holds the out-of-range message.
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

public class GaugeTagGadget extends HmiGadget
{
	  protected GaugeTagGadget(Point pLocation, GadgetType pType)
	  {
	    super(pLocation, pType);
	    this.propertyTypes.add(GadgetProperty.GAUGE_VALUE_FONT_SIZE);
	    this.propertyTypes.add(GadgetProperty.GAUGE_INTERVAL_FONT_SIZE);
	    this.propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
	    this.propertyTypes.add(GadgetProperty.DISPLAY_UNIT);
	    this.propertyTypes.add(GadgetProperty.VISIBLE);
	    this.propertyTypes.add(GadgetProperty.WIDTH);
	    this.propertyTypes.add(GadgetProperty.HEIGHT);
	    this.propertyTypes.add(GadgetProperty.X_COORDINATE);
	    this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
	    this.propertyTypes.add(GadgetProperty.AXIS_COLOR);
	    this.propertyTypes.add(GadgetProperty.TICK_COLOR);
	    this.propertyTypes.add(GadgetProperty.START_VALUE);
	    this.propertyTypes.add(GadgetProperty.END_VALUE);
	    this.propertyTypes.add(GadgetProperty.VALUE_INTERVAL);
	    setGadgetSize(new Dimension(128, 64));
	    setMinimumSize(new Dimension(64, 35));
	    this.omitEmptyEntry = false;
	  }
	  
	  @Override
	  public boolean isPortUsed(int pPort)
	  {
	    // A port counts as used if a float-input or an integer-input filter accepts it; the
	    // integer filter is tried only when the float filter rejects the port.
	    return (new TagFilter(ItemKind.FLOAT_IN, false).matches(pPort)) || (new TagFilter(ItemKind.INTEGER_IN, false).matches(pPort));
	  }
	  
	  @Override
	  public String[] getRequiredTags()
	  {
	    // Required tags come from the integer-input filter only, although ports of either numeric
	    // type count as used.
	    return queryTags(new TagFilter(ItemKind.INTEGER_IN, false));
	  }
	  
	  @Override
	  public String[] getBooleanInputTags()
	  {
	    // Concatenates the float-input tags from queryTags with the integer-input tags from
	    // queryTagsOrEmpty; the false argument is passed through as given.
	    return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)), queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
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
	    
	    buf.append("<script type=module>\n");
	    buf.append("import Updater from '../tagcode/common/updater.js';"); 
	    buf.append("import {GaugeTag} from'../" + getJsObjectResource() + "';");
	    buf.append("var gaugeTag" + gadgetId + " = new GaugeTag(" + r.x + ", " + r.y + ", " + r.width + ", " + r.height + ", 'chartdiv" + gadgetId + "');");
	    // Start, end and interval are written as bare numbers and form the gauge's scale range.
	    buf.append("gaugeTag" + gadgetId + ".minValue = " + d.getStartValue() + ";");
	    buf.append("gaugeTag" + gadgetId + ".maxValue = " + d.getEndValue() + ";");
	    buf.append("gaugeTag" + gadgetId + ".valueInterval = " + d.getValueInterval() + ";");
	    if (hasForwardPage()) {
	      buf.append("gaugeTag" + gadgetId + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + d.getAction() + "', " + d.getBehaviorPressTime().intValue() * 1000 + ");");
	    }
	    HtmlPageBuilder.appendVisibilityCondition(buf, this, "GaugeTag", "gaugeTag", gadgetId);
	    buf.append("gaugeTag" + gadgetId + ".axisColor = '" + d.getAxisColorInHEX() + "';");
	    buf.append("gaugeTag" + gadgetId + ".tickColor = '" + d.getTickColorInHEX() + "';");
	    // A null unit is written as an empty string, and the result is escaped before it goes
	    // into the quoted literal.
	    buf.append("gaugeTag" + gadgetId + ".uom = '" + HtmlPageBuilder.escapeString(d.getUnit() == null ? "" : String.valueOf(d.getUnit())) + "';");
	    buf.append("gaugeTag" + gadgetId + ".valueFontSize=" + d.getGaugeValueFontSize() + ";");
	    buf.append("gaugeTag" + gadgetId + ".intervalFontSize=" + d.getGaugeIntervalFontSize() + ";");
	    buf.append("gaugeTag" + gadgetId + ".render();");
	    HtmlPageBuilder.appendLabelText(buf, this, "gaugeTag", gadgetId);
	    
	    // Only the first status read tag is bound and subscribed; when none is selected, the gauge
	    // is still rendered but this method adds no subscription.
	    String[] statusTags = getSelectedStatusReadTags();
	    if ((statusTags != null) && (statusTags.length > 0))
	    {
	      buf.append("gaugeTag" + gadgetId + ".gaugeTag ='" + HtmlPageBuilder.escapeString(statusTags[0]) + "';");
	      buf.append("Updater.subscribe(gaugeTag" + gadgetId + "._callBackFunction, ['" + HtmlPageBuilder.escapeString(statusTags[0]) + "']);\t");
	    }
	    buf.append("</script>\n");
	  }
	  
	  @Override
	  protected void appendPoint(StringBuffer buf, int gadgetId, int z)
	  {
	    buf.append(" <div id=\"chartdiv" + gadgetId + "\" style='z-index: " + z + ";'></div>");
	    // The warning div id is the chart div id plus 'warn'; the div starts with the noShow class
	    // next to warnMsg.
	    buf.append(" <div id=\"chartdiv" + gadgetId + "warn\" class='warnMsg noShow' style='z-index: " + z + ";'>OUT OF RANGE</div>");
	  }
}
