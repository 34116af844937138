/*
 * Sends one acknowledge-alarm command for a single alarm id over the controller's PD link and
 * passes successful replies on to the monitor. run builds the request with this task as reply
 * handler, so the link later calls handleReply. Each run call sends a single command and does not
 * loop.
 */
package unnamed;

import unnamed.ReplyHandler;
import com.renlalio.common.model.system.SystemTypes;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This class implements a user-invoked operation for acknowledging active alarms.
 */
public class AcknowledgeAlarmsTask extends PollingWorker {
    /**
     * Stays -1 when the task is built with the no-argument constructor; run sends it unchanged.
     */
    int alarmId = -1;
    /**
     * Constructor 
     */
    public AcknowledgeAlarmsTask() {
    }
    /**
     * parameter constructor
     * @param commDispatcher CommDispatcher The comm dispatcher object
     * @param callback Object The object to which reply is to be sent
     * @param alarmId int The ID of the alarm to acknowledge
     */
    public AcknowledgeAlarmsTask(CommDispatcher commDispatcher, Object callback, int alarmId) {
        super(commDispatcher, callback, "Acknowledge Active Alarm(s)");
        this.alarmId = alarmId;
    }
    /**
     * run places an Acknowledge Alarm command on the PD link queue.
     */
    @Override
    public void run() {
        // Without a comm dispatcher the task resets and sends nothing.
        if (getComm() == null) {
            reset();
            return;
        }
        Channel pdLink = getComm().getChannel();

        // acknowledge the alarm...
        Request commandObj = new Request();
        Vector<Integer> vGetAlarms = new Vector<Integer>();   
        commandObj.setCommand(SystemTypes.SystemCommand.ACKNOWLEDGE_ALARM);
        // The command data is a one-element list holding the alarm id.
        vGetAlarms.add(alarmId);
        commandObj.setData(vGetAlarms);
        commandObj.setTarget(getOwner());
        commandObj.setReplyHandler(this);
        pdLink.send(commandObj);
    }

    /**
     * reset implements an explicit reset for this class
     */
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
        // Replies with a non-zero status are dropped silently. The monitor is cast to
        // ReplyHandler, so it must implement that interface.
        if (replyObj.getStatus() == 0) {
            if (getMonitor() != null) {
                ((ReplyHandler)getMonitor()).handleReply(objectMsg, replyObj);
            }
        }
    }
}
