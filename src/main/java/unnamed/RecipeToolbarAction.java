/*
 * Shared recipe toolbar action, placed between editing and deleting a recipe.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class RecipeToolbarAction extends ActionBase {

    private static RecipeToolbarAction instance = null;

    public static synchronized RecipeToolbarAction getInstance() {
        if (instance == null) {
            instance = new RecipeToolbarAction();
        }
        return instance;
    }

    private RecipeToolbarAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "RECIPE_TOOLBAR_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        // copies the selected recipe structures
        RecipesFrame.getInstance().copySelected();
    }
}
