/*
 * Stretching command bar that holds the recipe actions in order: new, edit, copy
 * and delete, then import and export, then help, with the menu button last. setActionsEnabled lets
 * callers switch all of them off at once while help stays usable.
 */
package unnamed;

import java.awt.Dimension;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

public class RecipeToolbar extends ColoredCommandBar {
    
    private ToolbarButton newRecipeButton;
    
    public RecipeToolbar() {
        super("Debug Toolbar");
        setStretch(true);
        init();
    }
    
    private void init() {
        
        this.setBorderPainted(true);
        // A fixed 11 by 2 gap used for both separators.
        Dimension separatorDim = new Dimension( 11, 2 );
        
        // Only the new-recipe and help actions get explicit ToolbarButtons, and the new-recipe one
        // also gets its own tooltip.
        newRecipeButton = new ToolbarButton( NewRecipeAction.getInstance() );
        newRecipeButton.setToolTipText( "Define New Recipe" );
        add(newRecipeButton);
        
        add( EditRecipeAction.getInstance( ) );
        
        add( CopyRecipeAction.getInstance() );
        
        add( DeleteRecipeAction.getInstance( ) );
        
        addSeparator( separatorDim );
        
        add( ImportRecipesAction.getInstance( ) );
        
        add( ExportRecipesAction.getInstance( ) );
        
        addSeparator( separatorDim );
        
        add( new ToolbarButton( UdsHelpAction.getInstance( ) ) );
        
        addExpansion();
        
        addMenuButton();
    }
    
    /**
     * Enable or disable every button action on the toolbar except the help action.
     */
    public void setActionsEnabled( boolean enabled ) {
        // Only components that are buttons carrying an action are touched; separators and other
        // components map to null and drop out.
        Stream.of( this.getComponents( ) )
                .map( comp -> ( comp instanceof AbstractButton ) ? ( ( AbstractButton ) comp ).getAction( ) : null )
                .filter( a -> ( a != null ) && ( !( a instanceof UdsHelpAction ) ) )
                .forEach( a -> a.setEnabled( enabled ) );
    }
    
}
