/*
 * Provides the shared action that opens the find/replace frame and searches for a tag selected in
 * a table. setName builds the menu label and also records the tag name that performAction later
 * passes to findTableTag together with the tag in the context.
 */
package unnamed;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * A search action for a tag
 */
public class TableSearchAction extends ActionBase {
   /** Flag used to determine if a menu selection was made */
   private boolean searchRequested;
   private boolean fromTable;
   private String tagName;

   private static TableSearchAction instance = null;

   /**
    * Returns the singleton for Table Search
    * 
    * @return TableSearchAction
    */
   public synchronized static TableSearchAction getInstance()
   {
      if (instance == null)
         instance = new TableSearchAction();
      return instance;
   }

   /**
    * Default contructor
    */
   protected TableSearchAction()
   {  
      super(ResourceLoader.getString("apps/uilabels/AdcActions", "SEARCH_FOR_TAG"));
   }
   
   @Override
   public void setTarget(Object target) {
      // A plain context update is treated as not coming from a table.
      setTarget(target, false);
   }

   public void setTarget(Object target, boolean fromTable) {
      super.setTarget(target);
      this.fromTable = fromTable;
   }
   
   /**
    * Create action text 
    * 
    * @return String
    */
   public String getSearchName()
   {
      return ResourceLoader.getString("apps/uilabels/AdcActions", "SEARCH_FOR_TAG"); 
   }

   @Override
   public void setName(String name) {
      // A non-empty name is quoted after the base label. An empty name leaves only the label, and
      // either way the name is stored for the search.
      if(name.isEmpty() == false) {
         super.setName(getSearchName() + " '" + name + "'");            
      }
      else {
         super.setName(getSearchName());
      }
      
      // tagName is set only here, so setName must be called before performAction for the search to
      // get the right name.
      tagName = name;
   }

   @Override
   public void performAction(ActionEvent actionEvent)
   {
      try
      {
         searchRequested = true;

         JFrame tm = null;
         tm = SwingUiHelper.getMainFrame();
         
         // The context must be an AdcAbstractTag. A wrong type throws, and the catch below logs
         // it.
         AdcAbstractTag tag = (AdcAbstractTag) target;
         if (tag != null)
         {
            FindReplaceFrame frameParent = (FindReplaceFrame) FindReplaceFrame.getInstance();
            frameParent.showFrame();
            frameParent.showTagSearch(tag, tagName);
         }
         else
            Dialogs.showError(tm,
                       "Search from Table failed for tag'" + toString() + "'",
                       "Error");
      }
      catch (Exception ex)
      {
         // All exceptions end here and are only logged; no error dialog is shown for them.
         LegacyLogger.log(ex);
      }
   }

}
