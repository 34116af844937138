/*
 * Provides a single shared Swing action for the tag toggle. Running it resets the cross-reference
 * window's rows, and any exception is logged rather than thrown.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class ToggleTagAction extends ActionBase {
	private static ToggleTagAction instance = null;

	/**
	 * Created lazily under the class lock, so every caller gets the same instance.
	 */
	protected static synchronized ToggleTagAction getInstance() {
		if (instance == null)
			instance = new ToggleTagAction();
		return instance;
	}

	private ToggleTagAction() {
		super(ResourceLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_TAG_ACTION"),
				new ImageIcon(ResourceLoader.getResource("apps/images/tag_database.png")));
		// The tooltip reuses the label string.
		setToolTip(ResourceLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_TAG_ACTION"));
	}

	@Override
	public void performAction(ActionEvent e) {
		try {
			TagCrossRefWindow ip = (TagCrossRefWindow) TagCrossRefWindow.getInstance();
			ip.resetRows();
		} catch (Exception exc) {
			LegacyLogger.log(exc);
		}
	}
}
