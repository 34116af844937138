/*
 * Describes a pie chart gadget: it declares its editor properties and sizes, reports which float
 * and integer input tags it reads, paints its image in the editor and writes the HTML for the
 * run-time chart. appendPoint writes the chart and legend divs, and appendBoxPath writes the
 * script that looks them up, so both must build the same ids from the same box number.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A pie chart gadget fed by float or integer input tags.
 */
 public class PieChartGadget extends HmiGadget
   {
  protected PieChartGadget(Point location, GadgetPalette.GadgetType gadgetType)
    {
    super(location, gadgetType);
    propertyTypes.add(GadgetProperty.STATUS_READ_TAGS);
    propertyTypes.add(GadgetProperty.VISIBLE);
    propertyTypes.add(GadgetProperty.TITLE);
    propertyTypes.add(GadgetProperty.INCLUDE_LEGEND);
    propertyTypes.add(GadgetProperty.STYLE_2D_3D);
    propertyTypes.add(GadgetProperty.WIDTH);
    propertyTypes.add(GadgetProperty.HEIGHT);
    propertyTypes.add(GadgetProperty.X_COORDINATE);
    propertyTypes.add(GadgetProperty.Y_COORDINATE);
    setGadgetSize(new Dimension(126, 156));
    setMinimumSize(new Dimension(96, 126));
    }


  /*
   * Check if the given portId has a tag assigned.
   */
  @Override
  public boolean isPortUsed(int portId)
    {
    // A port counts as used if either the float input filter or the integer input filter matches
    // it.
    return new TagFilter(ItemKind.FLOAT_IN, false).matches(portId) ||
        new TagFilter(ItemKind.INTEGER_IN, false).matches(portId);
    }


  /**
   * Returns the float input tags followed by the integer input tags.
   */
  @Override
  public String[] getBooleanInputTags()
    {
    // Despite its name, the result holds no boolean tags.
    return ArrayUtils.concat(queryTags(new TagFilter(ItemKind.FLOAT_IN, false)),
        queryTags(new TagFilter(ItemKind.INTEGER_IN, false), false));
    }


  /**
   * Returns required tag of type {@link ItemKind#INTEGER_IN} to specify the pie values
   */
  @Override
  public String[] getRequiredTags()
    {
    // Only integer input tags are required, though isPortUsed also accepts float inputs.
    return queryTags(new TagFilter(ItemKind.INTEGER_IN, false));
    }


  @Override
  public void paintBody(Graphics2D graphics2D, Rectangle top2DArea, double scale)
    {
    paintImage(graphics2D, top2DArea, scale);
    }


  @Override
  protected void appendBoxPath(StringBuffer sb, Rectangle2D.Double pathTemplate, int boxNum)
    {
    final GadgetData gadgetData = getGadgetData();

    // Variable and id names carry boxNum so several charts can share a page: box 3 gives
    // pieChart3, tagAxisMap3, pieChartDiv3 and pieChartDivLegend3.
    sb.append("<script type=module>");
    sb.append("import Updater from '../tagcode/common/updater.js';");
    sb.append("import {PieChart} from'../" + getJsObjectResource() + "';");
    sb.append("let pieChart" + boxNum + " = new PieChart('pieChartDiv" + boxNum + "', 'pieChartDivLegend" + boxNum + "');");
    if (hasForwardPage())
      {
      // The press time, in whole seconds (an Integer in the gadget data), is scaled to
      // milliseconds: 2 becomes 2000.
      sb.append("pieChart" + boxNum + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '"
          + gadgetData.getAction() + "', " + gadgetData.getBehaviorPressTime().intValue() * 1000 + ");");
      }

    // The title is escaped because it sits inside single quotes in the script; the 3D and legend
    // values are inserted unquoted.
    sb.append("pieChart" + boxNum + ".title =" + "'" + HtmlPageBuilder.escapeString(gadgetData.getTitle()) + "';");
    sb.append("pieChart" + boxNum + ".threeD =" + gadgetData.isThreeDStyling() + ";");
    sb.append("pieChart" + boxNum + ".includeLegend = " + gadgetData.getIncludeLegend() + ";");
    // The keys of this map later form the tag list given to Updater.subscribe, so the chart is
    // updated for exactly the selected status read tags.
    sb.append("let tagAxisMap" + boxNum + " = new Map ([");
    HtmlPageBuilder.appendTagPairs(sb, getSelectedStatusReadTags());
    sb.append("]);");
    sb.append("pieChart" + boxNum + ".tagAxisMap = tagAxisMap" + boxNum + ";");
    HtmlPageBuilder.appendVisibilityCondition(sb, this, "PieChart", "pieChart", boxNum);
    sb.append("pieChart" + boxNum + ".render("+pathTemplate.x + ", " + pathTemplate.y + ", " +
      pathTemplate.width + ", " + pathTemplate.height + ", " +"'blue'" +");");
    HtmlPageBuilder.appendLabelText(sb, this, "pieChart", boxNum);
    // subscribe to every tag mapped to an axis
    sb.append("Updater.subscribe(pieChart"+boxNum+"._callBackFunction, [...tagAxisMap"+boxNum+".keys()]);");
    sb.append("</script>");
    }


  @Override
  protected void appendPoint(StringBuffer sb, int boxNum, int z)
    {
    sb.append(" <div id=\"pieChartDiv" + boxNum + "\"></div>");
    sb.append(" <div id=\"pieChartDivLegend" + boxNum + "\" " + "style='z-index: " + z + ";'></div>");
    }
  }
