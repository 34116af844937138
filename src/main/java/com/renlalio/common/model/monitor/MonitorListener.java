/*
 * Listens to the heartbeat of a PLC link: called with the request that produced each system
 * event.
 */
package com.renlalio.common.model.monitor;

public interface MonitorListener {

	public void onEvent(Object source, SystemEvent event);
}
