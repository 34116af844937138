/*
 * Specializes TagGroup for constant monitoring: it starts a ConstantMonitor over its base tags
 * instead of the group monitor.
 */
package com.renlalio.common.model.monitor;

import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.CommDispatcher;

import unnamed.ReplyHandler;
import unnamed.ConstantMonitor;

public class MonitorTagGroup extends TagGroup {

	public MonitorTagGroup(int maxIdCount, int maxTagCount, int numberOfBuckets) {
		// After the 9, the three arguments fill TagGroup's remaining three int parameters in
		// order.
		super(9,
			maxIdCount,
			maxTagCount,
			numberOfBuckets);
	}
	
	@Override
	public GroupKey getKey() {
		// Returns null instead of a GroupKey built from type and id.
		return null;
	}
	
	@Override
	public void startRequest(CommDispatcher dispatcher, Object connector,
	ReplyHandler watchdog, DataListener listener) {
		// Only the first call creates and starts a monitor, and unlike TagGroup it hands the
		// listener to that monitor.
		if (request == null)
		{
			request = new ConstantMonitor(dispatcher,
				connector,
				new AdcTagList(getTags()),
				watchdog,
				listener);
			request.start();		
		}
	}
	
}
