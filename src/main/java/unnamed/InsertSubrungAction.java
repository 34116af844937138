/*
 * Inserts a subrung into a ladder view by running an AppendSubrungsAction bound to that view. This
 * path is used both by the lazily created shared action and by InsertElementAction.insertElement.
 */
package unnamed;

import com.renlalio.common.model.rll.AdcRllLadderProgram;

import java.awt.event.ActionEvent;

/**
 * An action that will insert a SubRung at the specified location within the
 * Ladder Editor, when invoked.
 */
public class InsertSubrungAction extends EditAction
{
	private static InsertSubrungAction _instance = null;

	/**
	 * Return the shared instance.
	 */
	public static synchronized InsertSubrungAction getInstance()
	{
		// Created on first request while holding the class lock, unlike InsertRungAfterLastAction,
		// which builds its instance eagerly.
		if (_instance == null)
		{
			_instance = new InsertSubrungAction();
		}

		return _instance;
	}

	protected InsertSubrungAction()
	{
		super(ResourceLoader.getString("apps/uilabels/AdcActions", "INSERT_SUBRUNG_MI"), false);
		putValue("SHORTNAME", ResourceLoader.getString("apps/uilabels/AdcActions", "INSERT_SUBRUNG_MI"));
		putValue(SHORT_DESCRIPTION, ResourceLoader.getString("apps/uilabels/AdcActions", "INSERT_SUBRUNG_TIP"));
		PlcManager.addListener(new ActionBase.ActionAdapter());
	}

	@Override
	public void performAction(ActionEvent ev)
	{
		LadderScrollPane scrollPane = getActiveView();
		insertSubrung(scrollPane);
	}

	/**
	 * Inserts a subrung in the program represented by the given
	 * LadderScrollPane.
	 */
	public static void insertSubrung(LadderScrollPane scrollPane)
	{
		AdcRllLadderProgram program = scrollPane.getProgram();
		LadderEditorAction action = new AppendSubrungsAction(program);

		// The action is bound to the view before prepare checks it; execute runs only when prepare
		// returns true, and its result is ignored.
		action.bind(scrollPane);
		if (action.prepare(scrollPane))
			action.execute();

	}

}
