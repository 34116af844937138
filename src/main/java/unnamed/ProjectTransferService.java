/*
 * Prepares project files for transfer and checks a project against the connected PLC. An upload
 * hands a single version-selected project file to a FileTransferTask. A portable save and a
 * directory transfer both compile the project, format its rungs, snapshot the data view and let a
 * ProjectFileBuilder generate files into a transfer directory recorded on the project. Progress
 * and failures go as numeric status codes to the FtpReplyListener taken from the request, or
 * appear in dialogs for the portable save. The module and Ethernet checks read the global PLC
 * configuration, query the PLC over the request's link, and verifyModuleConfigs also rewrites each
 * configurable module's config version.
 */
package unnamed;

import com.renlalio.apps.pac.desktop.dataview2panel.DataViewPanel;
import com.renlalio.common.compile.CompileContext;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.common.model.ftp.FirmwareUpdateRequest;
import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.ftp.ModuleReplyData;
import com.renlalio.common.model.ftp.ModuleReplyListener;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcConfigurableModule;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetPort;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleFwInfo;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemResult;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Project transfer operations: uploading a project file, opening and saving
 * portable projects, writing project files into a transfer directory and
 * checking the configured modules and Ethernet addresses against the PLC.
 */
public class ProjectTransferService
{

	/**
	 * Starts the transfer of the project file found in the given directory.
	 *
	 * @param aRequest Contains the request data.
	 * @param localDir the local directory holding the project file
	 * @return 0 when the transfer was started, 1 when no project file was found
	 */
	public int startProjectUpload(FtpRequestData aRequest, File localDir)
	{
		AdcProjectLink link = aRequest.getLink();
		FtpReplyListener model = (FtpReplyListener) aRequest.getModel();
		// projectFileByVersion selects the file from the directory; a null result means there is
		// nothing to send, so no task is created.
		File projectFile = ProjectSaveFileWriter.projectFileByVersion(localDir);
		if(projectFile == null)
		{
			// Without a listener the failure is visible only through the return value 1; with one,
			// a status 808 reply is posted first.
			if(model != null)
			{
				FtpReplyData replyData = new FtpReplyData();
				replyData.setStatus(808);
				model.handleFtpReply(link, replyData);
			}
			return 1;
		}
		// The transfer runs on the started task, so the 0 returned below means only that it was
		// started, not that it finished.
		Vector<FtpFileItem> files = new Vector<FtpFileItem>();
		files.add(new FtpFileItem(projectFile));
		FileTransferTask fileTransferTask = new FileTransferTask(aRequest, files, 1);
		fileTransferTask.startThread();
		return 0;
	}

	/**
	 * Opens a project from the given file.
	 *
	 * @param projectFile    path to the project file
	 * @param isGatewayMode  passed on to {@link #createUntitledProject(String, boolean)}
	 * @return the opened project, or {@code null}
	 */
	public AdcProject openProjectFile(File projectFile, boolean isGatewayMode)
	{
		// The file is not opened in place: it is loaded through createUntitledProject, so the
		// result is named "No Name", marked dirty and not savable, and is null when loading fails.
		String path = projectFile.getPath();
		return createUntitledProject(path, isGatewayMode);
	}

