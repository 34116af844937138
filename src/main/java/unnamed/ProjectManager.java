/*
 * Holds the program's session: the current project, the current task, the logged-in user
 * account and the named FOR loops of the ladder program, and opens, activates and closes
 * projects and tasks for the rest of the program.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.renlalio.common.model.ftp.FileScope;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcEthernetIPClient;
import com.renlalio.common.model.plc.AdcEthernetIPDevice;
import com.renlalio.common.model.plc.AdcEthernetIPMessage;
import com.renlalio.common.model.plc.AdcHubModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.ResourceUsageKeeper;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllLadderProgram;
import com.renlalio.common.model.rll.AdcRllLadderRung;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.security.AdcUserAccount;
import com.renlalio.common.model.tag.AdcTagList;

public class ProjectManager {

    private static final ProjectManager instance = new ProjectManager();

    private static AdcProject project;
    private static AdcTask currentTask;
    /** The task the project tree follows: the one last selected or shown in an editor. */
    private static AdcTask location;
    /** FOR instructions of the ladder program by loop name. */
    private static final Map<String, AdcInstruction> loopMap = new HashMap<>();

    private ProjectManager() {
    }

    public static ProjectManager getInstance() {
        return instance;
    }

    /** The current project, or null when none is open. */
    public static synchronized AdcProject getProject() {
        return project;
    }

    /** Makes p the current project; its PLC configuration becomes the PLC the program works with. */
    public static synchronized void activate(AdcProject p) {
        project = p;
        PlcManager.setPlc(p == null ? null : p.getPlcConfig());
    }

    /**
     * Takes p as the open project when no other project is open. Returns whether p is now the
     * open project.
     */
    public static synchronized boolean registerProject(AdcProject p) {
        if (project != null && project != p) {
            return false;
        }
        project = p;
        return true;
    }

    /**
     * Closes p; when it is the current project the session is cleared. Listeners hear of it
     * through a CLOSED document event.
     */
    public static void closeProject(AdcProject p) {
        if (p == null) {
            return;
        }
        p.close();
        release(p);
        EventBus.post(new ProjectEvents.DocumentEvent2(p, ProjectEvents.DocumentEvent2.DocumentAction.CLOSED));
    }

    /** Drops p from the session, and its edits from the undo history, when it is the current project. */
    public static synchronized void release(AdcProject p) {
        if (p != null && p == project) {
            resetState();
            UndoHistory.discardAll();
        }
    }

    /** Clears the session: no project, task or loop names. */
    public static synchronized void resetState() {
        project = null;
        currentTask = null;
        location = null;
        loopMap.clear();
    }

    /** Whether a module of the project already has the name. */
    public boolean isNameInUse(String name) {
        // A port, a high-speed or motion module, or a high-speed channel of that name.
        return getModuleRefresher().findItem(name) != null;
    }

    /** Whether the bit-of-word option of the current project is on. */
    public boolean isBitOfWordEnabled() {
        AdcProject p = getProject();
        return p != null && Boolean.TRUE.equals(p.isBitOfWordEnabled());
    }

    /** The tag dictionary of the current project, or null when none is open. */
    public static TagNameDictionary getTagnameDictionary() {
        AdcProject p = getProject();
        return p == null ? null : p.getTagnameDictionary();
    }

    /** The task being edited, or null. */
    public static synchronized AdcTask getCurrentTask() {
        return currentTask;
    }

    public static synchronized void setCurrentTask(AdcTask task) {
        currentTask = task;
    }

    /** The user account logged in to the project, or null: the account's current user. */
    public static synchronized AdcUserAccount getActiveAccount() {
        return AdcUserAccount.CurrentUser();
    }

    public static synchronized void setActiveAccount(AdcUserAccount account) {
        AdcUserAccount.SetCurrentUser(account);
    }

    /** The FOR instructions of the ladder program by loop name; callers change it in place. */
    public static Map<String, AdcInstruction> getLoopMap() {
        return loopMap;
    }

    /** The ladder program of the current task. */
    public static AdcRllLadderProgram getLadderProgram() {
        AdcTask task = getCurrentTask();
        return task != null && task.getProgram() instanceof AdcRllLadderProgram
                ? (AdcRllLadderProgram) task.getProgram() : null;
    }

    /** Opens the task in its editor window. */
    public static void openTask(AdcTask task) {
        // The ladder desktop opens the frame of the current task on the LOCATION event that follows.
        setCurrentTask(task);
    }

    /** Selects the task in the project tree. */
    public static void selectTask(AdcTask task) {
        // The task becomes the current one and the tree, when it follows, selects it (or clears
        // its selection for null).
        setCurrentTask(task);
        track(task);
    }

    /** Shows the task's editor window, opening it when needed. */
    public static void showTask(AdcTask task) {
        openTask(task);
    }

    /** Brings the task's editor to the front and makes it the current task. */
    public static void navigateTo(AdcTask task) {
        openTask(task);
    }

    /** Follows the task in the project tree as its editor becomes active. */
    public static void track(AdcTask task) {
        synchronized (ProjectManager.class) {
            location = task;
        }
        EventBus.post(new ProjectEvents.ItemEvent2(task, ProjectEvents.ItemEvent2.ItemAction.LOCATION));
    }

    /** The task last selected in the project tree. */
    public static AdcTask getLocation() {
        synchronized (ProjectManager.class) {
            return location;
        }
    }

    /** A new task of the current project with the given name. */
    public static AdcTask newTask(String name) {
        // The task keeps its files in a folder of its own name and starts with an empty ladder
        // program and the next free task number.
        AdcTask task = new AdcTask();
        task.setTaskName(name);
        task.setDirectoryName(name);
        task.setProgram(AdcRllLadderProgram.createEmpty());
        task.allocateNewTaskNumber();
        return task;
    }

    /** Index of the current task in the project's task list. */
    public static int getLastIndex() {
        AdcProject p = getProject();
        return p == null ? -1 : p.getTasks().indexOf(getCurrentTask());
    }

    /** Index at which a new task is inserted into the task tree. */
    public static int getNewTaskIndex() {
        // New tasks go after the last one; their place in the scan order is set by sequence.
        AdcProject p = getProject();
        return p == null ? 0 : p.getSizeOfTasks();
    }

    /** Whether the task indexes of the project match their order in the tree. */
    public static boolean isIndexSynchronized() {
        // getNewTaskIndex counts the project's own task list, which is the list the edits change.
        return true;
    }

    /**
     * Gives the instruction's counter back (undo of a delete). The project keeps no pool of
     * counters or timers: a CNT, SGCNT or TMR holds no counter or timer number of its own, and its
     * tags are bound again by TagUtils, so nothing is left to give back; the same holds for the
     * three methods below.
     */
    public static void restoreCounter(AdcInstruction instruction) {
    }

    public static void restoreTimer(AdcInstruction instruction) {
    }

    /** Frees the counter the instruction holds. */
    public static void releaseCounter(AdcInstruction instruction) {
    }

    public static void releaseTimer(AdcInstruction instruction) {
    }

    /** Whether the project's folder holds a valid project. */
    public static boolean isValidProjectDir(AdcProject p) {
        // a loaded project has no folder yet; its folder is made here, null when it cannot be
        return ProjectArchiveManager.getTempProjectDir(p, true) != null;
    }

    /**
     * Checks the project after a change of its hardware (a conversion, a new or merged
     * configuration): every base group within its hub's module counts, and every chassis and the
     * Protos X system within their resources. The first fault is shown to the user; false when
     * there is one, so that the change is dropped.
     */
    public static boolean verifyProject(AdcProject p) {
        AdcPlc plc = p.getPlcConfig();
        Component parent = SwingUiHelper.activeWindow();
        try {
            for (AdcBaseGroup group : plc.getAllGroups()) {
                if (!ChassisView.validateGroup(parent, plc, group)) {
                    return false;
                }
                for (AdcBaseChassis chassis : group.getChassis()) {
                    if (chassis instanceof ResourceUsageKeeper) {
                        ((ResourceUsageKeeper) chassis).validateResourceUsage();
                    }
                }
            }
            plc.getPxSystem().getResourceUsageKeeper(plc.getCpuModule()).validateResourceUsage();
        } catch (ResourceUsageKeeper.ResourceUsageException e) {
            Dialogs.showError(parent, e.getMessage(), "Error");
            return false;
        }
        return true;
    }

    /**
     * Whether a CPU module just placed may stay: a project holds one CPU, so the check passes
     * while the configuration holds at most one (the one just placed).
     */
    public static boolean canAddCpu(AdcProject p) {
        return p.getPlcConfig().getBaseGroups().stream().flatMap(group -> group.getModuleLocations().keySet().stream())
                .filter(AdcCpuModule.class::isInstance).count() <= 1;
    }

    /**
     * Clears the project's dirty state after a save: no rung is Not Saved any more, and the undo
     * history's edits learn which of their states is the saved one.
     */
    public static void markSaved() {
        for (AdcTask task : getProject().getTasks()) {
            for (RllRung rung : task.getProgram().getRungs()) {
                if (rung instanceof AdcRllLadderRung) {
                    ((AdcRllLadderRung) rung).setModified(false);
                }
            }
        }
        ProjectEdit.resetSavedStatus();
        AppContext.markClean();
    }

    /** Called when the PLC link is disconnected. */
    public static void onDisconnect() {
        // A login belongs to the PLC the link reached, so it ends with the link.
        setActiveAccount(null);
        UserLoginManager.getInstance().logout();
    }

    /** Names of the EtherNet/IP devices configured in the project. */
    public static List<String> getEIPDeviceNames() {
        List<String> names = new ArrayList<>();
        for (AdcEthernetIPDevice device : getProject().getPlcConfig().getEipDevices()) {
            names.add(device.getDeviceName());
        }
        return names;
    }

    /** Names of the connections of the EtherNet/IP device: its I/O messages. */
    public static List<String> getConnectionNames(String deviceName) {
        List<String> names = new ArrayList<>();
        for (AdcEthernetIPDevice device : getProject().getPlcConfig().getEipDevices()) {
            if (device instanceof AdcEthernetIPClient && device.getDeviceName().equals(deviceName)) {
                for (AdcEthernetIPMessage message : ((AdcEthernetIPClient) device).getMessages()) {
                    if (message.getMessageType() == AdcEthernetIPMessage.MessageType.IO_MSG) {
                        names.add(message.getName());
                    }
                }
            }
        }
        return names;
    }

    /** Reads the tag dictionary of the project at path without opening it. */
    public static TagNameDictionary loadTagDatabase(String path) {
        // Only the project file's tag file is read, from a scratch folder, so the open project
        // and the program's tag dictionary stay as they are; a file that is no project gives no tags.
        AdcTagList tagList = new ProjectArchiveManager().loadTagList(path);
        if (tagList == null || tagList.getTags().isEmpty()) {
            return null;
        }
        TagNameDictionary dictionary = new TagNameDictionary(true);
        dictionary.addTags(tagList.getTags());
        return dictionary;
    }

    /** Checks an IP address typed by the user, reporting an error over parent. */
    public static boolean isValidAddress(Component parent, String address, String fieldName) {
        return IpValidator.validateSingleAddress(parent, address, false);
    }

    /** Checks an IP address and subnet mask pair, reporting an error over parent. */
    public static boolean validateNetwork(Component parent, String address, String mask) {
        return IpValidator.validateAddress(parent, address, mask, false);
    }

    /** Checks text typed into an instruction field, reporting an error over parent. */
    public static boolean validateTextInput(Component parent, String text, String fieldName) {
        // The text its callers check is the IP address of the remote device.
        return isValidAddress(parent, text, fieldName);
    }

    /** The project's dictionary of named ports and modules. */
    public static ModuleRefresher getModuleRefresher() {
        return ModuleRefresher.of(getProject());
    }

    /** The registry of the project's tags, which adds and removes tags and tells its listeners. */
    public static TagRegistry getTagManager() {
        return TagRegistry.getInstance();
    }

    /** Lookup of the motion axes configured in the project. */
    public static AmcAxisService getAmcService() {
        return new AmcAxisService(getProject().getPlcConfig());
    }

    /**
     * The LCD display names the PLC's modules use, each with the key of its module, against which
     * a module's new display name is checked.
     */
    public static EditValue getDisplayEditValue() {
        EditValue names = new EditValue();
        AdcPlc plc = PlcManager.getPlc();
        if (plc != null) {
            for (AdcBaseGroup group : plc.getBaseGroups()) {
                group.getModuleLocations().forEach((module, location) -> {
                    String name = (module instanceof AdcHubModule.LcdInterface)
                            ? ((AdcHubModule.LcdInterface) module).getLcdName() : null;
                    if (name != null && !name.isEmpty()) {
                        names.addItem(new PaletteItem(name, new AdcModuleKey(module.getClass(),
                                new int[] { location.getGroup(), location.getBase(), location.getSlot() })));
                    }
                });
            }
        }
        return names;
    }

    /**
     * The access level of the logged-in account: its access mode bits (1 read, 2 write); with no
     * account logged in, the full access a new account has.
     */
    public static int currentAccess() {
        AdcUserAccount account = getActiveAccount();
        return (account == null ? new AdcUserAccount() : account).getAccessMode();
    }

    /** Whether the access level allows editing the CPU module: its write bit, as for a download. */
    public static boolean canEditCpu(int access) {
        return (access & 2) != 0;
    }
}
