/*
 * Overrides the inherited execute to set the row model to mode BW.
 */
package unnamed;

public class ModeBWAction extends ModeBXAction
{
	@Override
	public boolean execute()
	{
        editor.getModel().setModeBW();
        return true;
	}
}
