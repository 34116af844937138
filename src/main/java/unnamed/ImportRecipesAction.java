/*
 * Toolbar action that opens the file dialog for importing recipes, with a shared instance created
 * on first request.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class ImportRecipesAction extends ActionBase {
    
    private static ImportRecipesAction instance = null;
    
    public static synchronized ImportRecipesAction getInstance() {
        return instance == null ? instance = new ImportRecipesAction() : instance;
    }
    
    private ImportRecipesAction() {
        super("Import Recipe(s)...", new ImageIcon(ResourceLoader.getResource("apps/images/recipes/import_icon.png")));
        initAction();
    }
    
    @Override
    public void performAction( ActionEvent ae ) {
        try {
            // Passes true for both flags, where export passes false first; failures while opening
            // are logged, not thrown.
            new UdsFileDialog( SwingUiHelper.activeWindow(), true, true );
        } catch( Exception e ) {
            LegacyLogger.log( e );
        }
    }
    
}
