/*
 * Toolbar action that opens the definition dialog for a new recipe; its accessor is protected, so
 * only package code and subclasses can reach the shared instance.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class NewRecipeAction extends ActionBase {
    
    private static NewRecipeAction instance = null;
    
    protected static synchronized NewRecipeAction getInstance() {
        return instance == null ? instance = new NewRecipeAction( ) : instance;
    }
    
    private NewRecipeAction() {
        super("Create New Recipe", new ImageIcon(ResourceLoader.getResource("apps/images/recipes/recipes_icon_new.png")));
        initAction();
    }
    
    @Override
    public void performAction( ActionEvent ae ) {
        try {
            // The event source becomes the dialog's parent; a source that is not a Component
            // throws here and the exception is logged.
            new UdsDefinitionDialog( (Component)ae.getSource(), true ).setVisible( true );
        } catch( Exception e ) {
            LegacyLogger.log( e );
        }
    }
    
}
