/*
 * Menu and toolbar action that opens PrintProjectDialog over the main frame. It is a lazily
 * created singleton with Ctrl+P as its accelerator. It starts disabled and is handed to
 * ViewActionBinder with the document OPENED and CLOSED states, which govern whether it can be
 * used.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class PrintAction extends ActionBase
{
	private static PrintAction instance = null;

	public static synchronized PrintAction getInstance()
	{
		if (null == instance)
			instance = new PrintAction();
		return instance;
	}

	protected PrintAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "PRINT_MI"), 
				new ImageIcon(ResourceLoader.loadImage("apps/images/print.png")));

		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
		// CTRL_MASK combined with VK_P makes Ctrl+P the accelerator; VK_P is also the mnemonic.
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		setToolTip(ResourceLoader.getString("apps/uilabels/AdcActions", "PRINT_TT"));
		// Disabled until ViewActionBinder reacts to the OPENED state.
		setEnabled(false);
		ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
	}

	@Override
	public void performAction(ActionEvent e)
	{
		new PrintProjectDialog(SwingUiHelper.getMainFrame()).setVisible(true);
	}
}
