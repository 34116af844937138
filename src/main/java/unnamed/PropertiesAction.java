/*
 * Opens ProjectPropertiesDialog on the main frame for the project ProjectManager currently holds.
 * It starts disabled and is handed to ViewActionBinder with the document OPENED and CLOSED states.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

@SuppressWarnings("serial")
public class PropertiesAction extends ActionBase
{
	private static PropertiesAction instance = null;

	public static synchronized PropertiesAction getInstance()
	{
		if (null == instance)
			instance = new PropertiesAction();
		return instance;
	}

	protected PropertiesAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "PROP_MI"));
		
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
		setEnabled(false);
		ViewActionBinder.bind(ProjectEvents.DocumentEvent2.DocumentAction.OPENED, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED, this);
	}

	@Override
	public void performAction(ActionEvent e)
	{
		// Uses whatever project ProjectManager holds at the moment of the click.
		new ProjectPropertiesDialog(SwingUiHelper.getMainFrame(), ProjectManager.getProject()).setVisible(true);
	}
}
