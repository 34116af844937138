/*
 * Defines a pipe tee fitting whose picture and connector layout follow a stored direction code.
 * The code, 6 to 9, picks one of four stock PNG files under the install directory for the current
 * pipe colour, and setPlumbingDirection and updateImage build the same path. getConnector and
 * hasVerticalConnector read the code back to rotate the connector layout that createConnectors
 * defines for the upright tee.
 */
package unnamed;

import com.renlalio.common.model.hmi.GadgetData;
import com.renlalio.common.model.system.AdcSystem;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import unnamed.GadgetPalette.GadgetType;
import unnamed.PipeConnector.Side;

public class PlumbingTeeGadget extends PipeGadget
{
    protected PlumbingTeeGadget(Point location, GadgetType gadgetType)
    {
        super(location, gadgetType);
        this.setGadgetSize(new Dimension(48, 48));
        this.setMinimumSize(new Dimension(8, 10));
        // The direction is written straight into the gadget data, so no background file is set
        // here; the picture is chosen only when updateImage or setPlumbingDirection runs.
        gadgetData.setPlumbingDirection(6);
    }
    
    @Override
    public void setPlumbingDirection(int plumbingDirection)
    {
        // The colour is lower-cased to form both the folder name and the file name, so colour
        // 'Blue' with direction 8 gives .../tees/hi_res/blue/blue_left.png.
        String plumbingColor = gadgetData.getPlumbingColor().toLowerCase();
        String imageFile = "";
        // 6 = up, 7 = down, 8 = left, 9 = right
        switch(plumbingDirection)
        {
            case 6:
            {
            	imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_up.png";
                break;
            }
            case 7:
            {
                imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_down.png";
                break;
            }
            case 8:
            {
                imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_left.png";
                break;
            }
            case 9:
            {
                imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_right.png";
                break;
            }
            default:
            {
            	imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_up.png";
                break;
            }
        }
        // An unknown code is still stored as given, even though it was mapped to the up image.
        this.gadgetData.setPlumbingDirection(plumbingDirection);
        this.setBackgroundFile(new File(imageFile));
    }
    
    /**
     * Rebuilds the path from the stored direction using the same mapping and, unlike
     * setPlumbingDirection, also loads the image.
     */
    @Override
    public void updateImage() 
    {
        String plumbingColor = gadgetData.getPlumbingColor().toLowerCase();
        String imageFile = "";
        switch(gadgetData.getPlumbingDirection())
        {
            case 6:
            {
                imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_up.png";
                break;
            }
            case 7:
            {
                imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_down.png";
                break;
            }
            case 8:
            {
                imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_left.png";
                break;
            }
            case 9:
            {
                imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_right.png";
                break;
            }
            default:
            {
                imageFile = AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_up.png";
                break;
            }
        }
        this.setBackgroundFile(new File(imageFile));
        this.setImage(ResourceLoader.loadImage(imageFile)); 
    }

	/**
	 * Returns the path of the up image for the current colour, whatever direction is stored.
	 */
	@Override
	public String getDefaultLabel()
	{
		GadgetData gadgetData = this.getGadgetData();
		String plumbingColor = gadgetData.getPlumbingColor().toLowerCase();
        
        return AdcSystem.getInstallDirectory() + "/stock_images/tees/hi_res/" + plumbingColor + "/" + plumbingColor + "_up.png";
	}
    
    @Override 
    public String[] getRequiredTags()
    {
    	return this.queryTags(new TagFilter(ItemKind.BOOLEAN_IN, false));
    }
    
    @Override
    public Map<Side, PipeConnector> createConnectors()
    {
        Map<Side, PipeConnector> connectors = new HashMap<>();
        // connector spans as fractions of the image's width and height
        double width = 188;
        double height = 146;
        // Worked out, the top span runs from about 0.335 to 0.660 and each side span from about
        // 0.432 to 0.849; no bottom entry is created.
        connectors.put(Side.TOP, new PipeConnector(Side.TOP, 63d / width, 124d / width));
        connectors.put(Side.LEFT, new PipeConnector(Side.LEFT, 63d / height, 124d / height));
        connectors.put(Side.RIGHT, new PipeConnector(Side.RIGHT, 63d / height, 124d / height));
        return connectors;
    }
    
    @Override
    public PipeConnector getConnector(Side side)
    {
        // The lookup side is rotated by the direction: 180 for down, 270 for left and 90 for
        // right. This lets the stored upright layout serve all four orientations.
        switch (this.getPlumbingDirection()) 
        {
            case 7:
            {
                return this.connectors.get(side.rotate(180));
            }
            case 8:
            {
                return this.connectors.get(side.rotate(270));
            }
            case 9:
            {
                return this.connectors.get(side.rotate(90));
            }
            default:
            {
                return this.connectors.get(side);
            }
        }
    }
    
    @Override
    public boolean hasVerticalConnector(Side side)
    {
        // For direction 7 every side reports true, for 8 only LEFT, for 9 TOP and BOTTOM, and for
        // up or any other code no side.
        switch (this.getPlumbingDirection())
        {
            case 7:
            {
                return true;
            }
            case 8:
            {
                return side == Side.LEFT;
            }
            case 9:
            {
                return side == Side.TOP || side == Side.BOTTOM;
            }
            default:
            {
                return false;
            }
        }
    }
}