	/**
	 * Saves the project as a portable project into the given directory.
	 *
	 * @param owner         modal owner of any dialog
	 * @param projDir       target directory
	 * @param project       the project to save
	 * @param aRequest      the link used while generating the project files
	 * @param isGatewayMode whether the project is in gateway mode
	 * @param optionFlag    the generation option passed to the file builder
	 * @return {@code true} when the project was written successfully
	 */
	public boolean savePortableProject(Component owner, File projDir, AdcProject project,
	                                    AdcProjectLink aRequest, boolean isGatewayMode,
	                                    int optionFlag)
	{
		// Verify the project and the save path
		if(!validatePortableSave(owner, project.getPlcConfig(), project.getTasks(), projDir))
		{
			// validatePortableSave has already shown its own dialog for the failure, so the method
			// just stops here.
			return false;
		}

		// Every later exit must close this group, with cancelGroup on failure or endGroup on
		// success, or the undo history is left with an open group.
		UndoHistory.beginNamedGroup("Transfer Portable Project");

		// Compilation and file generation write their output into this fresh temporary directory,
		// and the end of this method deletes it after the files have been copied into projDir.
		project.setTempXferDirName(FileHelper.createTempDirectory().getPath());
		ProjectArchiveManager paths = new ProjectArchiveManager();
		// The 0 here is the same flag that transferProjectToDir sets to 1 only for transfer mode
		// 1.
		CompileContext status = paths.compileProject(project, 0, true);

		// A failed compile cancels the group before anything has been copied into projDir.
		if(!ProjectCompileRunner.reportCompileResult(owner, status, false, true, false))
		{
			UndoHistory.cancelGroup();
			FileHelper.delete(project.getTempXferDirName());
			project.setTempXferDirName(null);
			return false;
		}

		RungFormatter.getInstance().formatProject(project);

		// The data view snapshot is stored on the project only for the generation step and is
		// reset to null at the end of the method.
		project.setDataView2Data(((DataViewPanel) DataViewPanel.getInstance()).getDataSnapshot());

		// Detach the active link while the project files are generated
		AdcProjectLink savedLink = AdcSystem.getActiveLink();
		// While the files are generated there is no active link, so the builder sees only the link
		// passed in as aRequest. The saved link is restored after the copy loop on both success
		// and failure.
		AdcSystem.setActiveLink(null);

		// All validations were successful. Proceed with the save operation.
		int docOption = GridSettings.isDocumentationEnabled() ? 1 : 0;
		// docOption is 1 when documentation is enabled in the grid settings, else 0. The builder
		// gets zero for load block and transfer mode, unlike the transfer path, which takes both
		// from the request.
		ProjectFileBuilder docCompiler = new ProjectFileBuilder();
		SystemResult filesDisposition = docCompiler.generate(optionFlag, aRequest, project,
				docOption,
				0, 0,
				isGatewayMode, status, null);
		// The builder's message is read here and becomes the dialog text on any failure. A default
		// text replaces it only when it is null.
		String errorText = docCompiler.getMessage();

		// Copy the generated files into the project directory using the
		// same name as the source file.
		boolean didSave = (filesDisposition.getCode() == 0);
		// Builder status 0 means success, and its data is then treated as a map whose values are
		// the generated file items. A null map counts as a successful save with nothing copied.
		if(didSave)
		{
			Map<?, FtpFileItem> fileItemMap = (Map<?, FtpFileItem>) filesDisposition.getData();
			if(fileItemMap != null)
			{
				Iterator<FtpFileItem> it = fileItemMap.values().iterator();
				while(it.hasNext())
				{
					FtpFileItem fileItem = it.next();
					String sourcePath = fileItem.getFileName();
					File sourceFile = new File(sourcePath);
					// Each file keeps its own name but lands directly in projDir, e.g.
					// tmpdir/a.cfg becomes projDir/a.cfg, replacing any file of that name deleted
					// just below.
					File targetFile = new File(projDir, sourceFile.getName());

					// Make sure the target doesn't already exist
					targetFile.delete();

					// Items that report needsTransfer are not copied. A non-zero copy result marks
					// the save as failed, but the loop still goes on with the remaining files.
					if(!fileItem.needsTransfer())
					{
						if (FileHelper.copyFile(sourceFile.getPath(), targetFile.getPath()) != 0)
						{
							didSave = false;
						}
					}
				}
			}
		}
		// Restored before any dialog appears, so the active link is back in place whatever the
		// outcome.
		AdcSystem.setActiveLink(savedLink);

		if(!didSave)
		{
			UndoHistory.cancelGroup();

			// Show a default error text when the builder gave none
			if(errorText == null)
			{
				// Example of the default text: for folder out it reads "Could not save project in
				// folder 'out'." followed by the permission hint.
				errorText = "Could not save project in folder '" + projDir + "'.\n" +
				            "Please check the folder or file permission.";
			}
			JOptionPane.showMessageDialog(owner,
					errorText,
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "ERROR"), // localized "Error" string
					JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// Success ends the named group that was opened after validation.
			UndoHistory.endGroup();
		}

		// Remove the temporary transfer directory
		FileHelper.delete(project.getTempXferDirName());

		// Reset on both outcomes, so the project keeps no configuration version, transfer
		// directory name or data view snapshot from this save.
		project.clearConfigurationVersion();
		project.setTempXferDirName(null);
		project.setDataView2Data(null);

		return didSave;
	}

