/*
 * Defines an HMI gadget that shows one selected tag as text, both as an editor preview and as
 * generated web page code. In the editor, paintBody builds a tiny HTML page holding the tag name
 * in brackets, styles it from the gadget data, and paints a reused JEditorPane into the gadget
 * rectangle. For export, appendPoint writes an empty container div and appendBoxPath writes a
 * module script that builds a StaticRegion on that div. The two methods must be called with the
 * same idxSameObject so the id in the script matches the div.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.htmleditor.HtmlPageBuilder;
import com.renlalio.common.model.hmi.GadgetData;
import unnamed.GadgetPalette.GadgetType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JEditorPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/** ************************************************************************************************************** 
 * A gadget which is a label with dynamic text : text which is derived using one of the tags 
 *  in its tag input list
 */
public class DynamicTextGadget extends HmiGadget {

    /* the html objects used for rendering the gadget */
    private JEditorPane editorPane;
    /**
     * Built once in the constructor and reused on every paint. editorKit, styleSheet and document
     * are all installed on editorPane, so setText fills this document and the body style read from
     * styleSheet governs this pane.
     */
    private HTMLEditorKit editorKit;
    private HTMLDocument document;
    private StyleSheet styleSheet;



    /**
     * Constructor
     * @param startPoint the start grid point for the gadget
     * @param gadgetType the type of the gadget
     */
    protected DynamicTextGadget(Point startPoint, GadgetType gadgetType) {                
        super(startPoint, gadgetType);

        //make current properties of interest
        propertyTypes.add(GadgetProperty.DISPLAY_TAG);
        propertyTypes.add(GadgetProperty.GADGET_ROTATION);
        propertyTypes.add(GadgetProperty.VISIBLE);
        propertyTypes.add(GadgetProperty.FONT_SIZE);
        propertyTypes.add(GadgetProperty.FONT_NAME);
        propertyTypes.add(GadgetProperty.FONT_COLOR);
        propertyTypes.add(GadgetProperty.HORIZ_FONT_ALIGNMENT);
        propertyTypes.add(GadgetProperty.VERT_FONT_ALIGNMENT);
        propertyTypes.add(GadgetProperty.BOLD);
        propertyTypes.add(GadgetProperty.ITALIC);
        propertyTypes.add(GadgetProperty.BACKGROUND_COLOR);    
        propertyTypes.add(GadgetProperty.WIDTH);
        propertyTypes.add(GadgetProperty.HEIGHT);
        propertyTypes.add(GadgetProperty.X_COORDINATE);
        propertyTypes.add(GadgetProperty.Y_COORDINATE);
        

        
        //set starting size
        setGadgetSize(new Dimension(104,24));
        
        //set minimum size
        setMinimumSize(new Dimension(48,24));    

        /* do not omit an empty text entry */
        this.omitEmptyEntry = false;
        
        //set starting font size
        gadgetData.setFontSize(14);      
                    
        /* setup HTML document to render the text */
        editorPane = new JEditorPane("text/html", "");
        // Read-only, so the pane serves purely as a renderer for the preview.
        editorPane.setEditable(false);
        editorKit = new HTMLEditorKit();
        styleSheet = editorKit.getStyleSheet();
        // The default document is cast to HTMLDocument. It is set after setEditorKit because
        // installing a kit can replace the pane's document, and paintBody relies on this exact
        // document instance.
        document = (HTMLDocument)editorKit.createDefaultDocument();
        editorPane.setEditorKit(editorKit);        
        editorPane.setDocument(document);
        

        this.omitEmptyEntry = false;
    }
   
    /** ************************************************************************************************************** 
     * Returns true if the given port is used by the hmi gadget
     * all dynamic text gadgets have one tag
     * 
     * @param portNumber
     * @return 
     */
    @Override
    public boolean isPortUsed(int portNumber) {
        // Uses the same ANY filter as getRequiredTags, so port checks and the offered tag list
        // agree on which data types qualify.
        return new TagFilter(ItemKind.ANY,false).matches(portNumber);
    }  
    
    
    /** ************************************************************************************************************** 
     * Returns an array of strings  with tag names which match the type of the input
     * @return the list of valid tag names
     */
    @Override
    public String[] getRequiredTags() {
        return queryTags(new TagFilter(ItemKind.ANY,false));
    }
    
