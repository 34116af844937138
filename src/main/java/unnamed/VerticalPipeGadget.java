/*
 * Gives a straight pipe gadget whose layout and image follow the plumbing direction kept in the
 * gadget data: direction 5 uses the vertical image and a portrait size, while direction 4 and
 * every other value use the horizontal image and a landscape size. setPlumbingDirection resizes
 * the gadget and picks the background file, updateImage also loads the display image, and
 * getConnector maps requested sides onto the two connectors made for the horizontal layout.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * HMI gadget to represent a pipe.
 */
 public class VerticalPipeGadget extends PipeGadget
    {


    protected VerticalPipeGadget(Point location, GadgetPalette.GadgetType gadgetType)
        {
        super(location, gadgetType);

        setGadgetSize(new Dimension(96, 32));

        setMinimumSize(new Dimension(8, 23));


        // Stored directly, so the constructor neither resets the bounds nor sets a maximum size as
        // setPlumbingDirection would.
        gadgetData.setPlumbingDirection(4);

        }

    @Override
    public void setPlumbingDirection(int direction)
        {
        // The image path is built from the lowercased plumbing color, e.g. color Blue gives
        // .../hi_res/blue/blue_horizontal.png.
        String color = getGadgetData().getPlumbingColor().toLowerCase();
        String imgPath=null;
        switch(direction)
            {
            case 4:
                setGadgetSize(new Dimension(96, 32));
                setMinimumSize(new Dimension(8, 23));
                setMaximumSize(new Dimension(320, 105));
                // The bounds keep their x and y, but any earlier resize is discarded in favour of
                // the default size.
                setBounds(getBounds().x, getBounds().y, 96, 32);
                imgPath = AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/" + color + "/" + color + "_horizontal.png";
                setBackgroundFile(new File(imgPath));

                break;
            case 5:
                setGadgetSize(new Dimension(32, 96));
                setMinimumSize(new Dimension(23, 8));
                setMaximumSize(new Dimension(105, 320));
                // Width and height are swapped relative to the horizontal case, and so are the
                // minimum and maximum sizes.
                setBounds(getBounds().x, getBounds().y, 32, 96);
                imgPath = AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/" + color + "/" + color + "_vertical.png";
                setBackgroundFile(new File(imgPath));
                break;
            default:
                setGadgetSize(new Dimension(96, 32));
                setMinimumSize(new Dimension(8, 23));
                setMaximumSize(new Dimension(320, 105));
                setBounds(getBounds().x, getBounds().y, 96, 32);
                imgPath = AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/" + color + "/" + color + "_horizontal.png";
                setBackgroundFile(new File(imgPath));
            }

        // The new direction is stored only after the layout change, so getPlumbingDirection still
        // returns the old value while the switch runs.
        gadgetData.setPlumbingDirection(direction);

        }

    @Override
    public void updateImage()
        {
        String color = getGadgetData().getPlumbingColor().toLowerCase();
        String imgPath=null;

        switch(gadgetData.getPlumbingDirection())
            {
            case 4:

                imgPath = AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/" + color + "/" + color + "_horizontal.png";
                setBackgroundFile(new File(imgPath));
                // Unlike setPlumbingDirection, this also loads the display image from the same
                // path.
                setImage(ResourceLoader.loadImage(imgPath));
                break;
            case 5:

                imgPath = AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/" + color + "/" + color + "_vertical.png";
                setBackgroundFile(new File(imgPath));
                setImage(ResourceLoader.loadImage(imgPath));
                break;
            default:
                imgPath = AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/" + color + "/" + color + "_horizontal.png";
                setBackgroundFile(new File(imgPath));
                setImage(ResourceLoader.loadImage(imgPath));
            }
        }

    @Override
    public String getDefaultLabel()
        {
        String color = getGadgetData().getPlumbingColor().toLowerCase();
        // Always the horizontal image path, whatever the current direction.
        return AdcSystem.getInstallDirectory() + "/stock_images/pipes/hi_res/" + color + "/" + color + "_horizontal.png";
        }


    @Override
    public String[] getRequiredTags()
        {
        return queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
        }


    @Override
    public Map<PipeConnector.Side, PipeConnector> createConnectors()
        {
        Map<PipeConnector.Side, PipeConnector> connection = new HashMap();
        double divisor = 103;
        // Both connectors share the offsets 20/103 ≈ 0.194 and 82/103 ≈ 0.796; only LEFT and RIGHT
        // exist.
        connection.put(PipeConnector.Side.LEFT, new PipeConnector(PipeConnector.Side.LEFT, 20 / divisor, 82 / divisor));
        connection.put(PipeConnector.Side.RIGHT, new PipeConnector(PipeConnector.Side.RIGHT, 20 / divisor, 82 / divisor));

        return connection;
        }

    /**
     * When the pipe runs vertically, the connector of the side rotated by 90 degrees is returned.
     */
    @Override
    public PipeConnector getConnector(PipeConnector.Side side)
        {
        if(getPlumbingDirection() == 5)
            {
            // Connectors are defined for the horizontal layout, so a vertical pipe looks up the
            // side rotated by 90: TOP finds LEFT and BOTTOM finds RIGHT, while LEFT and RIGHT map
            // to BOTTOM and TOP and find nothing.
            return connectors.get(side.rotate(90));
            }
        return connectors.get(side);
        }




    @Override
    public boolean hasVerticalConnector(PipeConnector.Side side)
        {
        // The side argument is ignored; only the direction decides the result.
        if(getPlumbingDirection() == 5)
            {
            return true;
            }
        return false;
        }

    }
