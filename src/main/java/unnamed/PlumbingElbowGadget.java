/*
 * Defines a pipe elbow gadget whose picture is one of four stock images, chosen by its direction
 * and its lower-cased plumbing color. The direction is an int from 0 to 3 (right-up, right-down,
 * left-up, left-down) stored in gadgetData. buildElbowImageUrl turns it into an image path, which
 * setPlumbingDirection and updateImage load as both the background file and the image layers.
 * Connectors are defined for the unrotated right-up picture, and getConnector and
 * hasVerticalConnector translate a requested side through the current direction.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;
import unnamed.PipeConnector.Side;
import unnamed.GadgetPalette.GadgetType;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** ************************************************************************************************************** 
 * Plumbing elbow gadget which is a pipe elbow whose image depends on its direction and color
 */
public class PlumbingElbowGadget extends PipeGadget {

    /**
     * Constructor
     * @param startPoint the start grid point for the gadget
     * @param gadgetType the type of the gadget
     */
    protected PlumbingElbowGadget(Point startPoint, GadgetType gadgetType) {  
        super(startPoint, gadgetType);
        // The constructor writes the starting direction straight to gadgetData rather than through
        // the overriding setter below, so no image is loaded at this point.
        setGadgetSize(new Dimension(46,48));

        //set min size
        setMinimumSize(new Dimension(8,8));

        //start with a right & up elbow
        gadgetData.setPlumbingDirection(0);
         }

    /* overrides the super class method ... sets the direction and updates the image to display correctly */
    @Override
    public void setPlumbingDirection(int direction) {
        
        //set the direction
        gadgetData.setPlumbingDirection(direction);                
        
        // The direction must be stored first because buildElbowImageUrl reads it back from
        // gadgetData. The path is then passed through rebaseImagePath with the plumbing color
        // before use.
        String defaultImgPath = buildElbowImageUrl();
        defaultImgPath = rebaseImagePath(defaultImgPath, gadgetData.getPlumbingColor());
        setBackgroundFile(new File(defaultImgPath));
        
        // The background file and the image layers are both set from the same path, so they always
        // describe the same picture.
        setImageLayers(ResourceLoader.loadImageLayers(defaultImgPath)); //update the image
    }
    
    //update the image based on the current properties 
    @Override
    public void updateImage(){
         // Unlike setPlumbingDirection, this uses the built path as is, without rebaseImagePath.
         String defaultImgPath = buildElbowImageUrl();
         setBackgroundFile(new File(defaultImgPath));
         setImageLayers(ResourceLoader.loadImageLayers(defaultImgPath)); //update the image
    }
    
    //builds the URL for the image to display
    private String buildElbowImageUrl(){
        String defaultImgPath = "";
        // The lower-cased color forms both the folder and the file prefix. For example, color Blue
        // with direction 3 ends in /elbows/hi_res/blue/blue_left_down.png.
        String pipePrefix = getGadgetData().getPlumbingColor().toLowerCase();
        
        switch(gadgetData.getPlumbingDirection()){
            case 0: //right & up
                defaultImgPath = AdcSystem.getInstallDirectory()+"/stock_images/elbows/hi_res/"+pipePrefix+"/"+pipePrefix+"_right_up.png";
                break;
            case 1: //right & down
                defaultImgPath = AdcSystem.getInstallDirectory()+"/stock_images/elbows/hi_res/"+pipePrefix+"/"+pipePrefix+"_right_down.png";
                break;
            case 2: //left & up
                defaultImgPath = AdcSystem.getInstallDirectory()+"/stock_images/elbows/hi_res/"+pipePrefix+"/"+pipePrefix+"_left_up.png";
                break;
            case 3: //left & down
                defaultImgPath = AdcSystem.getInstallDirectory()+"/stock_images/elbows/hi_res/"+pipePrefix+"/"+pipePrefix+"_left_down.png";
                break;
            // Any direction outside 0 to 3 falls back to the right-up image.
            default:
                defaultImgPath = AdcSystem.getInstallDirectory()+"/stock_images/elbows/hi_res/"+pipePrefix+"/"+pipePrefix+"_right_up.png";
                break;
        }
         
        return defaultImgPath;
    }
    
     /** ************************************************************************************************************** 
     * Gets the default label
     * @return the default label
     */
    @Override
    public String getDefaultLabel(){
        String pipePrefix = getGadgetData().getPlumbingColor().toLowerCase();
        // Always the right-up image for the current color, whatever the direction.
        return AdcSystem.getInstallDirectory()+"/stock_images/elbows/hi_res/"+pipePrefix+"/"+pipePrefix+"_right_up.png";
    }

   
    /** ************************************************************************************************************** 
     * Returns an array of strings  with tag names which match the type of the input
     * @return the list of valid tag names
     */
    @Override
    public String[] getRequiredTags() {
        return queryTags(new TagFilter(ItemKind.BOOLEAN_IN,false));
    }
    
    /** ************************************************************************************************************** 
     * Creates connectors
     * @return the map of of connectors
     */
    @Override
    public Map<Side,PipeConnector> createConnectors() {    
        
        /* draw the connectors on the perimeter of the picture */
        double wd = 146; //the image is  146x146
        
        // Only TOP and LEFT connectors are stored, both with the same positions given as fractions
        // of the 146-pixel image: (23+40)/146 ≈ 0.43 and 124/146 ≈ 0.85.
        Map<Side,PipeConnector> m = new HashMap<>();
        m.put(Side.TOP, new PipeConnector(Side.TOP, (23+40)/wd,124/wd));
        m.put(Side.LEFT, new PipeConnector(Side.LEFT, (23+40)/wd,124/wd));
        return m;
    }
    
    /** ************************************************************************************************************** 
     * Gets  the connector matching a given side.
     * Does not imply the connector is currently connected to anything, only its default side
     * @param side the side
     * @return the connector
     */
    @Override
    public PipeConnector getConnector(Side side) {
        // The stored connectors describe direction 0. For the other directions, the requested side
        // is rotated before lookup: 270 for right-down, 90 for left-up and 180 for left-down.
        switch(getPlumbingDirection()){
            case 1: //right & down
                return connectors.get(side.rotate(270));
            case 2: //left & up
                return connectors.get(side.rotate(90));
            case 3: //left & down
                return connectors.get(side.rotate(180));
            default:
                return connectors.get(side);
        }
    }

    /** ************************************************************************************************************** 
     * Returns true if the connector at the given side has a vertical placement for the current direction.
     * @param side the side
     * @return whether the gadget has a vertical connector at a given side
     */    
    @Override
    public boolean hasVerticalConnector(Side side) {
        // Direction 0 and unknown values report no vertical connector on any side. Right-down
        // reports one only on LEFT, left-up only on TOP, and left-down on every side.
        switch(getPlumbingDirection()){
            case 1: //right & down
                return side == Side.LEFT;
            case 2: //left & up
                return side == Side.TOP;
            case 3: //left & down
                return true;
            default:
                return false;
        }
    }
}
