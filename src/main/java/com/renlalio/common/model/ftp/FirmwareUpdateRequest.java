/*
 * Request to update module firmware over a PLC link: the modules still to update, the firmware
 * package holding their files, the module being updated, the transfer options and the handler
 * that receives the replies.
 */
package com.renlalio.common.model.ftp;

import java.util.LinkedList;

import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.project.AdcProjectLink;

import unnamed.ReplyListener;

public class FirmwareUpdateRequest extends FtpRequestData {

	private final LinkedList<AdcModuleFwInfo> pendingModules;
	private final FirmwarePackage moduleFileTable;
	private final AdcModuleFwInfo currentModule;
	/** True when the firmware comes from an imported project rather than a package file. */
	private final boolean importedProjectFirmware;
	private final Object replyHandler;
	private final int firstOption = 0;
	private final int secondOption = 0;
	private final int initParam = 0;
	private final boolean retryEnabled = true;

	public FirmwareUpdateRequest(AdcProjectLink link, LinkedList<AdcModuleFwInfo> pendingModules, FirmwarePackage moduleFileTable,
			AdcModuleFwInfo currentModule, boolean importedProjectFirmware, Object replyHandler) {
		setLink(link);
		if (replyHandler instanceof ReplyListener) {
			setModel((ReplyListener) replyHandler);
		}
		this.pendingModules = pendingModules != null ? pendingModules : new LinkedList<>();
		this.moduleFileTable = moduleFileTable;
		this.currentModule = currentModule;
		this.importedProjectFirmware = importedProjectFirmware;
		this.replyHandler = replyHandler;
	}

	public LinkedList<AdcModuleFwInfo> getPendingModules() {
		return pendingModules;
	}

	/** The modules to update; the same list as the pending modules. */
	public LinkedList<AdcModuleFwInfo> getUpdateList() {
		return pendingModules;
	}

	public FirmwarePackage getModuleFileTable() {
		return moduleFileTable;
	}

	public AdcModuleFwInfo getCurrentModule() {
		return currentModule;
	}

	public Object getReplyHandler() {
		return replyHandler;
	}

	public int getFirstOption() {
		return firstOption;
	}

	public int getSecondOption() {
		return secondOption;
	}

	public int getInitParam() {
		return initParam;
	}

	public boolean isRetryEnabled() {
		return retryEnabled;
	}
}
