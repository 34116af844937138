/*
 * Provides a single shared Swing action for the instruction toggle. Running it asks the
 * cross-reference window instance to show rows, and any exception is logged rather than thrown.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class ToggleInstructionAction extends ActionBase {
	private static ToggleInstructionAction instance = null;

	/**
	 * Created lazily under the class lock; the toolbar wraps this instance in a ToggleButton and
	 * adds its own listener as well.
	 */
	protected static synchronized ToggleInstructionAction getInstance() {
		if (instance == null)
			instance = new ToggleInstructionAction();
		return instance;
	}

	private ToggleInstructionAction() {
		super(ResourceLoader.getString("apps/uilabels/TagCrossRef",
				"TOGGLE_INST_ACTION"), new ImageIcon(ResourceLoader
				.getResource("apps/images/cross_reference/instruction_comment.png")));
		// The tooltip reuses the label string.
		setToolTip(ResourceLoader.getString("apps/uilabels/TagCrossRef", "TOGGLE_INST_ACTION"));
	}

	@Override
	public void performAction(ActionEvent ev) {
		try {
			TagCrossRefWindow ip = (TagCrossRefWindow) TagCrossRefWindow
					.getInstance();
			ip.showRows();
		} catch (Exception exc) {
			LegacyLogger.log(exc);
		}
	}
}
