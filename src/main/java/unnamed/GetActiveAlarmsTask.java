/*
 * Queries the controller's active alarm data by queueing one request on the PD link with this task
 * as reply handler. Successful replies are forwarded to the ReplyCallback given at construction.
 * Each run call sends a single request.
 */
package unnamed;

import com.renlalio.common.model.monitor.ReplyCallback;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This class implements a polling task on the client side for getting information on active alarms on the controller.
 */
public class GetActiveAlarmsTask extends PollingWorker {
    public GetActiveAlarmsTask() {
        
    }
    
    public GetActiveAlarmsTask(CommDispatcher commDispatcher, Object callback, ReplyCallback activeAlarmsMonitor) {
        super(commDispatcher, callback, activeAlarmsMonitor, "Get Active Alarms");
    }

    @Override
    public void run() {
        // Without a comm dispatcher the task resets instead of sending.
        if (getComm() == null) {
            reset();
            return;
        }
        Channel pdLink = getComm().getChannel();

        // get the list of alarms...
        Request commandObj = new Request();
        Vector<Integer> vGetAlarms = new Vector<Integer>();   
        commandObj.setCommand(SystemTypes.SystemCommand.QUERY_ACTIVE_ALARM_DATA);
        // The query carries the two integers 0 and 1 as its data, in that order.
        vGetAlarms.add(0);
        vGetAlarms.add(1);
        commandObj.setData(vGetAlarms);
        commandObj.setTarget(getOwner());
        commandObj.setReplyHandler(this);
        pdLink.send(commandObj);

    }

    @Override
    public void reset() {
        super.reset();
    }

    /** 
     * handleReply forwards the reply to the registered handler
     * if the command was executed successfully on the controller side.
     */
    @Override
    public void handleReply(Object objectMsg, Reply replyObj) {
        // Replies with a non-zero status are dropped, and nothing reports the failure.
        if (replyObj.getStatus() == 0) {
            if (getMonitor() != null) {
                ((ReplyCallback)getMonitor()).handleReply(objectMsg, replyObj);
            }
        }
    }
}
