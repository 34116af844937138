/*
 * Toolbar action that opens the file dialog for exporting recipes, and is enabled only while
 * recipe definitions are loaded.
 */
package unnamed;

import com.renlalio.common.model.structures.UDSDefinitions;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ExportRecipesAction extends ActionBase {
    
    private static ExportRecipesAction instance = null;
    
    public static synchronized ExportRecipesAction getInstance() {
        return instance == null ? instance = new ExportRecipesAction() : instance;
    }
    
    private ExportRecipesAction() {
        super("Export Recipe(s)...", new ImageIcon(ResourceLoader.getResource("apps/images/recipes/export_icon.png")));
    }
    
    /**
     * This is computed on every query instead of stored, so the state follows the definitions
     * without any event; it is false when no definitions instance exists.
     */
    @Override
    public boolean isEnabled() {
        // check for UDSDefinitions
        return UDSDefinitions.getInstance( ) != null && UDSDefinitions.getInstance( ).hasRecipes( );
    }
    
    @Override
    public void performAction( ActionEvent ae ) {
        try {
            // Passes false as the first flag, where the import action passes true.
            new UdsFileDialog( SwingUiHelper.activeWindow(), false, true );
        } catch( Exception e ) {
            LegacyLogger.log( e );
        }
    }
}
