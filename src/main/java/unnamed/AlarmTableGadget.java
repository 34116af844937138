/*
 * Describes an alarm-table gadget. The constructor declares editable properties, a default size
 * and a font size, the tag filters tie the gadget to integer inputs, and appendBoxPath with
 * appendPoint export it as HTML. The emitted module script creates an AlarmTable on two divs, one
 * for the table and one for acknowledgement. It sets mode, font, title and visible columns from
 * GadgetData, subscribes the table to alarm updates through Updater and renders it. The two div
 * ids written by appendPoint must match the ones passed to the constructor.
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

public class AlarmTableGadget extends HmiGadget
{
	public AlarmTableGadget(Point pLocation, GadgetType pType)
	{
	  super(pLocation, pType);
	  this.propertyTypes.add(GadgetProperty.LABEL_TEXT);
	  this.propertyTypes.add(GadgetProperty.TABLE_FONT_SIZE);
	  this.propertyTypes.add(GadgetProperty.TOGGLEABLE);
	  this.propertyTypes.add(GadgetProperty.DETAIL_MODE);
	  this.propertyTypes.add(GadgetProperty.VISIBLE);
	  this.propertyTypes.add(GadgetProperty.TOUCHABLE);
	  this.propertyTypes.add(GadgetProperty.ALARM_COLUMNS);
	  this.propertyTypes.add(GadgetProperty.WIDTH);
	  this.propertyTypes.add(GadgetProperty.HEIGHT);
	  this.propertyTypes.add(GadgetProperty.X_COORDINATE);
	  this.propertyTypes.add(GadgetProperty.Y_COORDINATE);
	  setGadgetSize(new Dimension(96, 96));
	  setMinimumSize(new Dimension(32, 32));
	  // This sets the gadget data's general font size to 10 at creation; the exported table font
	  // instead comes from getTableFontSize.
	  getGadgetData().setFontSize(10);
	}
	  
	  @Override
	  public boolean isPortUsed(int pPort)
	  {
	    return new TagFilter(ItemKind.INTEGER_IN, false).matches(pPort);
	  }
	  
	  @Override
	  public String[] getRequiredTags()
	  {
	    return queryTags(new TagFilter(ItemKind.INTEGER_IN, false));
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
	    buf.append("import {AlarmTable} from'../" + getJsObjectResource() + "';");
	    buf.append("let alarm" + gadgetId + " = new AlarmTable('alarmDiv" + gadgetId + "', 'ackDiv" + gadgetId + "', " + r.x + ", " + r.y + ", " + r.width + ", " + r.height + ");");
	    // Row count and toggle flag are written as bare script values, taken directly from
	    // GadgetData.
	    buf.append("alarm" + gadgetId + ".detailRowCount = " + d.getDetailRowCount() + ";");
	    buf.append("alarm" + gadgetId + ".modesCanBeToggled = " + d.getAlarmToggleable() + ";");
	    // The detail-mode flag is unboxed, so a null value throws NullPointerException; true
	    // yields 'Detail' and false yields 'Summary'.
	    buf.append("alarm" + gadgetId + ".mode = '" + (d.getAlarmDetailMode().booleanValue() ? "Detail" : "Summary") + "';");
	    // Font size is written as a quoted string, unlike the numeric values above.
	    buf.append("alarm" + gadgetId + ".fontSize = '" + Integer.valueOf(d.getTableFontSize()) + "';");
	    // String.valueOf keeps a null label from throwing, and escapeString is applied before the
	    // label goes inside the single-quoted literal.
	    buf.append("alarm" + gadgetId + ".tableTitle = '" + HtmlPageBuilder.escapeString(String.valueOf(d.getLabel())) + "';");
	    if (hasForwardPage()) {
	      buf.append("alarm" + gadgetId + ".setHyperlink('" + formatForURL(d.getForwardPageURL()) + ".html', '" + d.getAction() + "', " + d.getBehaviorPressTime().intValue() * 1000 + ");");
	    }
	    HtmlPageBuilder.appendVisibilityCondition(buf, this, "AlarmTable", "alarm", gadgetId);
	    HtmlPageBuilder.appendEnableCondition(buf, this, "AlarmTable", "alarm", gadgetId);
	    
	    // Each enabled column adds its key in a fixed order, from acknowledged date through range
	    // low, so the column order does not depend on the order in which options were set.
	    buf.append("let catObject" + gadgetId + " = [");
	    if (d.getShowAlarmAcknowledgedDate()) {
	      buf.append("'ackDate'");
	    }
	    if (d.getShowAlarmAcknowledgedTime()) {
	      buf.append(", 'ackTime'");
	    }
	    if (d.getShowAlarmResolvedDate()) {
	      buf.append(", 'resDate'");
	    }
	    if (d.getShowAlarmResolvedTime()) {
	      buf.append(", 'resTime'");
	    }
	    if (d.getShowAlarmOccuredDate()) {
	      buf.append(", 'occuredDate'");
	    }
	    if (d.getShowAlarmOccuredTime()) {
	      buf.append(", 'occuredTime'");
	    }
	    if (d.getShowAlarmTriggerValue()) {
	      buf.append(", 'val'");
	    }
	    if (d.getShowAlarmEventNumber()) {
	      buf.append(", 'EventNum'");
	    }
	    if (d.getShowAlarmCurrentValue()) {
	      buf.append(", 'presentValue'");
	    }
	    if (d.getShowAlarmRangeHigh()) {
	      buf.append(", 'rangeHigh'");
	    }
	    if (d.getShowAlarmRangeLow()) {
	      buf.append(", 'rangeLow'");
	    }
	    buf.append("];");
	    buf.append("alarm" + gadgetId + ".categories=catObject" + gadgetId + ".filter(Boolean);");
	    // Alarms are subscribed with a single empty tag name rather than the gadget's tags, and
	    // render() is emitted after the subscription.
	    buf.append("Updater.subscribeAlarms(alarm" + gadgetId + ".callbackFunc, ['']);");
	    buf.append("alarm" + gadgetId + ".render();");
	    buf.append("</script>");
	  }
	  
	  @Override
	  protected void appendPoint(StringBuffer buf, int gadgetId, int z)
	  {
	    // alarmDiv and ackDiv share the same z-index.
	    buf.append("<div id=\"alarmDiv" + gadgetId + "\" style='z-index: " + z + ";'></div>");
	    buf.append("<div id=\"ackDiv" + gadgetId + "\" style='z-index: " + z + ";'></div>");
	  }
}
