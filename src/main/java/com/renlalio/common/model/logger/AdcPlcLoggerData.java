/*
 * Data logger settings of a project: the logged tags, how logging is triggered (1 = by interval,
 * 2 = by event bit), the log and new-file intervals with their minute, hour, day-of-week and
 * day-of-month values, the log file name and prefix, and the system error/event file option.
 */
package com.renlalio.common.model.logger;

import com.renlalio.common.model.system.AdcSystem;
import unnamed.TagNameDictionary;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import java.util.Objects;
import java.util.Vector;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AdcPlcLoggerData {

	private Vector<AdcAbstractTag> tags = new Vector<>();
	private int loggingType;
	private AdcAbstractTag eventBitTag;
	private int logIntervalOption;
	private int logMinute;
	private int logHour;
	private int logDay;
	private int logDom;
	private String filename;
	private boolean fileOption;
	private int fileIntervalOption;
	private int fileMinute;
	private int fileHour;
	private int fileDay;
	private int fileDom;
	private boolean sysErrFileOption;
	private String sysErrFilename;
	private AdcConstTag errorEventFile;
	private AdcConstTag logFilePrefix;

	/** The logged tags in table order; a slot may be null. */
	public Vector<AdcAbstractTag> getTags() {
		return tags;
	}

	/** The logged tags with deleted tags replaced by null, so each keeps its position. */
	public Vector<AdcAbstractTag> getValidatedTags() {
		Vector<AdcAbstractTag> validated = new Vector<>(tags.size());
		for (AdcAbstractTag tag : tags) {
			validated.add((tag == null || tag.isDeleted()) ? null : tag);
		}
		return validated;
	}

	/** Replaces the tags read from the project file by the dictionary's tags of the same name. */
	public void resolveTagRefs() {
		TagNameDictionary dictionary = AdcSystem.getTagnameDictionary();
		if (dictionary == null) {
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			AdcAbstractTag tag = tags.get(i);
			if (tag != null) {
				tags.set(i, dictionary.findTag(tag.getTagName()));
			}
		}
		if (eventBitTag != null) {
			eventBitTag = dictionary.findTag(eventBitTag.getTagName());
		}
	}

	public int getLoggingType() {
		return loggingType;
	}

	public AdcAbstractTag getEventBitTag() {
		return eventBitTag;
	}

	public void setEventBitTag(AdcAbstractTag eventBitTag) {
		this.eventBitTag = eventBitTag;
	}

	public int getLogIntervalOption() {
		return logIntervalOption;
	}

	public int getLogMinute() {
		return logMinute;
	}

	public int getLogHour() {
		return logHour;
	}

	public int getLogDay() {
		return logDay;
	}

	public int getLogDom() {
		return logDom;
	}

	public String getFilename() {
		return filename;
	}

	/** True when a new log file is started at an interval. */
	public boolean getFileOption() {
		return fileOption;
	}

	public int getFileIntervalOption() {
		return fileIntervalOption;
	}

	public int getFileMinute() {
		return fileMinute;
	}

	public int getFileHour() {
		return fileHour;
	}

	public int getFileDay() {
		return fileDay;
	}

	public int getFileDom() {
		return fileDom;
	}

	/** True when the CPU keeps a system error/event file. */
	public boolean getSysErrFileOption() {
		return sysErrFileOption;
	}

	public String getSysErrFilename() {
		return sysErrFilename;
	}

	public AdcConstTag getErrorEventFile() {
		return errorEventFile;
	}

	public AdcConstTag getLogFilePrefix() {
		return logFilePrefix;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AdcPlcLoggerData)) {
			return false;
		}
		AdcPlcLoggerData other = (AdcPlcLoggerData) obj;
		return loggingType == other.loggingType && logIntervalOption == other.logIntervalOption
				&& logMinute == other.logMinute && logHour == other.logHour && logDay == other.logDay
				&& logDom == other.logDom && fileOption == other.fileOption
				&& fileIntervalOption == other.fileIntervalOption && fileMinute == other.fileMinute
				&& fileHour == other.fileHour && fileDay == other.fileDay && fileDom == other.fileDom
				&& sysErrFileOption == other.sysErrFileOption && Objects.equals(tags, other.tags)
				&& Objects.equals(eventBitTag, other.eventBitTag) && Objects.equals(filename, other.filename)
				&& Objects.equals(sysErrFilename, other.sysErrFilename)
				&& Objects.equals(errorEventFile, other.errorEventFile)
				&& Objects.equals(logFilePrefix, other.logFilePrefix);
	}

	@Override
	public int hashCode() {
		return Objects.hash(loggingType, filename, sysErrFilename, tags);
	}
}
