/*
 * Toolbar and menu action for the recipes tool; one shared, lazily created instance opens the
 * RecipesFrame singleton, which creates that frame on first use.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class RecipesAction extends ActionBase {

    // singleton
    private static RecipesAction instance = null;

    public static synchronized RecipesAction getInstance() {
        return instance == null ? (instance = new RecipesAction()) : instance;
    }

    // constructor
    private RecipesAction() {
        super("Recipes", new ImageIcon(ResourceLoader.getResource("apps/images/recipes/recipes_icon.png")));
        putValue("SHORTNAME", "Recipes");
        putValue(SHORT_DESCRIPTION, "Recipes");
    }

    @Override
    public void performAction(ActionEvent e) {
        RecipesFrame.getInstance().showFrame();
    }
}
