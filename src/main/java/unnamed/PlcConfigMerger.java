/*
 * Reconciles an admin PLC model with an oper PLC model by walking the difference list from
 * mergeService, asking the user about each entry and applying accepted changes to the admin PLC as
 * undoable edits. merge() wraps applyMerge() in a rollback group with the model provider locked;
 * applyMerge() validates the entries, dispatches each unresolved one through a switch, and either
 * ends the group or cancels it. The helpers share the differences list and mark dependent entries
 * resolved so the main loop skips them. The yes/no-to-all flags, changesConfirmed and skippedCount
 * carry prompt state and the final warning across the whole merge.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcCpuModule;
import com.renlalio.common.model.plc.AdcGsDriveModule;
import com.renlalio.common.model.plc.AdcLinkModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.plc.BlockResourceUsageKeeper;
import com.renlalio.common.model.plc.PowerSupply;
import com.renlalio.common.model.plc.amc.AdcAmcModule;
import com.renlalio.common.model.plc.px.PxChassis;
import com.renlalio.common.model.plc.px.PxGroup;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemGroup;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.Window;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

import unnamed.DiffEntry.DiffType;

/**
 * Merges the configuration of the oper PLC into the admin PLC.
 */
public class PlcConfigMerger
{
    /**
     * Set when the user picks the second dialog option; from then on confirmAction returns true
     * without showing a dialog.
     */
    private boolean yesToAll = false;
    /**
     * Set by the fourth dialog option; later confirmAction calls return false without a dialog, so
     * every remaining change is declined.
     */
    private boolean noToAll = false;
    /**
     * Becomes true on the first accepted prompt. applyMerge only ends the undo group when this is
     * set, so a merge where every prompt is declined still returns null.
     */
    private boolean changesConfirmed = false;
        
    private Window parentWindow;
    private AdcPlc adminPlc;
    private AdcPlc operPlc;
    private SystemGroup mergeService;
    private AdcProject project;
    /**
     * Filled by applyMerge and read by nearly every helper; entries are never added or removed
     * after that, only their resolved flag and, in resolveSlotModule, their type change.
     */
    private List<DiffEntry> differences;
    /**
     * Counted up only by the power-supply and module branches when a change is refused,
     * unsupported or invalid; warnIfConfigMismatch resets it to 0 after warning.
     */
    private int skippedCount = 0;  // -1 = merge was cancelled
    
    /**
     * Constructor
     * @param ownerWindow Parent window for dialogs
     * @param adminPlc Admin PLC
     * @param operPlc Oper PLC
     * @param mergeService Computes the differences between the two PLCs
     */
    public PlcConfigMerger(Window ownerWindow, AdcPlc adminPlc, AdcPlc operPlc, SystemGroup mergeService)
    {
        this.parentWindow = ownerWindow;
        this.adminPlc = adminPlc;
        this.operPlc = operPlc;
        this.mergeService = mergeService;
        
        // The project is captured once at construction and used for every validateProject call and
        // module reference check during the merge.
        this.project = AppContext.getCurrentProject();
    }

    /**
     * Execute the merging of the two PLC objects.
     * @return The admin PLC, or null if the merge was cancelled
     */
    public AdcPlc merge()
    {
        // The return value travels out of the lambda through a one-element array, because a
        // captured local must be effectively final; result stays null unless applyMerge runs and
        // returns the admin PLC.
        ModelProvider modelProvider = ModelProvider.getInstance();
        AdcPlc[] result = new AdcPlc[] { null };
        // applyMerge is the body of the rollback group, passed after the lock and unlock callbacks
        // on the model provider.
        UndoHistory.beginRollbackGroup("Merge Configuration",
                null, () -> modelProvider.lock(true),
                () -> modelProvider.unlock(),
                () -> result[0] = applyMerge());
        return result[0];
    }
    
