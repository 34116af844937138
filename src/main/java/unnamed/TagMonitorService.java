/*
 * Entry points for tag and alarm operations. Monitoring and force-data queries go to the
 * MonitorMessageQueue. Reads, force writes, batch jobs and alarm tasks are created on the
 * OperationMessageQueue and started at once. Most methods return silently on a null link or an
 * empty list, and only monitor start and stop report failures, as error dialogs over the active
 * window.
 */
package unnamed;

import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.monitor.ReplyCallback;
import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcForceTagList;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.CommDispatcher;
import com.renlalio.core.comm.MonitorMessageQueue;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Starts the tag monitoring, tag read and write, force and alarm
 * operations on the message queues.
 */
public class TagMonitorService
{

	/**
	 * Starts monitoring the given tags. An error dialog is shown when the
	 * monitoring could not be started.
	 *
	 * @param aLink the link
	 * @param aList the tags to monitor
	 * @param aListener the listener
	 */
	public void startTagMonitor(AdcProjectLink aLink, AdcTagList aList, DataListener aListener)
	{
		// Do we have a valid request?
		if (aLink == null || aList == null || aList.sizeOfTags() <= 0)
		{
			// An empty list is ignored as well as null arguments, so no manager is looked up.
			return;
		}

		// Any exception from the queue or manager becomes a dialog and is not rethrown, so the
		// caller cannot tell that monitoring failed to start.
		try
		{
			CommDispatcher queue = MonitorMessageQueue.getInstance();
			
			TagMonitorManager manager = TagMonitorManager.getInstance(queue);
			manager.monitor(aLink, aList, aListener);
		}
		catch(Exception unconfErr)
		{
			JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
			                              ResourceLoader.getString("apps/uilabels/AdcViewSpace", "START_MONITOR_ERROR"),
			                              ResourceLoader.getString("apps/uilabels/AdcViewSpace", "ERROR"),
			                              JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Stops the monitoring job with the given ID. An error dialog is shown
	 * when the monitoring could not be stopped.
	 *
	 * @param aJobID the job ID
	 * @param aListener the listener
	 * @return the manager's result, {@code false} on error
	 */
	public boolean stopTagMonitor(String aJobID, DataListener aListener)
	{
		// Stays false for a null job ID and when the manager throws.
		boolean result = false;
		if (aJobID != null)
		{
			try
			{
				CommDispatcher queue = MonitorMessageQueue.getInstance();
				TagMonitorManager manager = TagMonitorManager.getInstance(queue);
				result = manager.stopMonitor(aJobID, aListener);
			}
			catch(Exception unconfErr)
			{
				JOptionPane.showMessageDialog(SwingUiHelper.activeWindow(),
				                              ResourceLoader.getString("apps/uilabels/AdcViewSpace", "STOP_MONITOR_ERROR"),
				                              ResourceLoader.getString("apps/uilabels/AdcViewSpace", "ERROR"),
				                              JOptionPane.ERROR_MESSAGE);
			}
		}
		return result;
	}

	/**
	 * Activate monitor mode on the monitor queue.
	 */
	public void enableTagMonitoring()
	{
		((MonitorMessageQueue)MonitorMessageQueue.getInstance()).setMonitorMode(true);
	}

	/**
	 * Deactivate monitor mode on the monitor queue.
	 */
	public void disableTagMonitoring()
	{
		((MonitorMessageQueue)MonitorMessageQueue.getInstance()).setMonitorMode(false);
	}

	/**
	 * Starts the tag operation for the given tag list.
	 */
	public void readTagValues(AdcProjectLink aLink, AdcTagList aList)
	{	
		// Do we have a valid request?
		if (aLink == null || aList == null || aList.sizeOfTags() <= 0)
		{
			return;
		}

		CommDispatcher queue = OperationMessageQueue.getInstance();
		// The list is handed to a TagWriter job that starts immediately; nothing is returned to
		// the caller.
		TagWriter job = new TagWriter(queue, aLink, aList);
		job.start();
	}

	/**
	 * Starts writing the given forced tags.
	 */
	public void startForceTagWrite(AdcProjectLink aLink, AdcForceTagList aList,
									VectorListener aListener)
	{	
		// Do we have a valid request?
		if (aLink == null || aList == null || aList.sizeOfTags() <= 0)
		{
			return;
		}
		
		CommDispatcher queue = OperationMessageQueue.getInstance();
		// The listener is passed unchecked; only the link and a non-empty list are required.
		ForceTagWriteTask job = new ForceTagWriteTask(queue, aLink, aList, aListener);
		job.start();
	}

	/**
	 * Sends read requests for the given tags.
	 */
	public void startTagMonitorList(AdcProjectLink aLink,
									List<? extends AdcAbstractTag> aList,
									DataListener aListener)
	{
		// No argument checks: nulls go straight to the ConstantMonitor. The list is wrapped in a
		// new AdcTagList, and read requests are sent directly instead of through a start call.
		CommDispatcher queue = OperationMessageQueue.getInstance();
		ConstantMonitor job= new ConstantMonitor(queue, aLink, new AdcTagList(aList), aListener);
		job.sendReadRequests();
	}

	/**
	 * Starts the batch operation for the given tag list.
	 */
	public void startTagPolling(AdcProjectLink aLink, AdcTagList aList, VectorListener aListener)
	{	
		// Do we have a valid request?
		if (aLink == null || aList == null || aList.sizeOfTags() <= 0)
		{
			return;
		}

		CommDispatcher queue = OperationMessageQueue.getInstance();
		// Guarded like the other list methods, then a TagBatchWriter job is started.
		TagBatchWriter job = new TagBatchWriter(queue, aLink, aList, aListener);
		job.start();
	}

	/**
	 * Queries the force data of the given tags on the monitor queue.
	 */
	public void writeTagValues(AdcProjectLink aLink, Collection<? extends AdcAbstractTag> aTags)
	{
		// Uses the monitor queue, not the operation queue, and performs no null checks.
		CommDispatcher queue = MonitorMessageQueue.getInstance();
		ForceDataQueryTask forceTask = new ForceDataQueryTask(queue, aLink);
		forceTask.queryForceData(aTags);
	}

	/**
	 * Reads the currently active alarms and posts the results 
	 * to the given listener.
	 */
	public void startEventMonitor(AdcProjectLink aLink, ReplyCallback aListener)
	{
		if (aLink == null)
		{
			return;
		}

		CommDispatcher queue = OperationMessageQueue.getInstance();
		// Only the link is checked; the listener receives whatever the alarm task posts.
		GetActiveAlarmsTask job = new GetActiveAlarmsTask(queue, aLink, aListener);
		job.start();
	}

	/**
	 * Acknowledges the alarm with the given job ID.
	 */
	public void cancelTagJob(AdcProjectLink aLink, int aJobId)
	{
		if (aLink == null)
		{
			return;
		}

		// Perform the Ack operation
		CommDispatcher queue = OperationMessageQueue.getInstance();

		// The job ID is passed on as the alarm to acknowledge.
		AcknowledgeAlarmsTask job2 = new AcknowledgeAlarmsTask(queue, aLink, aJobId);
		job2.start();
	}

}
