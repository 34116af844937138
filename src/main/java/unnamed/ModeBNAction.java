/*
 * Switches the editor's row model to mode BN and reports success.
 */
package unnamed;

public class ModeBNAction extends LadderEditorAction
{
	@Override
	public boolean execute()
	{
        editor.getModel().setModeBN();
        return true;
	}
}
