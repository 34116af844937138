/*
 * Carries one serial port configuration query for a ModulePortRequester. buildRequest sends
 * GET_PORT_CONFIG over the operation queue with the module key, port index and module id, in that
 * order, and names this object as reply handler. handleReply copies the reply code and data into a
 * SystemResult, hands it to the owner and then calls signalReply, which releases the owner's
 * awaitReply.
 */
package unnamed;

import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemResult;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.Vector;

public class PortConfigRequest extends BaseRequest
{
    /**
     * Attribute: ModuleKey
     */
    private AdcModuleKey moduleKey = null;

    /**
     * Attribute: PortIndex
     */
    private int portIndex;

    /**
     * Attribute: moduleId
     */
    private int moduleId;

    /**
     * Attribute: Owner
     */
    private ModulePortRequester owner = null;

    /**
     * Constructor: PortConfigRequest
     *
     * @param link
     * @param moduleKey
     * @param portIndex
     * @param moduleId
     * @param portRequester
     */
    public PortConfigRequest(AdcProjectLink link, AdcModuleKey moduleKey,
        int portIndex, int moduleId, ModulePortRequester portRequester)
    {
        super(OperationMessageQueue.getInstance(), link);

        // Store the instance initialization parameters
        this.moduleKey = moduleKey;
        this.portIndex = portIndex;
        this.moduleId = moduleId;
        this.owner = portRequester;
    }

    /**
     * Operation: buildRequest
     *
     * Method used to build the request object.
     */
    @Override
    public Request buildRequest()
    {
        SystemCommand command = SystemCommand.GET_PORT_CONFIG;

        // Create the request
        Request request = new Request();
        request.setTarget(getTarget());
        request.setCommand(command);

        // Create the request parameters
        Vector<Object> paramData = new Vector<>();
        // Parameter order is fixed: key, then port index, then module id.
        paramData.add(this.moduleKey);
        paramData.add(new Integer(this.portIndex));
        paramData.add(new Integer(this.moduleId));
        request.setData(paramData);

        // Attach the reply handler to retrieve the port data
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

        // Signal the port data has arrived
        this.owner.setResult(result);
        // Must follow setResult, since the requester reads the result as soon as it wakes. If this
        // runs before the requester waits, the cleared pending flag still lets it proceed.
        this.owner.signalReply();
    }
}