    /**
     * Returns the admin PLC when the group is ended, or null after setting skippedCount to -1 and
     * cancelling the group; an empty difference list returns the admin PLC without any prompt.
     */
    private AdcPlc applyMerge()
    {
        differences = mergeService.computeDiffs(adminPlc, operPlc);
        if (differences.isEmpty())
        {   // nothing to change, cancel the undo group
            UndoHistory.cancelGroup();
            return adminPlc;
        }
        // Must run before the loop: entries it marks resolved (invalid chassis, invalid slot-0
        // modules and everything behind them) are skipped below.
        validateDifferences(differences);

        // The opening actions go in the second argument with the first left null; the closing
        // block after the loop fills the first argument and leaves the second null.
        UndoHistory.performActions(null,
                () -> {
                    warnIfConfigMismatch();
                    resetResourceUsage();
                    EventBus.post(new ProjectEvents.ConfigEvent(adminPlc,
                            ProjectEvents.ConfigEvent.ConfigType.IO_CONFIG));
                    });
        // Entries may already be resolved when reached, because an accepted group or chassis
        // change earlier in the list resolves every entry it covers.
        for (DiffEntry d : differences)
        {
            if (d.isResolved())
                continue;

            DiffType diffType = d.getType();
            int group = d.getGroupNumber();
            int chassisNum = d.getChassisNumber();
            int slot = d.getSlotNumber();
            int node = d.getDriveNode();
            // The payload types depend on the diff type: Integer module ids for chassis, power
            // supply, module and drive entries, PxGroup objects for the PX entries.
            Object valA = d.getAdminValue();
            Object valO = d.getOperValue();

            switch (diffType)
            {
                case NEW_BASEGROUP:
                {
                    // The model class of the oper module at chassis 1, slot 0 decides whether the
                    // admin CPU can host this remote group at all.
                    AdcModuleDefine.ModelDef operModelDef =
                            AdcModuleDefine.getModelDef(
                                    operPlc.getOperModuleId(group, 1, 0));
                    // The break runs only when the CPU supports the model and runWithConfirm
                    // reports success; any other path falls through to resolving the whole group.
                    if (adminPlc.getCpuModule().supportsModel(operModelDef.getModelClass()))
                        if (runWithConfirm(
                                () -> addRemoteBaseGroup(group),
                                "CFG_BASEGROUP_MISSING",
                                group, 0, 0, 0))
                            break;

                    // Admin CPU does not support group type or config failed
                    // Mark all changes to this group as resolved
                    for (DiffEntry dd : differences)
                        if (dd.getGroupNumber() == group)
                            dd.setResolved(true);

                    break;
                }
                case MISSING_BASEGROUP:
                    // The group is checked first because an earlier entry may already have removed
                    // it; no skip is counted when it is absent or the user declines.
                    if (adminPlc.getBaseGroup(group) != null
                            && confirmAction(
                                    ResourceLoader.getString(
                                            "apps/uilabels/AdcPlcComparator",
                                            "PHY_BASEGROUP_MISSING",
                                            group)))
                        removeBaseGroup(group);
                    break;

                case DUPLICATE_BASEGROUP:
                {
                    // Reports only; nothing is changed, resolved or counted.
                    showMessage("RG_DUPS_TITLE", "RG_DUPLICATES", group);
                    break;
                }
                case NEW_CHASSIS:
                {
                    // Whether the new chassis can be added depends on the slot-0 module of the
                    // chassis before it; for chassis 3 that is slot 0 of chassis 2, which must be
                    // a link module that supports the oper model.
                    int operModId = (Integer) valO;
                    AdcBaseGroup bg = adminPlc.getBaseGroup(group);
                    AdcModule cpuModule = bg.getAdminModule(chassisNum - 1, 0);
                    if (cpuModule instanceof AdcLinkModule &&
                            ((AdcLinkModule) cpuModule).supportsExpansion(
                                    AdcModuleDefine.getModelDef(operModId)))
                    {
                        if (runWithConfirm(
                                () -> addChassis(group, chassisNum, operModId),
                                "CFG_CHASSIS_MISSING",
                                group, chassisNum, 0, operModId))
                            break;
                    }

                    // CPU does not support expansion type or config failed
                    // Mark all changes to this and following chassis as resolved
                    for (DiffEntry dd : differences)
                        if (dd.getGroupNumber() == group
                                && dd.getChassisNumber() >= chassisNum)
                            dd.setResolved(true);

                    break;
                }
                case MISSING_CHASSIS:
                    // On acceptance removeChassisFrom drops this chassis and every later one, and
                    // with chassisNum 1 the whole group.
                    if (adminPlc.getBaseChassis(group, chassisNum) != null
                            && confirmAction(
                                    ResourceLoader.getString(
                                            "apps/uilabels/AdcPlcComparator",
                                            "PHY_CHASSIS_MISSING",
                                            group,
                                            chassisNum,
                                            AdcModuleDefine
                                                    .getPartNumber((Integer) valA))))
                    {
                        removeChassisFrom(group, chassisNum);
                    }
                    break;

                case DIFFERENT_CHASSIS:
                {
                    // bg may be null here; that case is handled below by offering to add the whole
                    // remote group.
                    AdcBaseGroup bg = adminPlc.getBaseGroup(group);
                    int operId = (Integer) valO;

                    AdcModuleDefine.ModelDef operModuleDef =
                            AdcModuleDefine.getModelDef(
                                    operPlc.getOperModuleId(group, chassisNum, 0));
                    AdcCpuModule cpuModule = adminPlc.getCpuModule();
                    AdcModule adminCpu;
                    // Chassis 1 of the local group (group 0 or less) is always accepted, chassis 1
                    // of a remote group needs CPU support for the oper model class, and later
                    // chassis need a link module in slot 0 of the previous chassis that supports
                    // expansion with the oper model. When this fails nothing is resolved or
                    // counted.
                    if (chassisNum <= 1 ?
                            (group <= 0 ? true : cpuModule
                                    .supportsModel(operModuleDef.getModelClass()))
                            : ((adminCpu = bg.getAdminModule(chassisNum - 1, 0)) != null
                            && adminCpu instanceof AdcLinkModule
                            && ((AdcLinkModule) adminCpu)
                                    .supportsExpansion(operModuleDef)))
                    {
                        if (bg == null)
                        {
                            if (confirmAction(
                                    ResourceLoader.getString(
                                            "apps/uilabels/AdcPlcComparator",
                                            "CFG_BASEGROUP_MISSING",
                                            group)))
                            {
                                addRemoteBaseGroup(group);
                            }
                        }
                        else if (confirmAction(
                                ResourceLoader.getString(
                                        "apps/uilabels/AdcPlcComparator",
                                        "CHASSIS_MISMATCH",
                                        group,
                                        chassisNum,
                                        AdcModuleDefine
                                                .getPartNumber((Integer) valA),
                                        AdcModuleDefine
                                                .getPartNumber((Integer) valO))))
                        {
                            // If the existing admin chassis accepts the oper model it is replaced
                            // in place with its slots updated; otherwise it is removed and a fresh
                            // chassis is built from the oper id.
                            if (bg.getBaseChassis(chassisNum).supportsModel(operModuleDef))
                                updateChassisSlots(group, chassisNum);
                            else
                            {
                                removeChassis(group, chassisNum);
                                addChassis(group, chassisNum, operId);
                            }
                        }
                    }
                    break;
                }

                // A new supply and a different supply share one path; only the message differs,
                // chosen by whether the chassis already has a supply.
                case NEW_POWER_SUPPLY:
                case DIFFERENT_POWER_SUPPLY:
                {
                    int operId = (Integer) valO;

                    AdcBaseGroup bg = adminPlc.getBaseGroup(group);
                    AdcBaseChassis bc = bg.getBaseChassis(chassisNum);
                    PowerSupply origPs = bc.getPowerSupply();

                    String partNumber = AdcModuleDefine.getPartNumber(operId);
                    String msgKey;
                    List<Object> params;
                    if (origPs == null)
                    {
                        msgKey = "CFG_PS_NOT_CONFIG";
                        params = Arrays.asList(group, chassisNum, partNumber);
                    }
                    else
                    {
                        msgKey = "PS_MISMATCH";
                        params = Arrays.<Object> asList(group, chassisNum,
                                origPs.getPartNumber(), partNumber);
                    }
                    // An unsupported supply model is counted as skipped without asking; the
                    // short-circuit means the prompt appears only for supported models.
                    if (!bc.supportsModel(
                            AdcModuleDefine.getModelDef(operId))
                            || !confirmAction(
                                    ResourceLoader.getString(
                                            "apps/uilabels/AdcPlcComparator",
                                            msgKey, params.toArray())))
                    {
                        ++skippedCount;
                        break;
                    }

                    PowerSupply plcObject =
                            (PowerSupply) AdcModuleDefine
                                    .createModelObject(operId);

                    // The list holds the old supply first and the new one second; the old one is
                    // null for a new supply, which the edit uses to decide the event it posts.
                    changePowerSupply(bg, bc,
                            Arrays.asList(origPs, plcObject));
                    break;
                }

                case MISSING_POWER_SUPPLY:
                {
                    // Removing is done by passing null as the new supply; the existing supply's
                    // part number is shown in the prompt.
                    AdcBaseGroup bg = adminPlc.getBaseGroup(group);
                    AdcBaseChassis bc = bg.getBaseChassis(chassisNum);
                    PowerSupply ps = bc.getPowerSupply();
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "PHYS_PS_NOT_CONFIG",
                                    new Object[] { group, chassisNum,
                                            ps.getPartNumber() })))
                    {
                        ++skippedCount;
                        break;
                    }

                    changePowerSupply(bg, bc,
                            Arrays.<PowerSupply> asList(ps, null));
                    break;
                }
                case INVALID_POWER_SUPPLY:
                {
                    // Counted as skipped so the closing mismatch warning can appear.
                    showMessage("ERROR", "INVALID_PS", group, chassisNum, slot);
                    ++skippedCount;
                    break;
                }
                case NEW_MODULE:
                {
                    int operId = (Integer) valO;
                    AdcBaseGroup bg = adminPlc.getBaseGroup(group);
                    AdcBaseChassis bc = bg.getBaseChassis(chassisNum);

                    // runWithConfirm places the module first and then prompts; a declined or
                    // invalid result rolls the placement back, and resolveSlotModule then
                    // re-examines the slots that lie beyond this chassis's shared slot range.
                    if (!bc.supportsModel(AdcModuleDefine.getModelDef(operId))
                            || !runWithConfirm(
                                    () -> setModule(bg, bc, slot,
                                            (AdcModule) AdcModuleDefine
                                                    .createModelObject(
                                                            operId)),
                                    "SLOT_NOT_CONFIG", group, chassisNum, slot, operId))
                    {
                        resolveSlotModule(group, chassisNum, slot);
                        ++skippedCount;
                    }
                    break;
                }
                case MISSING_MODULE:
                {
                    // adminModule can be null when an earlier change already emptied the slot; the
                    // short-circuit then skips the prompt and counts a skip instead of reading a
                    // part number from null.
                    AdcModule adminModule =
                            adminPlc.getAdminModule(group, chassisNum, slot);
                    if (adminModule == null
                            || !confirmAction(
                                    ResourceLoader.getString(
                                            "apps/uilabels/AdcPlcComparator",
                                            "PHYS_SLOT_NOT_CONFIG",
                                            group, chassisNum, slot,
                                            adminModule.getPartNumber())))
                    {
                        ++skippedCount;
                        break;
                    }
                    // The return value of removeModule is not checked; resolveSlotModule runs
                    // after it either way.
                    removeModule(group, chassisNum, slot);
                    resolveSlotModule(group, chassisNum, slot);
                    break;
                }
                case DIFFERENT_MODULE:
                {
                    int operId = (Integer) valO;
                    AdcBaseChassis bc =
                            adminPlc.getBaseChassis(group, chassisNum);
                    if (bc.supportsModel(AdcModuleDefine.getModelDef(operId)))
                    {
                        // The module object is created before the prompt so the message key can
                        // depend on whether it is a CPU module.
                        AdcModule plcModule =
                                (AdcModule) AdcModuleDefine
                                        .createModelObject(operId);
                        if (confirmAction(
                                ResourceLoader.getString(
                                        "apps/uilabels/AdcPlcComparator",
                                        plcModule instanceof AdcCpuModule
                                                ? "CPU_MISMATCH"
                                                : "SLOT_MISMATCH",
                                        group, chassisNum, slot,
                                        AdcModuleDefine
                                                .getPartNumber((Integer) valA),
                                        AdcModuleDefine
                                                .getPartNumber(operId))))
                        {
                            replaceModule(group, chassisNum, slot, plcModule);
                            break;
                        }
                    }
                    // Reached when the chassis does not support the oper model or the user
                    // declines.
                    ++skippedCount;
                    break;
                }
                case INVALID_MODULE:
                {
                    // The message uses the oper slot number, while resolving uses the admin slot
                    // number.
                    showMessage("ERROR", "INVALID_MODULE",
                            group, chassisNum, d.getOperSlot());
                    resolveSlotModule(group, chassisNum, slot);
                    ++skippedCount;
                    break;
                }
                // Drive entries are located by node number, not by group, chassis or slot.
                case NEW_GSDRIVE:

                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "CFG_GSDRIVE_MISSING",
                                    node, AdcModuleDefine.getPartNumber((Integer) valO))))
                        break;
                    addGsDrive(node, (Integer) valO);
                    break;
                case MISSING_GSDRIVE:
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "PHY_GSDRIVE_MISSING",
                                    node, AdcModuleDefine.getPartNumber((Integer) valA))))
                        break;
                    removeGsDrive(node);
                    break;
                // A different drive is applied with the same call as a new one, using the oper
                // module id.
                case DIFFERENT_GSDRIVE:
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "GSDRIVE_MISMATCH",
                                    node,
                                    AdcModuleDefine.getPartNumber((Integer) valA),
                                    AdcModuleDefine.getPartNumber((Integer) valO))))
                        break;
                    addGsDrive(node, (Integer) valO);
                    break;
                // Drive errors and duplicates are only reported; they do not add to skippedCount.
                case INVALID_GSDRIVE:
                    showMessage("ERROR", "INVALID_GSDRIVE",
                            d.getDriveNode(), d.getOperValue());
                    break;
                case DUPLICATE_GSDRIVE:
                    showMessage("GSDRIVE_DUPS_TITLE",
                            "GSDRIVE_DUPLICATES", d.getDriveNode());
                    break;
                case NEW_PX_GROUP:
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "CFG_PX_GROUP_MISSING",
                                    group)))
                        break;
                    // The oper PxGroup object carried by the entry is added to the admin PX system
                    // as is.
                    addPxGroup((PxGroup) valO);
                    break;
                case MISSING_PX_GROUP:
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "PHY_PX_GROUP_MISSING",
                                    group)))
                        break;
                    removePxGroup((PxGroup) valA);
                    break;
                case DIFFERENT_PX_GROUP:
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "PX_GROUP_MISMATCH",
                                    group)))
                        break;
                    // The oper group is passed in; replacePxGroup looks up the admin group with
                    // the same number and rewrites its modules.
                    replacePxGroup((PxGroup) valO);
                    break;
                case NEW_AMC:
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "CFG_AMC_MISSING",
                                    group)))
                        break;
                    // The AMC module id comes from chassis 1, slot 1 of the oper group, and the
                    // group number becomes the module's node number.
                    AdcAmcModule paModule =
                            (AdcAmcModule) AdcModuleDefine
                                    .createModelObject(
                                            operPlc.getOperModuleId(group, 1, 1));
                    paModule.setNodeNumber(group);
                    UndoHistory.performAndPost(new AmcModuleAddEdit(adminPlc, paModule));
                    break;
                case MISSING_AMC:
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "PHYS_AMC_MISSING",
                                    group)))
                        break;
                    UndoHistory.performAndPost(new AmcModuleDeleteEdit(adminPlc, adminPlc.getCpuModule(), group));
                    break;
                case DIFFERENT_AMC:
                    // The new id is read before the prompt because its part number is shown next
                    // to the admin module's part number.
                    int modId = operPlc.getOperModuleId(group, 1, 1);
                    if (!confirmAction(
                            ResourceLoader.getString(
                                    "apps/uilabels/AdcPlcComparator",
                                    "AMC_MISMATCH",
                                    new Object[] { group,
                                            adminPlc.getAmcModule(group).getPartNumber(),
                                            AdcModuleDefine.getPartNumber(modId) })))
                        break;
                    // paModule is the variable declared in the NEW_AMC case; switch cases share
                    // one scope.
                    paModule = (AdcAmcModule) AdcModuleDefine.createModelObject(modId);
                    paModule.setNodeNumber(group);
                    UndoHistory.performAndPost(new AmcModuleAddEdit(adminPlc, paModule));
                    break;
            }
        }

        // Without any accepted prompt the method goes straight to cancelling, even if nothing
        // failed.
        if (changesConfirmed)
        {
            UndoHistory.performActions(
                    () -> {
                        resetResourceUsage();
                        EventBus.post(new ProjectEvents.JobResultEvent(adminPlc,
                                ProjectEvents.JobResultEvent.JobResult.COMPLETED));
                        EventBus.post(new ProjectEvents.ConfigEvent(adminPlc,
                                        ProjectEvents.ConfigEvent.ConfigType.IO_CONFIG));
                        },
                    null);
            // A final project validation decides between ending and cancelling the group, even
            // after changes were accepted.
            if (AppContext.validateProject(project))
            {   // End the undo group
                UndoHistory.endGroup();
                // Shown after the group ends, only if something was skipped and the local chassis
                // 1 does not have fixed slots.
                warnIfConfigMismatch();
                return adminPlc;
            }
        }
        // Also reached when no prompt was accepted or the last validation fails, so callers see
        // null in all three cases.
        skippedCount = -1;
        UndoHistory.cancelGroup();
        return null;
    }
    
    /**
     * Walks the chassis of both the regular base groups and the PX system; chassis that do not
     * implement BlockResourceUsageKeeper are left alone. It runs at both ends of the merge and
     * after every tentative change in runWithConfirm.
     */
    private void resetResourceUsage()
    {
        // Reset resource usage of every chassis
        Stream.of(adminPlc.getBaseGroups(), adminPlc.getPxSystem())
                .flatMap(c -> c.stream())
                .flatMap(bg -> bg.getChassis().stream())
                .filter(bc -> bc instanceof BlockResourceUsageKeeper)
                .forEach(bc -> ((BlockResourceUsageKeeper) bc).resetResourceUsage());
    }
    
    /**
     * Returns true for Yes or Yes to All and false for No, No to All or a closed dialog; once
     * either to-all flag is set, no dialog appears for the rest of the merge.
     */
    private boolean confirmAction(String msg)
    {
        if (yesToAll)
            return true;
        if (noToAll)
            return false;
        
        // ProgressDialog.hideCurrent and showCurrent bracket the modal dialog.
        ProgressDialog.hideCurrent();
        Object options[] = new Object[] {
            ResourceLoader.getString("apps/uilabels/AdcPlcComparator", "YES"),
            ResourceLoader.getString("apps/uilabels/AdcPlcComparator", "YES_TO_ALL"),
            ResourceLoader.getString("apps/uilabels/AdcPlcComparator", "NO"),
            ResourceLoader.getString("apps/uilabels/AdcPlcComparator", "NO_TO_ALL")
        };
        // The default button is options[2], so pressing Enter declines.
        int response = JOptionPane.showOptionDialog(parentWindow,
                msg,
                ResourceLoader.getString("apps/uilabels/AdcPlcComparator", "MERGE_TITLE"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[2]);
        ProgressDialog.showCurrent();

        boolean result = false;
        // The response is the index into options; a closed dialog gives -1 and lands in default,
        // returning false.
        switch (response)
        {
            default:
                break;
            case 3:
                noToAll = true;
                break;
            // Falls through into the Yes case so Yes to All also accepts the current prompt.
            case 1:  // means yesToAll
                yesToAll = true;
            case 0:  // means yes
                result = true;
                // post the completion event once, on the first confirmed change
                if (!changesConfirmed)
                {
                    // Registered with the undo manager in the second argument, once per merge, as
                    // the changesConfirmed check ensures.
                    UndoHistory.performActions(
                            null,
                            () -> EventBus.post(new ProjectEvents.JobResultEvent(adminPlc,
                                    ProjectEvents.JobResultEvent.JobResult.COMPLETED)));
                    changesConfirmed = true;
                }
                break;
        }
        return result;
    }
    
    /**
     * Only invalid chassis and invalid modules in slot 0 are handled here; INVALID_MODULE entries
     * in other slots are left for the main loop.
     */
    private void validateDifferences(List<DiffEntry> diffs)
    {
        // Iterates a copy of the list, while reportErrorAndSkip walks the original list to set
        // resolved flags.
        for (DiffEntry d : new ArrayList<>(diffs))
        {
            DiffType type = d.getType();
            Integer group = d.getGroupNumber();
            Integer chassis = d.getChassisNumber();
            Integer slot = d.getSlotNumber();
            if (type == DiffType.INVALID_CHASSIS)
            {
                // The number of bounds sets the scope: group 2, chassis 3 resolves chassis 3 and
                // later of group 2; chassis 1 of remote group 2 resolves all of group 2; chassis 1
                // of the local group resolves every entry.
                if (chassis > 1)
                    reportErrorAndSkip("INVALID_CHASSIS", group, chassis);
                else
                {
                    if (group > 0)
                        reportErrorAndSkip("INVALID_RMT_CHASSIS", group);
                    else
                        reportErrorAndSkip("INVALID_CPU_CHASSIS");
                }
            }
            else if (type == DiffType.INVALID_MODULE && slot == 0)
            {
                // Same scopes as for chassis: an invalid slot-0 module blocks its chassis and all
                // after it, the whole remote group, or the whole merge.
                if (chassis > 1)
                    reportErrorAndSkip("INVALID_EX_MODULE", group, chassis);
                else if (group > 0)
                    reportErrorAndSkip("INVALID_RMT_MODULE", group);
                else
                    reportErrorAndSkip("INVALID_CPU_MODULE");
            }
        }
    }
    
    /**
     * With no bounds every entry is resolved; with one, every entry of that group; with two,
     * entries of that group whose chassis number is at least the second bound.
     */
    private void reportErrorAndSkip(String messageKey, Integer... bounds)
    {
        // The bounds also serve as the message parameters.
        showMessage("ERROR", messageKey, (Object[]) bounds);
        for (DiffEntry d : differences)
        {
            if (bounds.length == 0 || 
                    d.getGroupNumber() == bounds[0] &&
                    (bounds.length < 2 || d.getChassisNumber() >= bounds[1]))
            {
                d.setResolved(true);
            }
        }
    }
    
    /**
     * Every message uses the error icon, including the duplicate notices.
     */
    private void showMessage(String title, String messageKey, Object... params)
    {
        ProgressDialog.hideCurrent();
        JOptionPane.showMessageDialog(parentWindow, 
                ResourceLoader.getString("apps/uilabels/AdcPlcComparator", messageKey, params),
                ResourceLoader.getString("apps/uilabels/AdcPlcComparator", title),
                JOptionPane.ERROR_MESSAGE);
        ProgressDialog.showCurrent();
    }
    
    private void warnIfConfigMismatch()
    {
        // Skipped when nothing was counted, or when chassis 1 of the local group has fixed slots.
        if (skippedCount == 0 ||
                adminPlc.getLocalBaseGroup().getBaseChassis(1).hasFixedSlots())
            return;
        
        // Reset before showing, so a later call in the same merge warns again only if new skips
        // are counted.
        skippedCount = 0;
        JOptionPane.showMessageDialog(parentWindow, 
                "<html><b>Configuration Mismatch</b><br><br>"
                + "Configuration between workspace and CPU may not match.<br>"
                + "Please verify and correct the modules before programming or transferring<br>"
                + "the project to CPU.</html>",
                "Error",
                JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * Re-examines entries whose slot lies beyond the range both chassis share: they are resolved
     * when admin and oper ids now match, or turned from NEW_MODULE into DIFFERENT_MODULE when both
     * slots hold a module. Chassis with fixed slots are left as they are.
     */
    private void resolveSlotModule(int group, int chassisNum, int slot)
    {
        AdcBaseGroup bg = adminPlc.getBaseGroup(group);
        AdcBaseChassis bc = bg.getBaseChassis(chassisNum);
        if (bc.hasFixedSlots())
            return;
        
        // For an admin chassis of 10 slots and an oper chassis of 8, numSlots is min(9, 8) = 8, so
        // only entries for slot 9 and up are examined.
        int numSlots = Math.min(bc.getNumSlots() - 1,
                operPlc.getBaseGroup(group).getBaseChassis(chassisNum).getNumSlots());
        for (DiffEntry d : differences)
        {
            if (d.getSlotNumber() <= numSlots ||
                    !d.matchesLocation(group, chassisNum, slot))
                continue;
            
            int adminId = bc.getAdminModuleId(d.getSlotNumber());
            // The oper id is read at the entry's oper slot, which may differ from its admin slot
            // number.
            int operId = operPlc.getOperModuleId(group, chassisNum, d.getOperSlot());
            if (adminId == operId)
                d.setResolved(true);
            else if (adminId != 0 && operId != 0 && d.getType() == DiffType.NEW_MODULE)
                d.setType(DiffType.DIFFERENT_MODULE);
        }
    }
    
    /**
     * Applies the change inside a nested undo group before asking, so the project can be validated
     * with the change in place; returns true only when validation passes and the user accepts. The
     * action's own return value is not consulted.
     */
    private boolean runWithConfirm(Runnable action, String msgKey,
            int group, int chassis, int slot, int operId)
    {
        // beginGroup must come before the action so that cancelGroup can undo exactly what the
        // action did.
        UndoHistory.beginGroup();
        action.run();
        resetResourceUsage();

        if (!AppContext.validateProject(project) || !confirmAction(
                ResourceLoader.getString("apps/uilabels/AdcPlcComparator", msgKey,
                        group, chassis, slot,
                        AdcModuleDefine.getPartNumber(operId))))
        {   // Invalid project or declined change cancels the group
            UndoHistory.cancelGroup();
            return false;
        }

        UndoHistory.endGroup();
        return true;
    }
    
    /**
     * Assigns the group number, then copies the oper chassis in order, giving each occupied slot a
     * delete edit followed by an add of a new module built from the oper id; on success every
     * entry of the group is resolved.
     */
    private boolean addRemoteBaseGroup(int group)
    {
        if (!UndoHistory.performAndPost(
                new BaseGroupAddEdit(adminPlc, group)))
        {
            return false;
        }
        AdcBaseGroup bg = adminPlc.getRemoteBaseGroup(group),
                pbg = operPlc.getRemoteBaseGroup(group);
        AdcLinkModule lastLink = null;
        for (AdcBaseChassis pbc : pbg.getChassis())
        {
            // A chassis with base id 0 stops the copy and returns false, leaving the earlier edits
            // in place.
            if (pbc.getBaseId() == 0)
                return false;
            AdcModule expMod =
                    (AdcModule) AdcModuleDefine.createModelObject(
                            pbc.getOperModuleId(0));
            // Each chassis's slot-0 module must be accepted by the link module of the chassis
            // before it; the copy stops at the first one that is not, and the group's entries are
            // still resolved.
            if (lastLink != null
                    && !lastLink.supportsExpansion(expMod.getModelDef()))
            {
                break;
            }
            // A non-link slot-0 module resets lastLink to null, so the next chassis is not
            // checked.
            lastLink = (expMod instanceof AdcLinkModule ? (AdcLinkModule) expMod : null);
            int chassisNum = pbc.getBaseNumber();
            // The oper chassis object itself is passed to SetChassisEdit, and the module edits
            // below also use it.
            if (!UndoHistory.performAndPost(
                    new ChassisAddEdit(bg, chassisNum, pbc)))
            {
                return false;
            }
            for (int slot = 0, n = pbc.getNumSlots(); slot < n; ++slot)
            {
                int operId = pbc.getOperModuleId(slot);
                if (operId == 0)
                    continue;
                UndoHistory.performAndPost(
                        new ModuleDeleteEdit(adminPlc, bg, pbc, slot));
                AdcModule module =
                        (AdcModule) AdcModuleDefine.createModelObject(operId);
                UndoHistory.performAndPost(
                        new ModuleAddEdit(adminPlc, bg, pbc, slot, module));
            }
        }
        for (DiffEntry d : differences)
            if (d.getGroupNumber() == group)
                d.setResolved(true);
        return true;
    }
    
    /**
     * Runs the module reference check for every occupied slot of every chassis before the single
     * group-removal edit.
     */
    private boolean removeBaseGroup(int group)
    {
        for (AdcBaseChassis bc : adminPlc.getBaseGroup(group).getChassis())
        {   // Check module references before chassis is deleted
            for (AdcSlot slot : bc.getSlots())
            {
                AdcModule module = slot.getAdminModule();
                if (module != null)
                {
                    TagReferences.checkModuleReferences(parentWindow,
                            module,
                            new AdcModuleKey.Location(group, bc.getBaseNumber(),
                                    slot.getSlotNumber()),
                            project);
                }
            }
        }
        if (!UndoHistory.performAndPost(new RemoveGroupEdit(adminPlc, group)))
            return false;
        return true;
    }
    
    /**
     * Builds a new chassis object from the oper id, fills it with new modules for each occupied
     * oper slot and resolves every entry of that chassis.
     */
    private boolean addChassis(int group, int chassisNum, int operId)
    {
        AdcBaseGroup bg = adminPlc.getBaseGroup(group);
        AdcBaseChassis bc = (AdcBaseChassis) AdcModuleDefine.createModelObject(operId);
        if (!UndoHistory.performAndPost(
                new ChassisAddEdit(bg, chassisNum, bc)))
        {
            return false;
        }
        AdcBaseChassis pbc = operPlc.getBaseChassis(group, chassisNum);
        for (int slot = 0, n = pbc.getNumSlots(); slot < n; ++slot)
        {
            int operModuleId = pbc.getOperModuleId(slot);
            if (operModuleId == 0)
                continue;
            AdcModule module = (AdcModule) AdcModuleDefine.createModelObject(
                    operModuleId);
            UndoHistory.performAndPost(
                    new ModuleAddEdit(adminPlc, bg, bc, slot, module));
        }
        for (DiffEntry d : differences)
        {
            if (d.getGroupNumber() == group
                    && d.getChassisNumber() == chassisNum)
            {
                d.setResolved(true);
            }
        }
        // The added chassis may no longer accept the chassis after it, which this call removes
        // together with all later ones.
        checkExpansionAfter(group, chassisNum);
        // Chassis 1 of group 0 is the one read as the CPU chassis here, so after replacing it the
        // admin CPU is rechecked against the remote groups.
        if (group == 0 && chassisNum == 1)
            applyCpuModule(adminPlc.getCpuModule());
        return true;
    }
    
    /**
     * The reference check runs for each occupied slot before the chassis edit is posted.
     */
    private boolean removeChassis(int group, int chassisNum)
    {
        AdcBaseGroup bg = adminPlc.getBaseGroup(group);
        for (AdcSlot slot : bg.getBaseChassis(chassisNum).getSlots())
        {   // Check module references before chassis is deleted
            AdcModule module = slot.getAdminModule();
            if (module != null)
            {
                TagReferences.checkModuleReferences(
                        parentWindow, module,
                        new AdcModuleKey.Location(group, chassisNum,
                                slot.getSlotNumber()),
                        project);
            }
        }
        if (!UndoHistory.performAndPost(new ChassisDeleteEdit(bg, chassisNum)))
            return false;
        return true;
    }
    
    /**
     * Removes from the highest chassis down to chassisNum: with 4 chassis and chassisNum 2 it
     * removes 4, 3 and then 2.
     */
    private boolean removeChassisFrom(int group, int chassisNum)
    {
        // Remove from the last chassis down
        for (int k = adminPlc.getBaseGroup(group).getNumChassis(); k >= chassisNum; --k)
        {
            removeChassis(group, k);
        }
        // With chassisNum 1 nothing of the group remains, so the group itself is removed and all
        // its entries are resolved.
        if (chassisNum == 1)
            removeBaseGroup(group);
        for (DiffEntry d : differences)
        {
            if (d.getGroupNumber() != group)
                continue;
            if (chassisNum == 1 || d.getChassisNumber() >= chassisNum)
                d.setResolved(true);
        }
        return true;
    }
    
    /**
     * Replaces the admin chassis with the oper one, checking references only for admin slots that
     * fall outside the new slot count and adding modules only for oper slots past the common
     * range.
     */
    private boolean updateChassisSlots(int group, int chassisNum)
    {
        AdcBaseGroup bg = adminPlc.getBaseGroup(group);
        AdcBaseChassis pbc = operPlc.getBaseChassis(group, chassisNum);
        AdcBaseChassis bc = bg.getBaseChassis(chassisNum);
        List<AdcSlot> oldSlots =
                bc == null ? new ArrayList<>() : bc.getSlots();
        List<AdcSlot> newSlots = pbc.getSlots();
        // With 12 old slots and 8 new ones, k is 8: slots 8 to 11 are checked and nothing is
        // added; with 8 old and 12 new, nothing is checked and slots 8 to 11 are filled from the
        // oper chassis. A missing admin chassis gives n = 0, so k is 0 and every oper slot is
        // filled.
        int n = oldSlots.size(), m = newSlots.size(), k = Math.min(m, n);
        
        for (int s = k; s < n; ++s)
        {   // Get ready to potentially delete modules above new chassis' slots
            AdcModule module = oldSlots.get(s).getAdminModule();
            if (module != null)
            {
                TagReferences.checkModuleReferences(
                        parentWindow, module,
                        new AdcModuleKey.Location(group, chassisNum, s),
                        project);
            }
        }
        if (!UndoHistory.performAndPost(new ChassisReplaceEdit(
                bg, chassisNum, pbc)))
        {
            return false;
        }
        
        // Add modules for the slots beyond the common region.
        for (int s = k; s < m; ++s)
        {
            int operId = pbc.getOperModuleId(s);
            if (operId != 0)
                setModule(bg, pbc, s,
                        (AdcModule) AdcModuleDefine.createModelObject(operId));
        }
        
        // Only entries at slot k and above are resolved; differences in the common slots stay for
        // the main loop.
        for (DiffEntry dd : differences)
        {
            if (dd.getGroupNumber() == group &&
                    dd.getChassisNumber() == chassisNum &&
                    dd.getSlotNumber() >= k)
            {
                dd.setResolved(true);
            }
        }
        return true;
    }

    /**
     * Posts an inline edit that swaps the chassis's supply between the two list entries; either
     * may be null. The event location uses slot -1.
     */
    private boolean changePowerSupply(AdcBaseGroup bg, AdcBaseChassis bc,
            List<PowerSupply> list)
    {
        return UndoHistory.performAndPost(new PlcStateEdit()
        {
            private PowerSupply oldSupply = list.get(0), newSupply = list.get(1);
            private AdcModuleKey.Location cpuSlotLocation =
                    new AdcModuleKey.Location(bg.getGroupNumber(),
                            bc.getBaseNumber(), -1);
            
            @Override
            public void undo()
            {
                // Undo restores the old supply and posts ADDED with it, or DELETED with the new
                // supply when the old one was null.
                bc.setPowerSupply(oldSupply);
                EventBus.post(new ProjectEvents.ModuleEvent(bg, cpuSlotLocation,
                        (oldSupply != null) ?  oldSupply : newSupply,
                        (oldSupply != null) ? ProjectEvents.ModuleEvent.ModuleAction.ADDED
                                : ProjectEvents.ModuleEvent.ModuleAction.DELETED));
                super.undo();
            }

            @Override
            public void redo()
            {
                // Redo mirrors undo: ADDED with the new supply, or DELETED with the old one when
                // the new supply is null.
                bc.setPowerSupply(newSupply);
                EventBus.post(new ProjectEvents.ModuleEvent(bg, cpuSlotLocation,
                        (newSupply != null) ?  newSupply : oldSupply,
                        (newSupply != null) ? ProjectEvents.ModuleEvent.ModuleAction.ADDED
                                : ProjectEvents.ModuleEvent.ModuleAction.DELETED));
                super.redo();
            }
        });
    }

    /**
     * The follow-up checks run only when the add edit succeeds: a link module may cut off later
     * chassis it cannot expand to, and a CPU module rechecks the remote groups.
     */
    private boolean setModule(AdcBaseGroup bg, AdcBaseChassis bc, int slot,
            AdcModule module)
    {
        if (UndoHistory.performAndPost(
                new ModuleAddEdit(adminPlc, bg, bc, slot, module)))
        {
            if (module instanceof AdcLinkModule)
                checkExpansionAfter(bg.getGroupNumber(), bc.getBaseNumber());
            if (module instanceof AdcCpuModule)
                applyCpuModule((AdcCpuModule) module);
            return true;
        }
        return false;
    }
    
    /**
     * The delete edit is posted only if the reference check returns true, because of the
     * short-circuit.
     */
    private boolean removeModule(int group, int chassisNum, int slot)
    {
        AdcBaseGroup bg = adminPlc.getBaseGroup(group);
        AdcBaseChassis bc = bg.getBaseChassis(chassisNum);
        return TagReferences.checkModuleReferences(parentWindow,
                bc.getAdminModule(slot),
                new AdcModuleKey.Location(group, chassisNum, slot),
                project)
                && UndoHistory.performAndPost(new ModuleDeleteEdit(
                        adminPlc, bg, bc, slot));
    }
    
    /**
     * Returns false without changes when the replacement check fails; otherwise deletes and
     * re-adds in two edits, handing the old module and the delete edit's custom name instructions
     * to the add edit.
     */
    private boolean replaceModule(int group, int chassisNum, int slot,
            AdcModule newModule)
    {
        AdcModule module = adminPlc.getAdminModule(group, chassisNum, slot);
        if (!TagReferences.checkModuleReplacement(
                parentWindow,
                module,
                new AdcModuleKey.Location(group, chassisNum, slot),
                newModule,
                project))
        {
            return false;
        }

        AdcBaseGroup bg = adminPlc.getBaseGroup(group);
        AdcBaseChassis bc = bg.getBaseChassis(chassisNum);
        ModuleDeleteEdit delEdit;
        // delEdit is assigned inside the condition so the second call can read its custom name
        // instructions; the add is posted only if the delete succeeded.
        if (!UndoHistory.performAndPost(
                delEdit = new ModuleDeleteEdit(adminPlc, bg, bc, slot, false)) ||
                !UndoHistory.performAndPost(
                        new ModuleAddEdit(adminPlc, bg, bc, slot, newModule,
                                module, false, delEdit.getCustomNameInstructions())))
        {
            return false;
        }
        if (newModule instanceof AdcLinkModule)
            checkExpansionAfter(group, chassisNum);
        if (newModule instanceof AdcCpuModule)
        {
            AdcCpuModule cpuModule = (AdcCpuModule) newModule;
            // A new CPU takes the SRAM size index of the project link as its revision index when a
            // link exists, before the remote groups are rechecked.
            AdcProjectLink link = PlcManager.getProjectLink();
            if (link != null)
                cpuModule.setRevisionIndex(link.getSramSizeIndex());
            applyCpuModule(cpuModule);
        }
        return true;
    }
    
    /**
     * Removes every chassis from chassisNum + 1 onward when this chassis's slot-0 link module does
     * not support the next chassis's slot-0 model; a non-link slot-0 module or no next chassis
     * removes nothing.
     */
    private void checkExpansionAfter(int group, int chassisNum)
    {
        AdcBaseGroup bg = adminPlc.getBaseGroup(group);
        AdcBaseChassis bc = bg.getBaseChassis(chassisNum),
                expChassis = bg.getBaseChassis(chassisNum + 1);
        if (expChassis != null)
        {
            AdcModule cpuModule = bc.getAdminModule(0);
            if (cpuModule instanceof AdcLinkModule
                    && !((AdcLinkModule) cpuModule)
                            .supportsExpansion(expChassis.getAdminModule(0)
                                    .getModelDef()))
            {
                removeChassisFrom(group, chassisNum + 1);
            }
        }
    }
    
    /**
     * First removes admin remote groups whose chassis 1, slot 0 module class the CPU does not
     * support, then resolves every entry of groups whose pending head module would be unsupported.
     */
    private void applyCpuModule(AdcCpuModule cpu)
    {
        for (int group : adminPlc.getRemoteBaseGroupNumbers())
        {
            if (!cpu.supportsModel(adminPlc.getAdminModule(group, 1, 0).getClass()))
                removeBaseGroup(group);
        }
        HashSet<Integer> incompatibleGroups = new HashSet<>();
        for (DiffEntry d : differences)
        {
            DiffType t = d.getType();
            int group = d.getGroupNumber();
            int operId = 0;
            // Only slot 0 of chassis 1 in a remote group counts, or the head module of a new
            // group; entries are checked whether or not they are already resolved.
            if ((t == DiffType.NEW_MODULE || t == DiffType.DIFFERENT_MODULE)
                    && group > 0
                    && d.getChassisNumber() == 1
                    && d.getSlotNumber() == 0)
            {
                operId = (Integer) d.getOperValue();
            }
            else if (t == DiffType.NEW_BASEGROUP)
                operId = operPlc.getBaseGroup(group).getOperModuleId(1, 0);
            if (operId != 0
                    && !cpu.supportsModel(AdcModuleDefine.getModelClass(operId)))
                incompatibleGroups.add(group);
        }
        for (DiffEntry d : differences)
            if (incompatibleGroups.contains(d.getGroupNumber()))
                d.setResolved(true);
    }
    
    /**
     * Returns false without posting when no object is created for the id; the node number is set
     * before the add edit.
     */
    private boolean addGsDrive(int node, int moduleId)
    {
        AdcCpuModule adminCpu = adminPlc.getCpuModule();
        AdcGsDriveModule gsDrive = (AdcGsDriveModule) 
                AdcModuleDefine.createModelObject(moduleId);
        if (gsDrive == null)
            return false;
        gsDrive.setNodeNumber(node);
        return UndoHistory.performAndPost(
                new GsDriveAddEdit(adminPlc, adminCpu, node, gsDrive));
    }

    private boolean removeGsDrive(int node)
    {
        return UndoHistory.performAndPost(new GsDriveNodeEdit(adminPlc,
                adminPlc.getCpuModule(), node));
    }

    /**
     * The tags for every module of the group's first chassis are built once when the edit object
     * is created, before it runs; redo and undo register and remove those same tag objects.
     */
    private void addPxGroup(PxGroup group)
    {
        UndoHistory.performAndPost(
                new PlcStateEdit()
                {
                    TagNameDictionary tagNameDictionary = project.getTagnameDictionary();
                    List<AdcTag> tags = new ArrayList<>();
                    {
                        int groupNum = group.getGroupNumber();
                        PxChassis px = (PxChassis) group.getChassis(0);
                        // The flag handed to createTags is the inverse of
                        // GridSettings.isEnabled().
                        boolean enableFlag = !GridSettings.isEnabled();
                        int moduleIndex = 0;
                        for (AdcModule module : px.getModules())
                            tags.addAll(px.createTags(groupNum, moduleIndex++, module, enableFlag, tagNameDictionary));
                    }
                    
                    @Override
                    public void undo()
                    {
                        // Tags are removed in reverse order of creation, each with its system id
                        // cleared, before the group leaves the PX system.
                        for (int t = tags.size() - 1; t >= 0; --t)
                        {
                            AdcTag tag = tags.get(t);
                            tagNameDictionary.removeTag(tag);
                            tag.getTagSystemId().clear();
                        }
                        
                        adminPlc.getPxSystem().remove(group);

                        EventBus.post(new ProjectEvents.BaseGroupChangeEvent(group, ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.DELETED));
                        super.undo();
                    }

                    @Override
                    public void redo()
                    {
                        // The group is added first so its tags are registered against a group that
                        // already exists; each tag gets a new system id on every redo.
                        adminPlc.getPxSystem().add(group);

                        for (int t = 0, n = tags.size(); t < n; ++t)
                        {
                            AdcTag tag = tags.get(t);
                            tag.getTagSystemId().setId();
                            tagNameDictionary.addTag(tag);
                        }

                        EventBus.post(new ProjectEvents.BaseGroupChangeEvent(group, ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.ADDED));
                        super.redo();
                    }
                });
    }
    
    private void removePxGroup(PxGroup group)
    {
        // The chassis reference check runs once, before the edit, with no parent window.
        TagReferences.checkChassisReferences(null, group, group.getChassis(0), project);
        
        UndoHistory.performAndPost(
                new PlcStateEdit()
                {
                    @Override
                    public void undo()
                    {
                        adminPlc.getPxSystem().add(group);

                        EventBus.post(new ProjectEvents.BaseGroupChangeEvent(group, ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.ADDED));
                        super.undo();
                    }

                    @Override
                    public void redo()
                    {
                        adminPlc.getPxSystem().remove(group);

                        EventBus.post(new ProjectEvents.BaseGroupChangeEvent(group, ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.DELETED));
                        super.redo();
                    }
                });
    }
    
    /**
     * Builds one add edit per oper module index and one delete edit per surplus admin index; all
     * share a tag mapping, and they run in order on redo and in reverse on undo.
     */
    private void replacePxGroup(PxGroup pxGroup)
    {
        UndoHistory.performAndPost(
                new PlcStateEdit()
                {
                    // The admin group with the same number as the oper group is looked up when the
                    // edit is created and stays fixed for undo and redo.
                    PxGroup currentGroup = (PxGroup) adminPlc.getPxSystem().getGroup(pxGroup.getGroupNumber());
                    ArrayDeque<AddModuleEdit> addEdits;
                    ArrayDeque<DeleteModuleEdit> deleteEdits;
                    
                    {
                        // Each add edit replaces the admin module at index m with the oper module
                        // at index m.
                        HashMap<IdentifiablePart, List<CustomNameInstruction>> undoTagMapping = new HashMap<>();
                        addEdits = IntStream.range(0, pxGroup.getNumModules())
                                .mapToObj(m -> new AddModuleEdit(currentGroup,
                                        pxGroup.getAdminModule(0, m), m, currentGroup.getAdminModule(0, m), undoTagMapping))
                                .collect(Collectors.toCollection(ArrayDeque<AddModuleEdit>::new));
                        // Surplus indices run from the highest down: with operCount = 3 and
                        // adminCount = 5, range(3, 5) maps to 4 and then 3, so deleting the later
                        // module first keeps the lower indices in place.
                        int operCount = pxGroup.getNumModules(), adminCount = currentGroup.getNumModules();
                        deleteEdits =
                                IntStream.range(operCount, adminCount).map(m -> operCount + adminCount - m - 1)
                                        .mapToObj(m -> new DeleteModuleEdit(currentGroup, m, undoTagMapping))
                                        .collect(Collectors.toCollection(ArrayDeque<DeleteModuleEdit>::new));
                    }
                    
                    @Override
                    public void undo()
                    {
                        // Undo reverses redo: deletes are undone first and then adds, each in
                        // reverse order.
                        deleteEdits.descendingIterator().forEachRemaining((deleteEdit) -> deleteEdit.undo());
                        addEdits.descendingIterator().forEachRemaining((addEdit) -> addEdit.undo());

                        EventBus.post(new ProjectEvents.BaseGroupChangeEvent(currentGroup, ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.ADDED));
                        super.undo();
                    }

                    @Override
                    public void redo()
                    {
                        addEdits.forEach((addEdit) -> addEdit.redo());
                        deleteEdits.forEach((deleteEdit) -> deleteEdit.redo());

                        // Redo posts the event with the oper group, while undo posts it with the
                        // admin group.
                        EventBus.post(new ProjectEvents.BaseGroupChangeEvent(pxGroup, ProjectEvents.BaseGroupChangeEvent.BaseGroupChangeKind.ADDED));
                        super.redo();
                    }
                });
    }
}