	/**
	 * Checks the license key, the CPU module, the base numbers, the tag
	 * database and the task numbers, and asks before files in the target
	 * directory may be overwritten. Each failure shows an error dialog.
	 *
	 * @param owner     modal owner
	 * @param config    PLC config used for the CPU and base check
	 * @param taskList  the project task list used for the task-number check
	 * @param projDir   the destination directory
	 */
	private boolean validatePortableSave(Component owner, AdcPlc config,
	                                     Vector<AdcTask> taskList, File projDir)
	{
		// The checks run in a fixed order and stop at the first failure, so at most one error
		// dialog is shown. The task edit is performed only after the license, CPU, base and tag
		// checks have passed.
		String errorText = ResourceLoader.getString("apps/uilabels/AdcPlcTools", "ERROR"); // localized "Error" string

		// Check for a valid license key
		String licenseKey = AppVersion.getLicenseKey();
		// A missing key and a key that BcdUtils rejects both end the save with the same message.
		if ((licenseKey == null) || !BcdUtils.isValidLicense(licenseKey))
		{
			JOptionPane.showMessageDialog(owner,
					ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NO_LICENSE_KEY_ERROR"),
					errorText,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Check for CPU module present
		if ((config == null) || (config.getCpuModule() == null))
		{
			JOptionPane.showMessageDialog(owner,
					ResourceLoader.getString("apps/uilabels/AdcPlcTools", "NO_CPU_ERROR"),
					errorText,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Check for illegal base numbers
		int[] illegalBaseSlot = config.getInvalidBase();
		// Any non-null result counts as a failure, and its first two entries fill the two
		// arguments of the localized message.
		if (illegalBaseSlot != null)
		{
			// Bad base number.
			JOptionPane.showMessageDialog(owner,
					ResourceLoader.getString("apps/uilabels/AdcPlcTools", "INVALID_BASE_ERROR",
							illegalBaseSlot[0], illegalBaseSlot[1]),
					errorText,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Check tag database
		TagDatabaseChecker checker = new TagDatabaseChecker();
		if (!checker.checkTags(false))
		{
			// TAG database invalid
			JOptionPane.showMessageDialog(owner,
					ResourceLoader.getString("apps/uilabels/AdcActionMessages", "TAG_DB_ERROR"),
					errorText,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Check that existing program tasks are valid
		// and place the edit on the undo history
		NamedCompoundEdit pauseTaskEdit = TaskEdits.createTaskEdit(taskList);
		// Only a successful edit is posted to the undo history. It stays posted even if the user
		// then declines the overwrite prompt below.
		if (!pauseTaskEdit.performEdit())
		{
			JOptionPane.showMessageDialog(owner, "Task numbers are invalid.",
					errorText,
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		UndoHistory.postEdit(pauseTaskEdit);

		// Confirm if the folder is not empty
		File[] files = projDir.listFiles();
		// listFiles returns null when projDir is not a readable directory; that case and an empty
		// folder both skip the prompt.
		if ((files != null) && (files.length != 0))
		{
			String msg = "Files exist in folder '" + projDir.getPath() +
			             "' and may be overwritten.\n" +
			             "Do you want to continue?";
			int ret = JOptionPane.showConfirmDialog(owner, msg, "Write Project", JOptionPane.YES_NO_OPTION);
			// Closing the dialog counts as No, since only YES_OPTION lets the save continue.
			if (ret != JOptionPane.YES_OPTION)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Starts the task that transfers the module firmware in the request's
	 * update list.
	 *
	 * @param aRequest the request
	 * @return the started task, or {@code null} when the update list is empty
	 */
	public ModuleTransferTask readModuleFirmwareInfo(FirmwareUpdateRequest aRequest)
	{
		// Both status replies carry an OperationResult with status 0 that wraps the update list
		// itself, so the listener sees the list the task will work on.
		AdcProjectLink link = aRequest.getLink();
		ModuleReplyListener replyListener = (ModuleReplyListener) aRequest.getModel();
		LinkedList<AdcModuleFwInfo> updateList = aRequest.getUpdateList();
		SystemResult results = new SystemResult(0, updateList);
		// An empty update list posts status 808 and returns null without starting a task, so
		// callers must handle a null result.
		if (updateList.isEmpty())
		{
			if (replyListener != null)
			{
				ModuleReplyData replyData = new ModuleReplyData();
				replyData.setStatus(808);
				replyData.setUserData(results);
				replyListener.handleReply(link, replyData);
				ListIterator<AdcModuleFwInfo> infoIt = updateList.listIterator(updateList.size());
				while (infoIt.hasPrevious())
				{
					AdcModuleFwInfo info = infoIt.previous();
					ModuleReplyData reply = new ModuleReplyData(info, 1);
					replyListener.handleReply(link, reply);
				}
			}
			return null;
		}
		else
		{
			if (replyListener != null)
			{
				ModuleReplyData replyData = new ModuleReplyData();
				// Status 853 is posted before the task is started, so the listener receives it
				// ahead of anything the task reports.
				replyData.setStatus(853);
				replyData.setUserData(results);
				replyListener.handleReply(link, replyData);
			}
			ModuleTransferTask handler = new ModuleTransferTask(aRequest);
			handler.startThread();
			return handler;
		}
	}

	/**
	 * Loads the project at the given path as an unsaved project named
	 * "No Name" in the default directory.
	 *
	 * @param path           the path of the project
	 * @param resetSerReader not used
	 */
	public AdcProject createUntitledProject(String path, boolean resetSerReader)
	{
		// loadProject is called with fixed flags. resetSerReader is not used anywhere in the
		// method.
		ProjectArchiveManager paths = new ProjectArchiveManager();
		AdcProject project = paths.openProject(path, true, false);
		if(project != null)
		{
			project.setPathName(untitledPathName());

			// Flagged as not savable and dirty, so the loaded project is not tied to the file it
			// came from.
			project.setSavable(false);
			project.setDirty(true);
		}
		return project;
	}

	/**
	 * The path of a project that has no file yet: "No Name" in the default directory.
	 */
	public static String untitledPathName()
	{
		String dir = GridSettings.getDefaultDirectory();
		// With default directory projects and separator / the path becomes projects/No Name;
		// with no default directory it is just "No Name".
		return ((dir != null) ? dir + File.separator : "") + "No Name";
	}

	/**
	 * Compiles the project and writes its files into the given transfer
	 * directory, posting the progress to the request's reply listener.
	 *
	 * @param aRequest          the request
	 * @param aLocalPrjFileName the transfer directory
	 * @param isGatewayMode     passed on to the compile result check
	 * @return the result of the file generation, or an error result
	 */
	public static SystemResult transferProjectToDir(FtpRequestData aRequest,
			String aLocalPrjFileName, boolean isGatewayMode)
	{
		// The listener is used without a null check on every reply path, so the request must carry
		// one.
		FtpReplyListener model = (FtpReplyListener) aRequest.getModel();
		AdcProject project = aRequest.getProject();
		AdcProjectLink link = aRequest.getLink();

		// Save the state of the active editor into the project
		AbstractEditor editor = ProjectViewHolder.getInstance().getMainView();
		// The main view stores its state before compiling, so the compile runs on the project as
		// the editor last held it.
		if (editor != null)
		{
			editor.saveState();
		}

		File tempDir = new File(aLocalPrjFileName);
		// A missing path or a plain file ends with status 816, both in the reply and in the
		// returned result, and nothing is compiled.
		if (!tempDir.isDirectory())
		{
			FtpReplyData replyData = new FtpReplyData();
			replyData.setStatus(816);
			model.handleFtpReply(link, replyData);
			return new SystemResult(816);
		}

		// The caller's directory becomes the project's transfer directory. Unlike
		// savePortableProject, this method does not reset it afterwards.
		project.setTempXferDirName(aLocalPrjFileName);
		int transferMode = aRequest.getTransferMode();
		// Only transfer mode 1 compiles with flag 1; every other mode, e.g. 2, uses 0.
		int physFlag = (transferMode == 1) ? 1 : 0;
		ProjectArchiveManager paths = new ProjectArchiveManager();
		CompileContext status = paths.compileProject(project, physFlag, true);
		// On failure the compile context travels with the status 807 reply, and 807 is also
		// returned.
		if (!ProjectCompileRunner.reportCompileResult(aRequest, status, false, isGatewayMode, false))
		{
			FtpReplyData compileReply = new FtpReplyData();
			compileReply.setStatus(807);
			compileReply.setUserData(status);
			model.handleFtpReply(link, compileReply);
			return new SystemResult(807);
		}
		RungFormatter.getInstance().formatProject(project);

		// Status 852 reports a successful compile with its context, which is also stored on the
		// request together with the project's load block.
		FtpReplyData compileReply = new FtpReplyData();
		compileReply.setStatus(852);
		compileReply.setUserData(status);
		model.handleFtpReply(link, compileReply);
		aRequest.setCompileInfo(status);

		int loadBlock = project.getLoadBlock();
		aRequest.setCurnLoadBlock(loadBlock);
		
		// The data view panel is consulted only when a display is available. In a headless run the
		// project keeps whatever data view data it already held.
		if (!GraphicsEnvironment.isHeadless())
		{
			project.setDataView2Data(((DataViewPanel) DataViewPanel.getInstance()).getDataSnapshot());
		}
		
		// The separate HMI file flag is false only while the builder runs and is set to true
		// afterwards, whatever the result; any earlier value is not kept.
		project.setSaveHMIFileSeparate(false);

		int docOption = aRequest.getDocOption();
		ProjectFileBuilder docCompiler = new ProjectFileBuilder();

		// Unlike the portable save, the option is 0, the load block and transfer mode come from
		// the request, and gateway mode is always passed as true.
		SystemResult results = docCompiler.generate(0, link, project,
				docOption, loadBlock, transferMode, true, status, null);
		// Success posts 853 with the full result. Failure posts 808 with the builder's message
		// text. The builder's result is returned in both cases.
		if (results.getCode() == 0)
		{
			FtpReplyData buildReply = new FtpReplyData();
			buildReply.setStatus(853);
			buildReply.setUserData(results);
			model.handleFtpReply(link, buildReply);
		}
		else
		{
			FtpReplyData buildReply = new FtpReplyData();
			buildReply.setStatus(808);
			buildReply.setUserData(docCompiler.getMessage());
			model.handleFtpReply(link, buildReply);
		}

		project.setSaveHMIFileSeparate(true);

		return results;
	}

	/**
	 * Compares the configurable modules of the PLC configuration with the
	 * module types reported by the PLC and updates each module's config
	 * version. A CPU that does not match is reported to the reply listener.
	 *
	 * @param aRequest the request, used to query the PLC and to post the reply
	 * @return {@code false} when the CPU does not match, else {@code true}
	 */
	public static boolean verifyModuleConfigs(FtpRequestData aRequest)
	{
		// Group generations are read from the PLC at most once, and only when some base has a
		// configurable slot, so a configuration without configurable modules causes no PLC query.
		AdcPlc config = PlcManager.getPlc();

		PlcController moduleQuery = new PlcController();
		boolean result = true;
		boolean isValid = false;
		byte[] groupGens = null;

		AdcProjectLink link = aRequest.getLink();
		FtpReplyListener model = (FtpReplyListener) aRequest.getModel();

		// Check all groups and bases
		Iterator<AdcBaseGroup> grps = config.getBaseGroups().iterator();
		while (grps.hasNext())
		{
			AdcBaseGroup group = grps.next();
			int groupNum = group.getGroupNumber();
			Iterator<AdcBaseChassis> chs = group.getChassis().iterator();

			while (chs.hasNext())
			{
				AdcBaseChassis chassis = chs.next();
				int baseNum = chassis.getBaseNumber();

				// Collect the slots holding configurable modules
				List<AdcSlot> slots = new ArrayList<AdcSlot>();
				Iterator<AdcSlot> it = chassis.getSlots().iterator();
				while (it.hasNext())
				{
					AdcSlot slot = it.next();
					// Only slots whose admin module is configurable take part; all other slots are
					// left untouched.
					if (slot.getAdminModule() instanceof AdcConfigurableModule)
					{
						slots.add(slot);
					}
				}

				if (slots.isEmpty())
				{
					// No configurable slots in this base
					continue;
				}

				// Read the group information once
				if (!isValid)
				{
					groupGens = moduleQuery.fetchIoConfig(link);
					isValid = true;
				}

				// Get the current module type info
				int generations[] = null;
				// A null array skips all type reads. groupGens is indexed by group number, e.g.
				// group 2 reads groupGens[2]. A zero or negative byte means no module types are
				// read for that group, so its slots keep only the version set below.
				if (groupGens != null)
				{
					if (groupGens[groupNum] > 0)
					{
						generations = moduleQuery.fetchRangeConfig(link, groupNum, baseNum);
					}
				}

				// Check all configurable modules
				Iterator<AdcSlot> cons = slots.iterator();
				while (cons.hasNext())
				{
					AdcSlot slot = cons.next();
					int slotNum = slot.getSlotNumber();
					AdcModule module = slot.getAdminModule();
					// Every configurable module first gets the last known version for its type. It
					// keeps that version when no module is detected or the reported type does not
					// match.
					int cmodType = (module != null) ? module.getModuleId() : 0;
					AdcVersionId moduleVersion;

					// Update the configured module to the last version
					module.setConfigVersion(FeatureRegistry.getLastVersion(cmodType));

					// Module types start at index 2
					if ((generations == null) || (generations.length <= (slotNum + 2)))
					{
						// No module detected. Not a problem.
						continue;
					}

					// Module found. Check the type.
					int gen = generations[slotNum + 2];
					// The reported array has two leading entries, so slot n is at index n + 2. For
					// example, slot 3 reads generations[5], and an array of length 5 or less
					// treats slot 3 as empty.
					boolean isMatched = (cmodType == gen);

					if (module instanceof AdcCpuModule)
					{
						// The CPU must be equivalent to the reported model
						AdcCpuModule cpuModule = (AdcCpuModule) module;
						AdcModuleDefine.ModelDef modDef =
								(gen == 0) ? null : AdcModuleDefine.getModelDef(gen);
						// For a CPU the plain id comparison is replaced. A reported type of 0 or
						// an unknown model counts as a mismatch, which ends the whole check at
						// once with status 817 carrying the part number or "Unknown". Modules not
						// yet visited are left unchanged.
						isMatched = (modDef != null) && cpuModule.isEquivalent(modDef);
						if (!isMatched)
						{
							// The CPU does not match. Abort!
							FtpReplyData data = new FtpReplyData();
							data.setStatus(817);
							data.setUserData((modDef == null) ? "Unknown" : modDef.getPartNumber());
							model.handleFtpReply(link, data);
							result = false;
							return result;
						}
					}

					if (isMatched)
					{
						// We got a match. Update the configVersion to the current version.
						AdcModuleKey key = new AdcModuleKey(module.getClass(),
								new int[]
								{
										groupNum, baseNum, slotNum
								});
						// The version read for the group, base and slot key replaces the
						// last-version default. When none is read, only hub modules fall back to
						// the first version of the reported type.
						moduleVersion = moduleQuery.fetchModuleVersion(link, key);
						if (moduleVersion != null)
						{
							module.setConfigVersion(moduleVersion);
						}
						else
						{
							// For a hub use the first version
							if (module instanceof AdcHubModule)
							{
								module.setConfigVersion(FeatureRegistry.getFirstVersion(gen));
							}
						}
					}
				}
			}
		}

		// result is set to false only on the CPU path, which returns immediately, so reaching this
		// line returns true.
		return result;
	}

	/**
	 * Checks whether another device already answers at the address of an
	 * external Ethernet port with IP mode 2 whose address differs from the
	 * link's address. Such a conflict is reported to the reply listener.
	 *
	 * @param aRequest the request, providing the link and the reply listener
	 * @return {@code true} when no conflict was detected
	 */
	public static boolean checkEthernetConflicts(FtpRequestData aRequest)
	{
		FtpReplyListener model = (FtpReplyListener) aRequest.getModel();
		AdcPlc config = PlcManager.getPlc();
		boolean status = true;

		AdcProjectLink link = aRequest.getLink();
		// Both addresses are converted with HexFormat.toBytes and compared as byte arrays, so a
		// port whose address equals the link's address is never probed.
		String gatewayIpAddr = link.getIpAddress();
		byte[] gatewayIp = HexFormat.ipToBytes(gatewayIpAddr);

		AdcCpuModule cpu = config.getCpuModule();
		Iterator<AdcEthernetPort> it = Arrays.asList(cpu.getEthernetPorts()).iterator();
		while (it.hasNext())
		{
			AdcEthernetPort port = it.next();
			// Internal ports and ports whose IP mode is not 2 are not checked at all.
			if (!port.isExternal()) continue;
			if (port.getIpMode() == 2)
			{
				String ipAddr = port.getIpAddress();
				byte[] ipData = HexFormat.ipToBytes(ipAddr);
				try
				{
					if (!Arrays.equals(ipData, gatewayIp))
					{
						// getByAddress accepts only 4- or 16-byte arrays. Any other length throws
						// UnknownHostException, an IOException, and the port is skipped like one
						// that does not answer.
						InetAddress inetAddr = InetAddress.getByAddress(ipData);
						// Each probe waits up to 3000 ms. The first port that answers is reported
						// with status 907 and its address text, and no further ports are probed.
						if (inetAddr.isReachable(3000))
						{
							// Another device already answers at this address
							FtpReplyData data = new FtpReplyData();
							data.setStatus(907);
							data.setUserData(ipAddr);
							model.handleFtpReply(link, data);
							status = false;
							break;
						}
					}
				}
				catch (IOException e)
				{
					// A failed probe is not reported as a conflict and does not change the
					// returned status.
					continue;
				}
			}
		}
		return status;
	}
}
