/*
 * Keeps process-wide permission levels for five modes, plus a project-modified flag, in one
 * private singleton that is read and written through static methods. Each setter stores the new
 * value and then passes a PropertyChangeEvent to the registered listeners on the Swing event
 * thread via invokeLater. Listeners therefore run after the setter returns and never on the
 * caller's thread. The listener list is shared state, guarded by its own monitor during both
 * registration and dispatch.
 */
package com.renlalio.common.model.security;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class AdcAllowedModes {
	private int runTimeEditAllowed;
	private int monitorAllowed;
	private int editAllowed;
	private int debugAllowed;
	private int connectAllowed;

	private boolean projectChanged = false;

	private AdcAllowedModes() {
		super();
	}

	/**
	 * Created eagerly at class load; every static accessor reads or writes this one object, and it
	 * is the source of each fired event.
	 */
	static AdcAllowedModes instance = new AdcAllowedModes();

	public static int IsRunTimeEditAllowed() {
		return (instance.runTimeEditAllowed);
	}

	public static int IsMonitorAllowed() {
		return (instance.monitorAllowed);
	}

	public static int IsEditAllowed() {
		return (instance.editAllowed);
	}

	public static int IsDebugAllowed() {
		return (instance.debugAllowed);
	}

	public static int IsConnectAllowed() {
		return (instance.connectAllowed);
	}

	public static void SetRunTimeAllowed(int allowed) {
		final int oldVal = instance.runTimeEditAllowed;
		instance.runTimeEditAllowed = allowed;
		instance.firePropertyChange("RunTimeMode",
				new Integer(oldVal), 
				new Integer(instance.runTimeEditAllowed));
	}

	public static void SetMonitorAllowed(int allowed) {
		final int oldVal = instance.monitorAllowed;
		instance.monitorAllowed = allowed;
		// The comparison runs after the store, so an unchanged value fires no event; the same
		// check guards the edit, debug and connect setters.
		if (oldVal != instance.monitorAllowed) {
			instance.firePropertyChange("MonitorMode",
					new Integer(oldVal), 
					new Integer(instance.monitorAllowed));}
	}

	public static void SetEditAllowed(int allowed) {
		final int oldVal = instance.editAllowed;
		instance.editAllowed = allowed;
		if (oldVal != instance.editAllowed) {
			instance.firePropertyChange("EditMode",
					new Integer(oldVal),
					new Integer(instance.editAllowed));
		}
	}

	public static void SetDebugAllowed(int allowed) {
		final int oldVal = instance.debugAllowed;
		instance.debugAllowed = allowed;
		
		if (oldVal != instance.debugAllowed) {
			instance.firePropertyChange("DebugMode",
					new Integer(oldVal), 
					new Integer(instance.debugAllowed));
		}
	}

	public static void SetConnectAllowed(int allowed) {
		final int oldVal = instance.connectAllowed;
		instance.connectAllowed = allowed;
		
		if (oldVal != instance.connectAllowed) {
			instance.firePropertyChange("ConnectMode",
					new Integer(oldVal), 
					new Integer(instance.connectAllowed));
		}
	}

	/**
	 * Sets whether the project has been modified.
	 * 
	 * @param changed
	 *            the new modified state
	 * @param fireEvent
	 *            whether to fire a "Modified" property change
	 */
	public static void SetProjectChanged(boolean changed, boolean fireEvent) {
		final boolean oldVal = instance.projectChanged;
		instance.projectChanged = changed;
		
		// With fireEvent false the flag changes silently; with true an event goes out even when
		// the value did not change, e.g. true to true.
		if (fireEvent)
		{	
			instance.firePropertyChange("Modified",
					new Boolean(oldVal), 
					new Boolean(instance.projectChanged));
		}
	}

	private ArrayList<PropertyChangeListener> propertyChangeListeners 
		= new ArrayList<PropertyChangeListener>();

	public static void AddPropertyChangeListener(PropertyChangeListener listener) {
		synchronized (instance.propertyChangeListeners)
		{
			// Duplicates, judged by equals, are ignored, so a listener added twice is notified
			// once per change and one removal unregisters it.
			if (!instance.propertyChangeListeners.contains(listener))
			{
				instance.propertyChangeListeners.add(listener);
			}
		}
	}

	public static void RemovePropertyChangeListener(PropertyChangeListener listener) {
		synchronized (instance.propertyChangeListeners)
		{
			instance.propertyChangeListeners.remove(listener);
		}
	}

	private void firePropertyChange(final String propertyName,
			final Object oldValue, 
			final Object newValue) {
		// Old and new values are captured as final arguments, so the event reports this call's
		// values even if another setter runs before dispatch.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				synchronized(instance.propertyChangeListeners) 
				{
					final PropertyChangeEvent event = 
						new PropertyChangeEvent(AdcAllowedModes.this, 
								propertyName, 
								oldValue, 
								newValue);
					// Iterating a copy lets a listener add or remove listeners during dispatch
					// without a ConcurrentModificationException; the monitor is reentrant on the
					// event thread, while other threads trying to register wait until dispatch
					// ends.
					for (final PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(instance.propertyChangeListeners))
					{
						listener.propertyChange(event);
					}
				}
			}
		});
	}
}
