/*
 * Groups the main, monitor and auxiliary PLC connections opened for one key with a heartbeat. The
 * key is either a string or an int, and keyKind records which. destroy only drops the references;
 * it neither closes the connections nor stops the heartbeat.
 */
package com.renlalio.core.comm;

/**
 * Holds the connections and the heartbeat associated with an opened project.
 */
public class ConnectionContext {
	/**
	 * 1 marks a string key and 0 an int key. The no-argument constructor therefore describes a
	 * null string key.
	 */
	private int keyKind = 1;
	private String stringKey = null;
	/**
	 * Stays -1 whenever the context is keyed by a string.
	 */
	private int intKey = -1;
	private PlcComm mainConnection = null;
	private PlcComm monitorConnection = null;
	private PlcComm auxConnection = null;
	private Heartbeat heartbeat = null;

	/**
	 * Class constructor.
	 */
	public ConnectionContext() {
		super();
	}

	/**
	 * Class constructor.
	 *
	 * @param stringKey
	 *            the string key
	 * @param mainConnection
	 *            the main connection
	 * @param monitorConnection
	 *            the monitor connection
	 * @param auxConnection
	 *            the auxiliary connection
	 */
	public ConnectionContext(String stringKey, PlcComm mainConnection, PlcComm monitorConnection,
			PlcComm auxConnection) {
		super();
		this.keyKind = 1;
		this.stringKey = stringKey;
		this.mainConnection = mainConnection;
		this.monitorConnection = monitorConnection;
		this.auxConnection = auxConnection;
	}

	public ConnectionContext(int intKey, PlcComm mainConnection, PlcComm monitorConnection, PlcComm auxConnection) {
		super();
		this.keyKind = 0;
		this.intKey = intKey;
		this.mainConnection = mainConnection;
		this.monitorConnection = monitorConnection;
		this.auxConnection = auxConnection;
	}

	/**
	 * @return the mainConnection
	 */
	public PlcComm getMainConnection() {
		return mainConnection;
	}

	/**
	 * @return the monitorConnection
	 */
	public PlcComm getMonitorConnection() {
		return monitorConnection;
	}

	/**
	 * @return the auxConnection
	 */
	public PlcComm getAuxConnection() {
		return auxConnection;
	}

	/**
	 * @return the heartbeat
	 */
	public Heartbeat getHeartbeat() {
		return heartbeat;
	}

	/**
	 * @param heartbeat
	 *            the heartbeat to set
	 */
	public void setHeartbeat(Heartbeat heartbeat) {
		// No constructor takes a heartbeat, so it is attached here after construction.
		this.heartbeat = heartbeat;
	}

	public void destroy() {
		mainConnection = null;
		monitorConnection = null;
		auxConnection = null;
		heartbeat = null;
	}
}
