/*
 * Asks the PLC, over the operation queue, for the system-id data of one CPU event log entry and
 * returns the reply to a CpuEventLogReader. buildRequest creates a GET_SYSTEM_ID_DATA request
 * whose parameters are the id count followed by the id array, with this object as reply handler.
 * handleReply copies the reply into a SystemResult, stores it on the owner and then wakes it.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.Vector;

public class CpuEventRequest extends BaseRequest
{
    /**
     * Attribute: index
     */
    private int index;

    /**
     * Attribute: Owner
     */
    private CpuEventLogReader owner = null;

    /**
     * Constructor: CpuEventRequest
     *
     * @param link
     * @param eventIndex
     * @param eventReader
     */
    public CpuEventRequest(AdcProjectLink link, int eventIndex,
        CpuEventLogReader eventReader)
    {
        super(OperationMessageQueue.getInstance(), link);

        // Store instance initialization parameters
        this.index = eventIndex;
        this.owner = eventReader;
    }

    /**
     * Operation: buildRequest
     *
     * Method used to build the request object.
     */
    @Override
    public Request buildRequest()
    {
        SystemCommand command = SystemCommand.GET_SYSTEM_ID_DATA;

        // Create the request
        Request request = new Request();
        request.setTarget(getTarget());
        request.setCommand(command);

        // Add the event system tag IDs
        long[] idArr = EventSystemTags.getEventTagIds(this.index);
        Vector<Object> params = new Vector<>();
        // Count first, then the array itself; the count always equals the array length.
        params.add(new Integer(idArr.length));
        params.add(idArr);

        // Add the result handler and return the request
        request.setData(params);
        request.setReplyHandler(this);
        return request;
    }

    @Override
    public void handleReply(Object notUsed, Reply reply)
    {
        // Reformat the reply into the results structure
        SystemResult result = new SystemResult();
        result.setCode(reply.getStatus());
        result.setData(reply.getData());

        // Set the result data
        this.owner.setResult(result);
        // setResult runs first, so the owner already holds the result when notifyReply wakes it.
        this.owner.notifyReply();
    }
}
