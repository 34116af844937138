/*
 * Routes tag monitoring, polling, forcing and writing for a linked device to TagMonitorService.
 * Every method creates a fresh service and passes its arguments through unchanged. Only monitorTag
 * returns a value, the service's boolean; all other results reach the caller through the listener
 * or callback it supplies. The facade holds no fields, so any state lives in the service.
 */
package unnamed;

import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.monitor.ReplyCallback;
import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcForceTagList;
import com.renlalio.common.model.tag.AdcTagList;

import java.util.Collection;
import java.util.List;

public class TagMonitorFacade {

	/**
	 * Starts a tag list monitor for the device identified by the project link.
	 *
	 * @param link the project link.
	 * @param dataList the tags to be monitored.
	 * @param listener the listener to be notified of the data.
	 */
	public void monitorTags(AdcProjectLink link, AdcTagList dataList, DataListener listener) {
		new TagMonitorService().startTagMonitor(link, dataList, listener);
	}

	public boolean monitorTag(String tag, DataListener listener) {
		// The tag and listener go to stopTagMonitor, and its boolean result is returned.
		return new TagMonitorService().stopTagMonitor(tag, listener);
	}

	/**
	 * Enables tag monitoring.
	 *
	 * @see #stopMonitoring
	 */
	public void startMonitoring() {
		// startMonitoring and stopMonitoring call enableTagMonitoring and disableTagMonitoring on
		// separate new service instances.
		new TagMonitorService().enableTagMonitoring();
	}

	/**
	 * Disables tag monitoring.
	 *
	 * @see #startMonitoring
	 */
	public void stopMonitoring() {
		new TagMonitorService().disableTagMonitoring();
	}

	/**
	 * Handles the tag values of the list for the device identified by the
	 * project link.
	 *
	 * @param link the project link.
	 * @param dataList the tags.
	 */
	public void writeTags(AdcProjectLink link, AdcTagList dataList) {
		// The list is passed to readTagValues on the service.
		new TagMonitorService().readTagValues(link, dataList);
	}

	/**
	 * Starts a tag force request for the device identified by the project link.
	 *
	 * @param link the project link.
	 * @param dataList the tags to be forced.
	 * @param tagListener the listener to be notified when the request completes.
	 */
	public void forceTags(AdcProjectLink link, AdcForceTagList dataList, VectorListener tagListener) {
		new TagMonitorService().startForceTagWrite(link, dataList, tagListener);
	}

	/**
	 * Starts a tag list monitor for the device identified by the project link.
	 *
	 * @param link the project link.
	 * @param dataList the tags to be monitored.
	 * @param listener the listener to be notified of the data.
	 */
	public void monitorTagList(AdcProjectLink link, List<? extends AdcAbstractTag> dataList, DataListener listener) {
		new TagMonitorService().startTagMonitorList(link, dataList, listener);
	}

	/**
	 * Starts polling a tag list for the device identified by the project link.
	 *
	 * @param link the project link.
	 * @param dataList the tags to be polled.
	 * @param tagListener the listener to be notified of the data.
	 */
	public void forceTagList(AdcProjectLink link, AdcTagList dataList, VectorListener tagListener) {
		// The list and listener go to startTagPolling on the service.
		new TagMonitorService().startTagPolling(link, dataList, tagListener);
	}

	/**
	 * Writes the tag values for the device identified by the project link.
	 *
	 * @param link the project link.
	 * @param dataList the tags to be written.
	 */
	public void writeTagCollection(AdcProjectLink link, Collection<? extends AdcAbstractTag> dataList) {
		// The values are sent through writeTagValues. Any list type extending AdcAbstractTag is
		// accepted.
		new TagMonitorService().writeTagValues(link, dataList);
	}


	/**
	 * Sets the event callback.
	 *
	 * @param projectLink  the project link
	 * @param eventCallback  the callback
	 */
	public void setTagListener(AdcProjectLink projectLink, ReplyCallback eventCallback) {
		// The callback is registered through startEventMonitor for this link.
		new TagMonitorService().startEventMonitor(projectLink, eventCallback);
	}


	/**
	 * Passes a value for the device identified by the project link.
	 *
	 * @param projectLink  the project link
	 * @param value  the value
	 */
	public void setTagValue(AdcProjectLink projectLink, int value) {
		// The value is passed to cancelTagJob together with the link.
		new TagMonitorService().cancelTagJob(projectLink, value);
	}

}
