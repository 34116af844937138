/*
 * Null-checks its arguments and forwards each call to the LinkManager bound to the shared
 * OperationMessageQueue. It returns the manager's integer result, or 1 when an argument is
 * missing. Since both paths return an int, a caller cannot tell a missing argument from a manager
 * result of 1.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.core.comm.OperationMessageQueue;

/**
 * Forwards application service requests to the application service
 * manager of the operation queue.
 */
public class ActRequestService
{

    /**
     * Forwards the given tag set for the link.
     *
     * @param aLink the connection link
     * @param anAppData the data to forward
     * @return the manager's result, 1 when the link or the data is {@code null}
     **/
    public int sendTagSet(AdcProjectLink aLink, LinkState anAppData)
    {
        int result;
        if (aLink == null || anAppData == null)
        {
            result = 1;
        }
        else
        {
            LinkManager back = LinkManager.getInstance(OperationMessageQueue.getInstance());
            // The tag set is applied through the manager's applyLinkState.
            result = back.applyLinkState(aLink, anAppData);
        }
        return result;
    }

    /**
     * Starts a request whose result is passed to the given callback.
     *
     * @param aLink the connection link
     * @param aListener the callback to receive the result
     * @return the manager's result, 1 when the link or the callback is {@code null}
     **/
    public int sendResultRequest(AdcProjectLink aLink, ResultCallback aListener)
    {
        int result;
        if (aLink == null || aListener == null)
        {
            result = 1;
        }
        else
        {
            LinkManager back = LinkManager.getInstance(OperationMessageQueue.getInstance());
            // The callback is handed to startWithCallback, and its return value is passed back
            // unchanged.
            result = back.startWithCallback(aLink, aListener);
        }
        return result;
    }
}
