/*
 * A singleton that builds a ProjectCompileContext for a project, first fetching user accounts from
 * a connected PLC when the mode is 1. createContext starts a UserAccountListRequest with the
 * singleton as listener and waits on its monitor until propertyChange stores the result and
 * notifies; both methods lock the same singleton. Received accounts set the project's runtime
 * memory sizes and choose load block 2 or 1.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.security.AdcUserAccountList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ContextFactory implements PropertyChangeListener
{
    private static ContextFactory INSTANCE = new ContextFactory();
    private AdcUserAccountList loadedAccounts = null;

    private ContextFactory() {}

    public static ProjectCompiler getContext(AdcProject project)
    {
        return getContext(project, 1);
    }

    public static ProjectCompiler getContext(AdcProject project, int mode)
    {
        return INSTANCE.createContext(project, mode);
    }

    private synchronized ProjectCompiler createContext(AdcProject project, int mode)
    {
        int blockMode = 1;
        if ((mode == 1) && (OnlineState.isOnline()))
        {
            this.loadedAccounts = null;
            new UserAccountListRequest(PlcManager.getProjectLink(), this).run();
            try
            {
                // wait releases the lock so propertyChange can deliver; an interrupt is swallowed,
                // leaving loadedAccounts null and the block mode at 1.
                wait();
            }
            catch (Exception e) {}
            if (this.loadedAccounts != null)
            {
                project.setRuntimeMemSizes(this.loadedAccounts);
                blockMode = this.loadedAccounts.getProjectLoadBlock() == 1 ?  2 :  1;
            }
        }
        project.setLoadBlock(blockMode);
        return new ProjectCompileContext(project, mode);
    }

    @Override
    public synchronized void propertyChange(PropertyChangeEvent event)
    {
        this.loadedAccounts = ((AdcUserAccountList)event.getNewValue());
        notify();
    }
}
