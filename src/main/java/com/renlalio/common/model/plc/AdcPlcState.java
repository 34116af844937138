/*
 * Online state of the PLC the program is linked to: run state (0 running, 1 stopped,
 * 2 debugging, 3 initialized), mode switch position, discovery result (2 found, 0 failed),
 * whether CPU data is forced, and whether the project in the CPU differs from the open one.
 * Each change is reported to the listeners as a property change whose source is the PLC
 * configuration ("State", "Switch", "Discovered", "Forced", "RuntimeDirty"), and so is a
 * change of the open project's saved state ("Modified").
 */
package com.renlalio.common.model.plc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

public class AdcPlcState {

	public enum Forced {
		INIT, ON, OFF
	}

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private AdcPlc plc;
	private int state = 3;
	/** The mode switch counts as in its stop position (1) until the PLC reports it. */
	private int switchPos = 1;
	private int discoveredState;
	private Forced forced = Forced.INIT;
	private boolean runtimeDirty;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}

	private void fire(String property, Object oldValue, Object newValue) {
		if (!Objects.equals(oldValue, newValue)) {
			support.firePropertyChange(new PropertyChangeEvent(source(), property, oldValue, newValue));
		}
	}

	/** The source of the change events: the PLC configuration, or an empty one before one is set. */
	private AdcPlc source() {
		return plc != null ? plc : new AdcPlc();
	}

	/** The PLC configuration the state belongs to; it is the source of the change events. */
	public void setPlc(AdcPlc plc) {
		this.plc = plc;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		int old = this.state;
		this.state = state;
		fire("State", old, state);
	}

	public int getSwitchPos() {
		return switchPos;
	}

	public void setSwitchPos(int switchPos) {
		int old = this.switchPos;
		this.switchPos = switchPos;
		fire("Switch", old, switchPos);
	}

	/** Reports every discovery result, also when it repeats the last one. */
	public void setDiscoveredState(int discoveredState) {
		int old = this.discoveredState;
		this.discoveredState = discoveredState;
		PropertyChangeEvent event = new PropertyChangeEvent(source(), "Discovered", old, discoveredState);
		for (PropertyChangeListener listener : support.getPropertyChangeListeners()) {
			listener.propertyChange(event);
		}
	}

	public void setForced(Forced forced) {
		Forced old = this.forced;
		this.forced = forced;
		fire("Forced", old, forced);
	}

	public boolean isRuntimeDirty() {
		return runtimeDirty;
	}

	public void setRuntimeDirty(boolean runtimeDirty) {
		boolean old = this.runtimeDirty;
		this.runtimeDirty = runtimeDirty;
		fire("RuntimeDirty", old, runtimeDirty);
	}

	/** Reports whether the open project changed since it was saved, also when it repeats. */
	public void setModified(boolean modified) {
		support.firePropertyChange(new PropertyChangeEvent(source(), "Modified", !modified, modified));
	}
}
