/*
 * Toolbar action that deletes the selected recipes by handing the work to the recipes frame; one
 * shared instance is created on first request.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class DeleteRecipeAction extends ActionBase {
    
    private static DeleteRecipeAction instance = null;
    
    public synchronized static DeleteRecipeAction getInstance() {
        if( instance == null )
            instance = new DeleteRecipeAction();
        return instance;
    }
    
    public DeleteRecipeAction() {
        super("Delete Recipe", new ImageIcon(ResourceLoader.getResource("apps/images/recipes/delete_icon.png")));
        initAction();
    }
    
    @Override
    public void performAction( ActionEvent ae ) {
        
        try {
            // delegate to RecipesFrame
            RecipesFrame.getInstance().deleteSelected();
        } catch( Exception e ) {
            // Any failure in the frame is logged here instead of being thrown to whoever fired the
            // action.
            LegacyLogger.log( e );
        }
    }
    
}
