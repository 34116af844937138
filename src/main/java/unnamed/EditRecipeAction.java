/*
 * Toolbar action that opens the selected recipe through the recipes frame; its shared instance is
 * built when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class EditRecipeAction extends ActionBase {
	
	private static EditRecipeAction instance = new EditRecipeAction();
	
	public synchronized static EditRecipeAction getInstance() { return instance; }
	
	public EditRecipeAction() {
		super("Edit Recipe", new ImageIcon( ResourceLoader.getResource("apps/images/recipes/edit_icon.png") ));
		initAction();
	}
	
	/**
	 * Exceptions from the frame are not caught here.
	 */
	@Override
	public void performAction( ActionEvent ae ) {
		// delegate to RecipesFrame
		RecipesFrame.getInstance().openSelected();
	}
}
