/*
 * Switches the editor's row model to mode BX and reports success.
 */
package unnamed;

public class ModeBXAction extends RungEditAction
{
	@Override
	public boolean execute()
	{
        editor.getRowModel().setModeBX();
        return true;
	}
}
