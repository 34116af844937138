/*
 * Root project model: PLC configuration, tasks, tag dictionary, Modbus options, paths and the
 * logger, data view and HMI data.
 */
package com.renlalio.common.model.project;

import javax.xml.bind.annotation.XmlElement;
import com.renlalio.apps.pac.desktop.dataview2panel.DataViewDataList;
import com.renlalio.common.model.ModelObject;
import java.io.File;
import unnamed.ProjectManager;
import unnamed.SystemIdAllocator;
import unnamed.TagNameDictionary;
import java.util.UUID;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcModbusAddress;
import java.util.Date;
import java.util.ArrayList;
import java.util.Collection;
import com.renlalio.common.model.alarms.AlarmDataManager;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.logger.AdcPlcLoggerData;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.plc.AdcConfigurableModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.security.AdcUserAccountList;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class AdcProject {
    private int associatedPlcType;

    private String author;

    private boolean autoBackupMode;

    private int autoSaveInterval;

    private boolean autoSaveMode;

    private String backupDirectory;

    private boolean bitOfWordEnabled;

    /** Written between a word tag and a bit number ("Speed:3"), as the tag names are typed. */
    private String bitOfWordToken = ":";

    private AdcProjectLink commLink;

    private DataViewDataList dataView2Data;

    private boolean dirty;

    private Vector forceData = new Vector();

    private String hMIPathName;

    private int loadBlock;

    private AdcPlcLoggerData loggerData = new AdcPlcLoggerData();

    private long magicNum;

    private String pathName;

    private AdcPlc plcConfig;

    private String projectKey;

    private String projectName;

    private int projectType;

    private Vector<AdcPlcSramData> sramData;
    private AdcRuntimeEditMemMap runtimeEditMemMap;

    private HashMap<String, byte[]> bitHistogramData = new HashMap<>();

    private HashMap<String, byte[]> wordHistogramData = new HashMap<>();

    private boolean protection;
    /** The memory sizes the PLC's runtime reported for the compile of this project. */
    private AdcUserAccountList runtimeMemSizes;

    /** Whether the project has a file of its own to be saved to; a new project has none until Save As. */
    private boolean savable = true;

    private boolean saveHMIFileSeparate;


    private boolean structuresEnabled;

    private Vector<AdcTag> tags;

    private String tempProjDirName;

    private String tempXferDirName;

    private AdcUserAccountList userAccountList = new AdcUserAccountList();


    private AdcVersionId versionId;

    private int watchdogTimer;
    /** Period of the PLC's SRAM updates, written to the compiled program's header. */
    private int sramUpdateTimer;

    /** Gives a project without tasks its first one: an empty ladder task, Task1. */
    public void addDefaultTask() {
        tasks.add(unnamed.ProjectManager.newTask("Task1"));
    }

    /** Forgets the configuration versions a transfer gave the project's configurable modules. */
    public void clearConfigurationVersion() {
        plcConfig.applyOnModules(AdcConfigurableModule.class, module -> module.setConfigVersion(null));
    }

    /** Ends the work on the project opened by open: its temporary project directory goes. */
    public void close() {
        new unnamed.ProjectArchiveManager().clearTempDir(this);
    }

    /** Whether the project has a file to be saved to. */
    public boolean existsOutputFile() {
        return getOutputFile() != null;
    }

    /** The subtask of that name, or null. */
    public Object findSubtask(String name) {
        return getSubtasks().stream().filter(t -> name != null && name.equals(t.getTaskName())).findFirst().orElse(null);
    }

    public AdcTag findTagBySysId(String cpuSysId) {
        // Only plain tags are answered; other kinds of tag under that id give null.
        AdcAbstractTag tag = getTagnameDictionary().findTagBySysId(cpuSysId);
        return tag instanceof AdcTag ? (AdcTag) tag : null;
    }

    public AlarmDataManager getAlarmData() {
        // The alarm data read with the project is installed as the program's alarm manager.
        return AlarmDataManager.getInstance();
    }

    /** The project's tags, by name. */
    public Vector<AdcTag> getAllTagsSortByTagName() {
        Vector<AdcTag> sorted = getTags() == null ? new Vector<>() : new Vector<>(getTags());
        sorted.sort((a, b) -> a.getTagName().compareToIgnoreCase(b.getTagName()));
        return sorted;
    }

    /** The tasks of the task type (AdcTask.getTaskTypeText), in task order. */
    private Vector<AdcTask> tasksOfType(int taskType) {
        Vector<AdcTask> found = new Vector<>();
        getAllTasksOrdered().stream().filter(t -> t.getTaskType() == taskType).forEach(found::add);
        return found;
    }

    /** All tasks in task order (AdcTask.compareTo: type, sequence number, name). */
    public Vector<AdcTask> getAllTasksOrdered() {
        Vector<AdcTask> ordered = new Vector<>(tasks);
        java.util.Collections.sort(ordered);
        return ordered;
    }

    @XmlElement
    public int getAssociatedPlcType() {
        return associatedPlcType;
    }

    @XmlElement
    public String getAuthor() {
        return author;
    }

    @XmlElement
    public boolean getAutoBackupMode() {
        return autoBackupMode;
    }

    @XmlElement
    public int getAutoSaveInterval() {
        return autoSaveInterval;
    }

    @XmlElement
    public boolean getAutoSaveMode() {
        return autoSaveMode;
    }

    @XmlElement
    public String getBackupDirectory() {
        return backupDirectory;
    }

    /** The bit histogram files, compressed, by name. */
    public HashMap<String, byte[]> getBitHistogramData() {
        return bitHistogramData;
    }

    @XmlElement
    public String getBitOfWordToken() {
        return bitOfWordToken;
    }

    @XmlTransient
    public AdcProjectLink getCommLink() {
        return commLink;
    }

    /**
     * The instructions that name each of the parts given (the named parts of a module, or a list
     * of parts), by part; a part no instruction names has an empty list. No instruction class of
     * these sources names a part, so the lists stay empty.
     */
    @SuppressWarnings("unchecked")
    public <K> Map<K, List<CustomNameInstruction>> getCustomNameInstructions(Object originalParts) {
        Collection<?> parts = (originalParts instanceof ModelObject.IdentifiableModule)
                ? ((ModelObject.IdentifiableModule) originalParts).getIdentifiableParts() : (Collection<?>) originalParts;
        Map<K, List<CustomNameInstruction>> instructions = new HashMap<>();
        parts.forEach(part -> instructions.put((K) part, new ArrayList<>()));
        return instructions;
    }

    public DataViewDataList getDataView2Data() {
        return dataView2Data;
    }

    public boolean getDirty() {
        return dirty;
    }

    public Vector getForceData() {
        return forceData;
    }

    public String getHMIPathName() {
        return hMIPathName;
    }

    /** The immediate tasks, in task order. */
    public Vector<AdcTask> getImmedTasks() {
        return tasksOfType(2);
    }

    /** The init tasks, in task order. */
    public Vector<AdcTask> getInitTasks() {
        return tasksOfType(3);
    }

    /** The instructions of the class in each task that has some. */
    public <S> Map<AdcTask, List<S>> getInstructions(Class<S> clazz) {
        Map<AdcTask, List<S>> found = new java.util.LinkedHashMap<>();
        getInstructions(false, new Class<?>[] { clazz }).forEach((task, byRung) -> found.put(task,
                byRung.values().stream().flatMap(List::stream).map(clazz::cast).collect(java.util.stream.Collectors.toList())));
        return found;
    }

    /** For each task that has some, the instructions of the classes (all others, when exclude is set) by rung. */
    public Map<AdcTask, Map<RllRung, List<AdcInstruction>>> getInstructions(boolean exclude, Class<?>[] classes) {
        Map<AdcTask, Map<RllRung, List<AdcInstruction>>> found = new java.util.LinkedHashMap<>();
        for (AdcTask task : tasks) {
            if (task.getProgram() instanceof AdcRllLadderProgram) {
                Map<RllRung, List<AdcInstruction>> byRung = ((AdcRllLadderProgram) task.getProgram()).getInstructions(exclude, classes);
                if (!byRung.isEmpty()) {
                    found.put(task, byRung);
                }
            }
        }
        return found;
    }

    @XmlElement
    public int getLoadBlock() {
        return loadBlock;
    }

    public AdcPlcLoggerData getLoggerData() {
        return loggerData;
    }

    @XmlElement
    public long getMagicNum() {
        return magicNum;
    }

    /** The project file the project is saved to, null while it has none. */
    public String getOutputFile() {
        return pathName == null || pathName.isEmpty() ? null : pathName;
    }

    public String getPathName() {
        return pathName;
    }

    /** The PID tasks, in task order. */
    public Vector<AdcTask> getPidTasks() {
        return tasksOfType(4);
    }

    public AdcPlc getPlcConfig() {
        return plcConfig;
    }

    @XmlElement
    public String getProjectKey() {
        return projectKey;
    }

    @XmlElement
    public String getProjectName() {
        return projectName;
    }

    /** Kind of the project; 0, the only kind written here, is a ladder program project. */
    public int getProjectType() {
        return projectType;
    }

    @XmlElement
    public boolean getProtection() {
        return protection;
    }

    /** The rung at the row of the ladder program of the current task (the one being edited). */
    public Object getRung(int value) {
        return ProjectManager.getCurrentTask().getProgram().getRung(value);
    }

    /** Memory the PLC keeps free for tags a run-time edit adds, by data type; the defaults until set. */
    public AdcRuntimeEditMemMap getRuntimeEditMemMap() {
        if (runtimeEditMemMap == null) {
            runtimeEditMemMap = new AdcRuntimeEditMemMap(true);
        }
        return runtimeEditMemMap;
    }

    @XmlElement
    public AdcProjectSecurity getSecurityContext() {
        return userAccountList.getSecurityContext();
    }

    /** Data size of the retentive tags together. */
    public int getSizeOfRetentiveTags() {
        return tags == null ? 0 : tags.stream().filter(AdcTag::isRetentiveMode).mapToInt(AdcTag::getDataSize).sum();
    }

    /** SRAM data read from the PLC, null when there is none. */
    public Vector<AdcPlcSramData> getSramData() {
        return sramData;
    }

    public void setSramData(Vector<AdcPlcSramData> sramData) {
        this.sramData = sramData;
    }

    /** The token between a structure tag's name and its element's, as the properties show it. */
    public String getStructureToken() {
        return ".";
    }

    /** The subtasks (run when called), in task order. */
    public Vector<AdcTask> getSubtasks() {
        return tasksOfType(1);
    }

    public SystemIdAllocator getSysIdAllocator() {
        return new SystemIdAllocator();
    }

    public Vector<AdcTag> getTags() {
        return tags;
    }

    public String getTempProjDirName() {
        return tempProjDirName;
    }

    public String getTempXferDirName() {
        return tempXferDirName;
    }

    public AdcUserAccountList getUserAccountList() {
        return userAccountList;
    }

    public Vector<AdcUserAccount> getUsers() {
        return userAccountList.getUserAccounts();
    }

    @XmlElement
    public AdcVersionId getVersionId() {
        return versionId;
    }

    public int getVersionIdIntValue() {
        return versionId == null ? 0 : versionId.getIntValue();
    }

    @XmlElement
    public int getSramUpdateTimer() {
        return sramUpdateTimer;
    }

    @XmlElement
    public int getWatchdogTimer() {
        return watchdogTimer;
    }

    /** The word histogram files, compressed, by name. */
    public HashMap<String, byte[]> getWordHistogramData() {
        return wordHistogramData;
    }

    @XmlElement
    public boolean isBitOfWordEnabled() {
        return bitOfWordEnabled;
    }

    /** Whether a project of that name, version and magic number (e.g. the one a PLC holds) is this one. */
    public boolean isIdentical(String projectName, int projectVersion, long projectMagicNum) {
        return java.util.Objects.equals(projectName, getProjectName()) && projectVersion == getVersionIdIntValue()
                && projectMagicNum == magicNum;
    }

    public boolean isProtected() {
        return protection;
    }

    public boolean isSavable() {
        return savable;
    }

    @XmlElement
    public boolean isSaveHMIFileSeparate() {
        return saveHMIFileSeparate;
    }

    @XmlElement
    public boolean isStructuresEnabled() {
        return structuresEnabled;
    }

    public static long nextMagicInt() {
        // A fresh unsigned 32-bit number; callers put it in one or both halves of a magic number.
        return java.util.concurrent.ThreadLocalRandom.current().nextInt() & 0xFFFFFFFFL;
    }

    /**
     * Makes the project's working folder ready (the folder its files are kept in while open); false
     * when it cannot be made, or when the folder its path names cannot take the project's file.
     */
    public boolean open() {
        File folder = pathName == null ? null : new File(pathName).getAbsoluteFile().getParentFile();
        return unnamed.ProjectArchiveManager.getTempProjectDir(this, true) != null
                && (folder == null || folder.isDirectory() && folder.canWrite());
    }

    /**
     * Called as a compile starts: the project keeps no record of the symbol tags a compile used,
     * so there is nothing to reset.
     */
    public void resetSymbolTagsUsed() {
    }

    public void setAssociatedPlcType(int associatedPlcType) {
        this.associatedPlcType = associatedPlcType;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAutoBackupMode(boolean autoBackupMode) {
        this.autoBackupMode = autoBackupMode;
    }

    public void setAutoSaveInterval(int autoSaveInterval) {
        this.autoSaveInterval = autoSaveInterval;
    }

    public void setAutoSaveMode(boolean autoSaveMode) {
        this.autoSaveMode = autoSaveMode;
    }

    public void setBackupDirectory(String backupDirectory) {
        this.backupDirectory = backupDirectory;
    }

    public void setBitOfWordEnabled(boolean bitOfWordEnabled) {
        this.bitOfWordEnabled = bitOfWordEnabled;
    }

    public void setBitOfWordToken(String bitOfWordToken) {
        this.bitOfWordToken = bitOfWordToken;
    }

    public void setCommLink(AdcProjectLink commLink) {
        this.commLink = commLink;
    }

    public void setDataView2Data(DataViewDataList dataView2Data) {
        this.dataView2Data = dataView2Data;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setForceData(Vector forceData) {
        this.forceData = forceData;
    }

    public void setHMIPathName(String hMIPathName) {
        this.hMIPathName = hMIPathName;
    }

    public void setLoadBlock(int loadBlock) {
        this.loadBlock = loadBlock;
    }

    public void setLoggerData(AdcPlcLoggerData loggerData) {
        this.loggerData = loggerData;
    }

    public void setMagicNum(long magicNum) {
        this.magicNum = magicNum;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setPlcConfig(AdcPlc plcConfig) {
        this.plcConfig = plcConfig;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProtection(boolean protection) {
        this.protection = protection;
    }

    public void setRuntimeMemSizes(AdcUserAccountList runtimeMemSizes) {
        this.runtimeMemSizes = runtimeMemSizes;
    }

    public void setSavable(boolean savable) {
        this.savable = savable;
    }

    public void setSaveHMIFileSeparate(boolean saveHMIFileSeparate) {
        this.saveHMIFileSeparate = saveHMIFileSeparate;
    }

    /** The security options are those of the user account list, which the CPU gets. */
    public void setSecurityContext(AdcProjectSecurity securityContext) {
        userAccountList.setSecurityContext(securityContext);
    }

    public void setSequenceNumbers(Vector<AdcTask> sequenceNumbers) {
        // The list is one scan option's tasks in their new order; each takes its position.
        for (int i = 0; i < sequenceNumbers.size(); i++) {
            sequenceNumbers.get(i).setTaskSeqNum(i);
        }
    }

    public void setStructuresEnabled(boolean structuresEnabled) {
        this.structuresEnabled = structuresEnabled;
    }

    public void setTags(Vector<AdcTag> tags) {
        this.tags = tags;
    }

    public void setTempProjDirName(String tempProjDirName) {
        this.tempProjDirName = tempProjDirName;
    }

    public void setTempXferDirName(String tempXferDirName) {
        this.tempXferDirName = tempXferDirName;
    }

    public void setUserAccountList(AdcUserAccountList userAccountList) {
        this.userAccountList = userAccountList;
    }

    /** The users are the accounts of the user account list, which the CPU gets. */
    public void setUsers(Vector<AdcUserAccount> users) {
        userAccountList.setUserAccounts(users);
    }

    public void setVersionId(AdcVersionId versionId) {
        this.versionId = versionId;
    }

    public void setWatchdogTimer(int watchdogTimer) {
        this.watchdogTimer = watchdogTimer;
    }

    public void setSramUpdateTimer(int sramUpdateTimer) {
        this.sramUpdateTimer = sramUpdateTimer;
    }

    /** Whether the tags of a type outgrow the run-time edit memory; memSpec then says which and by how much. */
    public boolean tagMemOverflow(String[] memSpec) {
        return getRuntimeEditMemMap().overflows(this, memSpec);
    }

    /** Recomputes the run-time edit memory each data type's tags take. */
    public void updateTagMemSizes() {
        getRuntimeEditMemMap().updateRuntimeMemMap(this);
    }

    /**
     * Whether the name can be given to a new task: valid and not used by another task.
     */
    public boolean validateTaskName(String taskName) {
        return validateTaskName(taskName, null);
    }

    /**
     * Whether the name can be given to the task: valid and not used by another task.
     */
    public boolean validateTaskName(String taskName, AdcTask task) {
        if (taskName == null || taskName.trim().isEmpty()) {
            return false;
        }
        AdcTask holder = findTask(taskName);
        return holder == null || holder == task;
    }

    private final Vector<AdcTask> tasks = new Vector<>();
    private final transient TagNameDictionary tagnameDictionary = new TagNameDictionary(this);
    private AdcModbusAddress modbusAddrOption = new AdcModbusAddress();
    private transient boolean backedUp;
    private Date lastModifyTime;
    private int lastTransferMode;

    @XmlElement
    public Vector<AdcTask> getTasks() {
        return tasks;
    }

    public int getSizeOfTasks() {
        return tasks.size();
    }

    public AdcTask[] getAllTasks() {
        return tasks.toArray(new AdcTask[0]);
    }

    /**
     * The tasks of the scan option, in task order.
     */
    public Vector<AdcTask> getTasksOrdered(int scanOption) {
        Vector<AdcTask> ordered = new Vector<>();
        tasks.stream().filter(t -> t.getScanOption() == scanOption)
                .sorted(java.util.Comparator.comparingInt(AdcTask::getTaskSeqNum)).forEach(ordered::add);
        return ordered;
    }

    public AdcTask findTask(String taskName) {
        return tasks.stream().filter(t -> t.getTaskName() != null && t.getTaskName().equals(taskName)).findFirst().orElse(null);
    }

    public AdcTask findTask(int taskNumber) {
        return tasks.stream().filter(t -> t.getTaskNumber() == taskNumber).findFirst().orElse(null);
    }

    public boolean removeTask(AdcTask task) {
        return tasks.remove(task);
    }

    /**
     * Dictionary of the project's tags.
     */
    public TagNameDictionary getTagnameDictionary() {
        return tagnameDictionary;
    }

    /**
     * Position of the tag in the project's tag list, or -1.
     */
    public int findTagIndex(AdcTag tag) {
        return getTags() != null ? getTags().indexOf(tag) : -1;
    }

    @XmlElement
    public AdcModbusAddress getModbusAddrOption() {
        return modbusAddrOption;
    }

    public void setModbusAddrOption(AdcModbusAddress modbusAddrOption) {
        this.modbusAddrOption = modbusAddrOption;
    }

    public boolean hasBeenBackedUp() {
        return backedUp;
    }

    public void setBackedUp(boolean backedUp) {
        this.backedUp = backedUp;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setLastTransferMode(int lastTransferMode) {
        this.lastTransferMode = lastTransferMode;
    }

    /**
     * Name of the project file, without its folder.
     */
    public String getFileName() {
        return getPathName() != null ? new File(getPathName()).getName() : null;
    }

    public boolean matchesProjectKey(UUID key) {
        return key != null && key.toString().equals(getProjectKey());
    }
}