    /** ************************************************************************************************************** 
     * Paint the gadget body (only)
     * @param g2d
     * @param rect the rectangle bounding the gadget in grid coordinates
     * @param zoom the zoom to apply for showing the gadget
     */
    @Override
    public void paintBody(Graphics2D g2d, Rectangle rect, double zoom){

        //get the text
        String text = "";
        // Only the first selected tag is shown. A null list, an empty list or an empty first name
        // all fall back to the placeholder. For example, tags {"Tank1", "Tank2"} show as [Tank1].
        String[] tags = getGadgetData().getSelectedTagList();
        if(tags != null && tags.length > 0){
            String name = tags[0];
            if(name != null && name.length() > 0) {
                text = "[" + name + "]";
            } else {
                text = "[Choose Tag]";
            }
        } else {
            text =  "[Choose Tag]";
        }
  
        //get the gadget properties
        GadgetData content = getGadgetData();        
        
        // setText replaces the whole content of document on each paint, so the style below has to
        // be reapplied every time rather than once.
        editorPane.setText("<html><body>" + text + "</body></html>");
        Style style = styleSheet.getStyle("body");
        // Any horizontal alignment other than exactly Left or Right, including Center or an
        // unexpected value, centers the text.
        StyleConstants.setAlignment(style, content.getHorizFontAlignment().equals("Left") ? StyleConstants.ALIGN_LEFT : 
                                        content.getHorizFontAlignment().equals("Right") ? StyleConstants.ALIGN_RIGHT : StyleConstants.ALIGN_CENTER);
        StyleConstants.setFontFamily(style, content.getFontName());
        // Font size scales with zoom and is truncated to int: size 14 at zoom 1.5 gives 21, and at
        // zoom 0.75 gives 10.
        StyleConstants.setFontSize(style, (int)(content.getFontSize()*zoom));
        StyleConstants.setBold(style, content.getBold());
        StyleConstants.setItalic(style, content.getItalic());
        StyleConstants.setForeground(style, content.getColorFont());
        
        // Applies the body style over the full text length with replace set to true. This discards
        // attributes parsed from the HTML, so only the gadget properties decide the look. It must
        // run after setText, or it would style the previous text.
        document.setCharacterAttributes(0, document.getLength(), style, true);     
        
        /* background */
        if(content.getBackground() != null) {
            // Whether a background exists is tested with getBackground, but the painted color
            // comes from getColorBackground. Without a background the pane is made transparent so
            // the canvas shows through.
            editorPane.setOpaque(true);
            editorPane.setBackground(content.getColorBackground());
        }
        else{
            editorPane.setOpaque(false);
        }
        
        /* render size */
        int yOff = 0;
        // Any vertical alignment other than Middle or Bottom leaves the text at the top (yOff 0).
        // With rect height 24 and preferred height 18, Middle gives 12 - 9 = 3 and Bottom gives 24
        // - 18 = 6. A pane taller than the rectangle gives a negative offset.
        int preferredHeight = editorPane.getPreferredSize().height;
        if(content.getVertFontAlignment().equals("Middle")) {
            yOff += rect.height/2 - preferredHeight/2;
        }
        else if(content.getVertFontAlignment().equals("Bottom")) {
            yOff += rect.height-preferredHeight;
        }
        // The bounds give the pane the full gadget width so alignment and wrapping use it, and its
        // preferred height. The y value here does not move the painting; the translations below
        // place the text.
        Rectangle editorRect = new Rectangle(0, rect.y + yOff, rect.width, editorPane.getPreferredSize().height);
        editorPane.setBounds(editorRect);             
        
        
        /* render the results */
        Color oldColor = g2d.getColor();
        // When no background is set, the current color is kept and no fill happens, so the text
        // draws over whatever is already there.
        g2d.setColor(content.getBackground() != null ? content.getColorBackground() : oldColor); 
        // Moves to the gadget origin for the background fill, then down by yOff for the text. The
        // pane therefore paints at its own origin, which now sits at (rect.x, rect.y + yOff).
        g2d.translate(rect.x, rect.y);
        if(content.getBackground() != null) {
            g2d.fillRect(0, 0, rect.width, rect.height);
        }
        g2d.translate(0, yOff);
        editorPane.paint(g2d);
        // Reverses both translations in one step and then restores the color, so later painting on
        // g2d uses the caller's state.
        g2d.translate(-rect.x, -rect.y - yOff);
        g2d.setColor(oldColor);                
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
        
         // open the script tag
        html.append("<script type=module>");
                
        // The script is an ES module, so the updater and the gadget class are imported by relative
        // path. Every variable name ends in idxSameObject so several dynamic text gadgets on one
        // page do not clash.
        html.append("import Updater from '../tagcode/common/updater.js';"); 
        
        // import the object declaration
        html.append("import {StaticRegion} from'../" + this.getJsObjectResource() + "';");  
      
        //fill the map with default values of all tags used
        html.append("let tagValueMap"+idxSameObject+" = new Map ([");
        //write tag definitions
        HtmlPageBuilder.appendTagValues(html,this,false,1);        
        // Closes the Map literal opened above. appendTagValues must write only entries that fit
        // between these brackets.
        html.append("]);");
        
        //define the class (div id, x, y, width, height)
        html.append("let dynamicText" + idxSameObject + " = new StaticRegion(" + "'dynamicTextDiv"+idxSameObject+"'"
                        + ", " + zoomedRect.x + ", " + zoomedRect.y + ", " + zoomedRect.width + ", " + zoomedRect.height + ");");
        
         //set the font size
        html.append("dynamicText"+idxSameObject+".fontSize = " + getFontSize() + ";");
      
        // set the information for the status (input) tag
        if(this.getSelectedTags() != null && this.getSelectedTags().length > 0){
            // Only the first selected tag drives the text. Its name is escaped because it sits
            // inside single-quoted script strings. With no tag selected, no subscription is
            // written, so the gadget never receives updates.
            html.append("dynamicText"+idxSameObject+".statusReadTag ='" + HtmlPageBuilder.escapeString(this.getSelectedTags()[0]) + "';");       
            html.append("Updater.subscribe(dynamicText" + idxSameObject + ".callbackFunc" + ", " + "['" + HtmlPageBuilder.escapeString(this.getSelectedTags()[0]) + "']);");          
        }
                
         //define the behaviour
        if( hasForwardPage() )  {
            // The press time is multiplied by 1000, so a value of 2 is written as 2000 in the
            // setHyperlink call.
            html.append("dynamicText" + idxSameObject + ".setHyperlink('"
                     + formatForURL(gadgetData.getForwardPageURL()) + ".html', "+ "'" 
                     + gadgetData.getAction() + "', " 
                     + gadgetData.getBehaviorPressTime().intValue() * 1000 +");");
        }
        
        // set the visibility condition if defined
        HtmlPageBuilder.appendVisibilityCondition(html,this,"StaticRegion","dynamicText",idxSameObject);
         
        //define the specific properties for the gadget
        
        // the italic property
        html.append("dynamicText"+idxSameObject+".italic=" + gadgetData.getItalic() + ";");

        
        // the bold property
        html.append("dynamicText"+idxSameObject+".bold=" + gadgetData.getBold() + ";");
        
        //the font size
        html.append("dynamicText"+idxSameObject+".fontSize = " + getFontSize() + ";");
        
        // the font name
        html.append("dynamicText"+idxSameObject+".fontName='"+gadgetData.getFontName()+"';");
        
        //the font color
        html.append("dynamicText"+idxSameObject+".fontColor='"+gadgetData.getFontColorInHEX()+"';");

        //the horizontal align of the text
        html.append("dynamicText"+idxSameObject+".horizontalAlign='"+gadgetData.getHorizFontAlignment()+"';");
        
        // the vertical align of the text
        html.append("dynamicText"+idxSameObject+".verticalAlign='"+gadgetData.getVertFontAlignment()+"';");
        
        //the background color (if applicable)			
        if(gadgetData.getBackground() != null) {
            // Without a background, no backgroundColor line is written at all, which matches the
            // transparent preview in paintBody.
            html.append("dynamicText"+idxSameObject+".backgroundColor='"+gadgetData.getBackgroundColorInHEX()+"';");
        }

        //draw the object
        html.append("dynamicText"+idxSameObject+".render();");
        
        //update the object
        html.append("dynamicText"+idxSameObject+".updateValue(null);");
        
        //write the rotation
        html.append("dynamicText"+idxSameObject+".rotate(" +  gadgetData.getGadgetRotation() + ");");
        
        // write the label text
        HtmlPageBuilder.appendLabelText(html,this,"dynamicText",idxSameObject);        
        
        // close the script tag
        html.append("</script>");
    }    
        
        
    /** ************************************************************************************************************** 
     * Appends the HTML code which is defining the container div  for the dynamic text
     * @param html the string buffer
     * @param idxSameObject the object's index (used to avoid ID conflicts for objects of the same type)
     * @param zIndex the index ordering the object on the canvas
     */
    @Override
    protected void appendPoint(StringBuffer html, int idxSameObject, int zIndex){

         // the div is just a container for the dynamic text
        html.append("<div id=\"dynamicTextDiv"+idxSameObject+"\" tabindex=\"-1\" style='z-index: "+zIndex+";'></div>");
        
    }
      
}
