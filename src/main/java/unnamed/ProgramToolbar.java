/*
 * Builds the program toolbar with actions for the tag database, rung editor, rung comments and
 * cross-reference, followed by the menu button.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

public class ProgramToolbar extends PersistentToolBar {
	
	public ProgramToolbar() {
		super("Program Toolbar");
		init();
	}
	
	private void init() {
		setToolTipText("Program");
		Font font = new Font("SanSerif", Font.PLAIN, 10);
		setBorderPainted(true);
		new Dimension(11, 2);
		add(TagDatabaseWindow.getAction());
		add(RungEditorWindow.getAction());
		add(RungCommentsWindow.getAction());
		add(CrossRefAction.getInstance());
		addMenuButton();
	}
}
