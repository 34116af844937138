/*
 * Shared, eagerly created action that appends rungs to the active ladder view's program through an
 * AddRungsEdit built from the program alone, passed to UndoHistory.performAndPost.
 */
package unnamed;

import java.awt.event.ActionEvent;

/**
 * An Action that will add a rung after the last existing rung in the current Ladder Editor,
 * when invoked.
 */
public class InsertRungAfterLastAction extends EditAction
{
	private static InsertRungAfterLastAction _instance = new InsertRungAfterLastAction();
	
	/**
	 * Return the shared instance.
	 */
	public static synchronized InsertRungAfterLastAction getInstance()
	{
		return _instance;
	}
	
	protected InsertRungAfterLastAction()
	{
		super("Insert Rung After Last Rung", true);
		PlcManager.addListener(new ActionBase.ActionAdapter());
	}
	
	@Override
	public void performAction(ActionEvent ev)
	{
		LadderScrollPane scrollPane = getActiveView();
		// Without an active view the action does nothing.
		if (scrollPane != null)
		{
			AddRungsEdit aedit= new AddRungsEdit(scrollPane.getProgram());
			UndoHistory.performAndPost(aedit);
		}
	}

}
