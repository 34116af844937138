/*
 * Switches the editor's row model to mode BR and reports success.
 */
package unnamed;

public class ModeBRAction extends LadderEditorAction
{
	@Override
	public boolean execute()
	{
        editor.getModel().setModeBR();
        return true;
	}
}
