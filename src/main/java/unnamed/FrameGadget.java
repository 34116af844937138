/*
 * Defines a decorative frame gadget with a ribbon label, a styled border, an optional shadow and
 * an optional content color. In the editor it paints only its image through paintImage. For web
 * export, appendPoint writes an empty container div with id frameDiv plus the index. appendBoxPath
 * then writes a module script that builds a Frame on that id, sets its hyperlink, visibility and
 * style properties from gadgetData, and renders it. Both methods must receive the same
 * idxSameObject so the script finds its div.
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

/** ************************************************************************************************************** 
 * A gadget which is a frame with various rendering features such as a ribbon and different borders
 */
public class FrameGadget extends HmiGadget {

   /**
     * Constructor
     * @param startPoint the start grid point for the gadget
     * @param gadgetType the type of the gadget
     */
    protected FrameGadget(Point startPoint, GadgetType gadgetType) {                
        super(startPoint, gadgetType);

        //make current properties of interest
        propertyTypes.add(GadgetProperty.VISIBLE);
        // Besides position, size and visibility, these are exactly the properties that
        // appendBoxPath writes out: ribbon color, border color, background type and color, label,
        // shadow, border style and border thickness.
        propertyTypes.add(GadgetProperty.RIBBON_COLOR);
        propertyTypes.add(GadgetProperty.BORDER_COLOR);    
        propertyTypes.add(GadgetProperty.FRAME_BACKGROUND_TYPE);
        propertyTypes.add(GadgetProperty.FRAME_BACKGROUND_COLOR);
        propertyTypes.add(GadgetProperty.LABEL_TEXT);            
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.INCLUDE_SHADOW);
        propertyTypes.add(GadgetProperty.BORDER_STYLE);
        propertyTypes.add(GadgetProperty.BORDER_THICKNESS);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        
        //set starting size
        setGadgetSize(new Dimension(48,48));
        
        //set minimum size
        setMinimumSize(new Dimension(32,32));
    }
   
    /** ************************************************************************************************************** 
     * Returns true if the given port is used by the hmi gadget
     * @param portNumber
     * @return 
     */
    @Override
    public boolean isPortUsed(int portNumber) {
        // Port and tag checks share the BOOLEAN_IN filter, so they agree. The frame script below
        // never names a tag directly.
        return new TagFilter(ItemKind.BOOLEAN_IN,false).matches(portNumber);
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
     * Paint the gadget body (only)
     * @param g2d
     * @param rect the rectangle bounding the gadget in grid coordinates
     * @param zoom the zoom to apply for showing the gadget
     */
    @Override
    public void paintBody(Graphics2D g2d, Rectangle rect, double zoom){ 
        // The editor preview is just the gadget image, with zoom handed on unchanged.
        paintImage(g2d,rect,zoom);  //just paint the image
    }

    /** ************************************************************************************************************** 
     * Builds the JS code which draws the object , defines its dynamic properties and links 
     * the object to the tag reporting the status controlling it
     * @param html the string buffer
     * @param zoomedRect the HMI Gadget rectangle scaled to screen coordinates
     * @param idxSameObject the object's index (used to avoid ID conflicts for objects of the same type)
     */
    @Override
    protected void appendBoxPath(StringBuffer html, Rectangle2D.Double zoomedRect, int idxSameObject){  
        
        GadgetData gadgetData = getGadgetData();
        
        // The statements inside the script carry no newlines; semicolons alone separate them.
        html.append("<script type=module>\n");
        html.append("import Updater from '../tagcode/common/updater.js';");
        
       
        // import the object declaration
        html.append("import {Frame} from'../" + this.getJsObjectResource() + "';");  
    
        //define the class (div id, x, y, width, height)
        html.append("var frame" + idxSameObject + " = new Frame( "
                    + "'frameDiv"+idxSameObject+"'"
                    + ", " + zoomedRect.x + ", " + zoomedRect.y + ", " + zoomedRect.width + ", " + zoomedRect.height + ");");
       
        //define the behaviour
        if( hasForwardPage() ) {
            // The press time is multiplied by 1000, so 3 is written as 3000 in the setHyperlink
            // call.
            html.append("frame" + idxSameObject + ".setHyperlink('"
                     + formatForURL(gadgetData.getForwardPageURL()) + ".html', "+ "'" 
                     + gadgetData.getAction() + "', " 
                     + gadgetData.getBehaviorPressTime().intValue() * 1000 +");");               
        }
        
        // set the visibility condition if defined
        HtmlPageBuilder.appendVisibilityCondition(html,this,"Frame","frame",idxSameObject);
        
        //define the specific properties for the gadget        
        
         // define the label text
        html.append("frame"+idxSameObject+".ribbonText='"+HtmlPageBuilder.escapeString(gadgetData.getLabel())+"';");  

         // define the border style
        html.append("frame"+idxSameObject+".borderStyle='"+gadgetData.getBorderStyle()+"';");
        
         // define the border color
        html.append("frame"+idxSameObject+".borderColor='"+gadgetData.getBorderColorInHEX()+"';");
        
        // define the  border thickness
        html.append("frame"+idxSameObject+".borderThickness="+gadgetData.getBorderThickness()+";");
        
        // define the shadow condition
        html.append("frame"+idxSameObject+".includeShadow="+gadgetData.getIncludeShadow()+";");
        
         // define the ribbon color
        html.append("frame"+idxSameObject+".ribbonColor='"+gadgetData.getRibbonColorInHEX()+"';");
        
         // define the content color
        if(gadgetData.getFrameBackgroundType().equals("Color")) {
            // A content color is written only when the background type equals exactly "Color",
            // which is case-sensitive. For any other type, no contentColor line is emitted.
            html.append("frame"+idxSameObject+".contentColor='"+gadgetData.getFrameBackgroundColorInHEX()+"';");
        }
        
        // render is appended last, so in the script every property above is assigned before the
        // frame is drawn.
        html.append("frame" + idxSameObject + ".render();");  //draw the object
        html.append("</script>\n");
    }
    
    /** ************************************************************************************************************** 
     * Appends the HTML code which is defining the container div  for the frame
     * @param html the string buffer
     * @param idxSameObject the object's index (used to avoid ID conflicts for objects of the same type)
     * @param zIndex the index ordering the object on the canvas
     */
    @Override
     protected void appendPoint(StringBuffer html, int idxSameObject, int zIndex){
        
        // container Div element; set style and id
        html.append( " <div id=\"frameDiv"+idxSameObject+"\"  class=\"containerDiv\"  style='z-index: "+zIndex+";'></div>");
          
    }

  
}
