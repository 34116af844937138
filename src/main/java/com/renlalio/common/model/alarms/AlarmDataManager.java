/*
 * The alarm definitions of the open project, in table order, behind one shared instance that is
 * replaced when a project is loaded.
 */
package com.renlalio.common.model.alarms;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "AlarmDataManager")
public class AlarmDataManager {

	private static AlarmDataManager instance = new AlarmDataManager();

	private final List<Alarm> alarms = new ArrayList<Alarm>();

	public static synchronized AlarmDataManager getInstance() {
		return instance;
	}

	/**
	 * Installs the alarms of a loaded project; null installs an empty list.
	 */
	public static synchronized void setInstance(AlarmDataManager manager) {
		instance = (manager != null) ? manager : new AlarmDataManager();
	}

	public AlarmDataManager() {
	}

	@XmlElement(name = "alarm")
	public List<Alarm> getAlarms() {
		return alarms;
	}

	public int size() {
		return alarms.size();
	}

	public boolean isEmpty() {
		return alarms.isEmpty();
	}

	public boolean isIndexOutOfRange(int index) {
		return index < 0 || index >= alarms.size();
	}

	public Alarm get(int index) {
		return alarms.get(index);
	}

	public void add(int index, Alarm alarm) {
		alarms.add(index, alarm);
	}

	public Alarm remove(int index) {
		return alarms.remove(index);
	}

	/**
	 * A new alarm with the next free id; it is not added to the list.
	 */
	public Alarm createAlarm() {
		Alarm alarm = new Alarm();
		alarm.setAlarmId(getNextAlarmId());
		return alarm;
	}

	/**
	 * One more than the highest id in use, or 1 for an empty list.
	 */
	public int getNextAlarmId() {
		int max = 0;
		for (Alarm alarm : alarms) {
			max = Math.max(max, alarm.getAlarmId());
		}
		return max + 1;
	}

	/**
	 * Drops the alarms when the project is closed.
	 */
	public void cleanUp() {
		alarms.clear();
	}
}
