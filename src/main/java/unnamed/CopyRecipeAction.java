/*
 * Shared recipe toolbar action, placed between editing and deleting a recipe.
 */
package unnamed;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class CopyRecipeAction extends ActionBase {

    private static CopyRecipeAction instance = null;

    public static synchronized CopyRecipeAction getInstance() {
        if (instance == null) {
            instance = new CopyRecipeAction();
        }
        return instance;
    }

    private CopyRecipeAction() {
        super(ResourceLoader.getString("apps/uilabels/AdcActions", "RECIPE_TOOLBAR_MI"));
    }

    @Override
    public void performAction(ActionEvent e) {
        // copies the selected recipe structures
        RecipesFrame.getInstance().copySelected();
    }
}
