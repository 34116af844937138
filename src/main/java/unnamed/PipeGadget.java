/*
 * Base class for pipe-style gadgets that read boolean input tags and are drawn from a stock image.
 * The constructor registers the common properties, picks a sketch image when no background is set,
 * and then asks the subclass for its connectors, which hasConnector reads through the abstract
 * getConnector. For the exported page, appendPoint writes a div and appendBoxPath writes a script
 * that wraps it in a StaticRegion with the box geometry and the background image name.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HMI gadget to represent a pipe.
 */
 public abstract class PipeGadget extends HmiGadget
    {

    /**
     * Replaced in the constructor by the map from createConnectors.
     */
    protected Map<PipeConnector.Side, PipeConnector> connectors = new HashMap();


    protected PipeGadget(Point location, GadgetPalette.GadgetType gadgetType)
        {
        super(location, gadgetType);

        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        propertyTypes.add(GadgetProperty.GADGET_ROTATION);
        propertyTypes.add(GadgetProperty.PLUMBING_COLOR_OPTION);

        if(getBackgroundImage() == null)
            {
            if(gadgetType == GadgetPalette.GadgetType.BINARY_VALVE)
                {
                setBackgroundFile(new File(gadgetType.getSketchImage()));
                // The valve's second image is the same sketch path with every "closed" replaced by
                // "open".
                setForegroundFile(new File(gadgetType.getSketchImage().replace("closed", "open")));
                }
            else
                {
                setBackgroundFile(new File(gadgetType.getSketchImage()));
                }
            }

        omitEmptyEntry = false;

        // createConnectors runs inside the base constructor, before any subclass constructor body,
        // so an override must not rely on state the subclass sets there.
        connectors = createConnectors();

        }


    /*
     * Check if the given portId has a tag assigned.
     */
    @Override
    public boolean isPortUsed(int portId)
        {
        return new TagFilter(ItemKind.BOOLEAN_IN, false).matches(portId);
        }


    public int getPlumbingDirection()
        {
        return gadgetData.getPlumbingDirection();
        }

    public abstract void setPlumbingDirection(int plumbingDirection);

    public void updateImage()
        {
        }

    @Override
    public List<String> getExtraTags()
        {
        return getGadgetData().getRenderedImageNames();
        }

    /**
     * Creates the connectors of this pipe, keyed by side.
     */
    protected abstract Map<PipeConnector.Side, PipeConnector> createConnectors();

    public abstract PipeConnector getConnector(PipeConnector.Side side);

    public abstract boolean hasVerticalConnector(PipeConnector.Side side);


    public boolean hasConnector(PipeConnector.Side side)
        {
        // True whenever getConnector finds a connector for the side, so the result follows any
        // side mapping the subclass applies.
        return getConnector(side) != null;
        }


    @Override
    public String[] getRequiredTags()
        {
        return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
        }


    @Override
    public void paintBody(Graphics2D graphics2D, Rectangle top2DArea, double scale)
        {
        paintImage(graphics2D, top2DArea, scale);
        }


    @Override
    public void appendBoxPath(StringBuffer sb, Rectangle2D.Double pathTemplate, int boxNum)
        {
        final GadgetData gadgetData = getGadgetData();

        sb.append("<script type=module>");
        sb.append("import Updater from '../tagcode/common/updater.js';");
        sb.append("import {StaticRegion} from'../" + getJsObjectResource() + "';");
        sb.append("let pipe" + boxNum + " = new StaticRegion('pipeDiv" + boxNum + "', " + pathTemplate.x + ", " + pathTemplate.y + ", " + pathTemplate.width +
            ", " + pathTemplate.height + ");");

        String imageFile = getBackgroundImage();
        if(imageFile != null)
            {
            // Only the file name after the last separator is kept and served from ../images/; with
            // no separator, lastIndexOf gives -1 and the whole string is used.
            sb.append("pipe" + boxNum + ".image = '../images/" + imageFile.substring(imageFile.lastIndexOf(File.separator) + 1) + "';");
            }
        if(hasForwardPage())
            {
            sb.append("pipe" + boxNum + ".setHyperlink('" + formatForURL(gadgetData.getForwardPageURL()) + ".html', '"
                + gadgetData.getAction() + "', " + gadgetData.getBehaviorPressTime().intValue() * 1000 + ");");
            }
        // The visibility condition is emitted before render() and the label text after it.
        HtmlPageBuilder.appendVisibilityCondition(sb, this, "StaticRegion", "pipe", boxNum);
        sb.append("pipe" + boxNum + ".render();");
        HtmlPageBuilder.appendLabelText(sb, this, "pipe", boxNum);
        sb.append("</script>");
        }


    @Override
    protected void appendPoint(StringBuffer sb, int boxNum, int z)
        {
        // The id must equal the 'pipeDiv' + boxNum passed to StaticRegion in appendBoxPath;
        // tabindex -1 lets the div take focus from script but not from tab navigation.
        sb.append("<div id=\"pipeDiv" + boxNum + "\" tabindex=\"-1\" " + "style='z-index: " + z + ";'></div>");
        }
    }
