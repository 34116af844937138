/*
 * Provides two shared actions that insert a user-given number of rungs before or after every
 * selected rung of the active ladder view. performAction asks for the count in an option dialog
 * and checks it. insertRungs turns the selection into rung numbers and posts the insertion as one
 * undo group.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class InsertRungsAction extends EditAction
{
	/**
	 * The two instances differ only in direction, name and shortcut: Ctrl+Insert inserts before
	 * and Ctrl+Shift+Insert inserts after.
	 */
	private static final InsertRungsAction beforeInstance = new InsertRungsAction(true);
	private static final InsertRungsAction afterInstance = new InsertRungsAction(false);
	public static InsertRungsAction getInstance(boolean before)
	{
		return before ? beforeInstance : afterInstance;
	}
	
	private boolean before;
	
	private InsertRungsAction(boolean before)
	{
		super(before ? "Before" : "After", true);
		this.before = before;
		
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,KeyEvent.CTRL_DOWN_MASK | (before ? 0 : KeyEvent.SHIFT_DOWN_MASK)));
		
		Object name = getValue(Action.NAME);
		putValue("SHORTNAME", name);
		putValue(Action.SHORT_DESCRIPTION, name);
		
		PlcManager.addListener(new ActionBase.ActionAdapter());
	}
	
	@Override
	public void performAction(ActionEvent ev)
	{
		LadderScrollPane scrollPane = getActiveView();
		if (scrollPane == null) return;
		
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel.add(new JLabel("Number of rungs"));
		final JTextField input = new JTextField("1", 8);
		input.setHorizontalAlignment(JTextField.RIGHT);
		panel.add(input);
		
		input.requestFocusInWindow();
		
		JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(SwingUiHelper.getMainFrame(), "Insert Rungs " + getValue(Action.NAME));
		// The field cannot take focus until its window is shown, so windowOpened requests it again
		// and selects the prefilled 1 so that typing replaces it; the option pane gives its OK
		// button the focus when the window gains it, so the field takes it back then.
		WindowAdapter focusInput = new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e)
			{
				input.requestFocusInWindow();
				input.selectAll();
			}

			@Override
			public void windowGainedFocus(WindowEvent e)
			{
				windowOpened(e);
			}
		};
		dialog.addWindowListener(focusInput);
		dialog.addWindowFocusListener(focusInput);
		
		dialog.setVisible(true);
		Object value = pane.getValue();
		// getValue is null when the dialog is closed without a button, and any answer other than
		// OK cancels.
		if (value == null || !value.equals(JOptionPane.OK_OPTION))
			return;
		
		int count;
		try {
			// Integer.valueOf does not trim, so " 3" fails just like "abc"; zero or a negative
			// number skips the insert. All three cases reach the error message below.
			count = Integer.valueOf(input.getText());
			if (count > 0) {
				insertRungs(scrollPane, count);
				return;
			}
		}
		catch(Exception ex) { }
		
		JOptionPane.showMessageDialog(SwingUiHelper.getMainFrame(), "Invalid number of rungs specified", "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	private void insertRungs(LadderScrollPane scrollPane, int count)
	{
		AdcRllLadderProgram program = scrollPane.getProgram();
		
		TreeSet rungNumbers = new TreeSet();
		int[][] selected = scrollPane.getModel().getModel().getSelectedRows().stream().map(row -> new int[] {row}).toArray(int[][]::new);
		// idx[0] is the row of each selected rung or cell; the TreeSet sorts the rung numbers and
		// merges rows of the same rung into one entry.
		for (int[] idx : selected)
			rungNumbers.add(program.getRung(idx[0]).getRungNumber());
		
		UndoHistory.beginGroup();
		// An empty program first gets an AddEmptyRungEdit inside the same group, so both edits undo
		// together.
		if (program.sizeOfRungs() == 0) 
			UndoHistory.performAndPost(new AddEmptyRungEdit(program));
		UndoHistory.performAndPost(new AddRungsEdit(program, rungNumbers, count,
				before ? InsertElementDialog.INSERT_RUNG_BEFORE : InsertElementDialog.INSERT_RUNG_AFTER));
		UndoHistory.endGroup();
	}
	
}
