/*
 * Models a Protos X group as a stackable chassis whose modules carry stack form types. Three
 * static tables list which form types may sit before or after each type. isConstructible uses them
 * to accept or refuse a drop. isAllowed and isStackingValid use them to judge an existing
 * stacking, and adjustModules uses them to add, replace or delete neighbouring modules after a
 * change. Expansion blocks run from a head module to the next end module, and getBlockModuleNums,
 * getIoModules and organize walk these blocks. resolve replaces proxy modules with concrete models
 * once part numbers and stacking check out, then validates the counts kept by GroupResourceUsage
 * against the GroupResourceLimit read from the coupler in slot 0.
 */
package com.renlalio.common.model.plc.px;

import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine;
import com.renlalio.common.model.plc.AdcModuleDefine.PxModelDef.StackType;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.plc.BlockResourceUsageKeeper;
import com.renlalio.common.model.plc.ResourceUsageKeeper;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.plc.StackableModule;
import com.renlalio.common.model.tag.AdcTag;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Icon;

import unnamed.TagNameDictionary;
import unnamed.TransferFlavor;

/**
 * Contains the data and operations for a Protos X chassis.
 */
public class PxChassis extends StackableChassis {

    /**
     * For each form type, the types that may directly precede it when a module is dropped;
     * isConstructible pairs this with nextTypes and refuses the drop unless both neighbours are
     * listed.
     */
    private static EnumMap<StackType, EnumSet<StackType>> previousTypes =
            new EnumMap<>(StackType.class);
    /**
     * For each form type, the types that may directly follow it when a module is dropped, read by
     * isConstructible together with previousTypes.
     */
    private static EnumMap<StackType, EnumSet<StackType>> nextTypes =
            new EnumMap<>(StackType.class);
    /**
     * Stricter predecessor table used by isAllowed, isStackingValid and adjustModules; a pair
     * allowed by previousTypes but missing here is a stacking that adjustModules repairs by
     * adding, replacing or deleting a module.
     */
    private static EnumMap<StackType, EnumSet<StackType>> stackablePreviousTypes =
            new EnumMap<>(StackType.class);

    static {
        // PX-NONE
        previousTypes.put(
                StackType.PX_NONE,
                EnumSet.copyOf(Arrays.asList(StackType.PX_BE))
        );
        // PX-A, B, C
        EnumSet<StackType> stackTypes = EnumSet.copyOf(Arrays.asList(
                StackType.PX_A,
                StackType.PX_B,
                StackType.PX_C,
                StackType.PX_D,
                StackType.PX_E,
                StackType.PX_BC1,
                StackType.PX_BC2,
                StackType.PX_EC
        ));
        // The one stackTypes set instance is shared by the PX_A, PX_B, PX_C and PX_BE entries here
        // and by several stackablePreviousTypes entries, so changing any of those entries at run
        // time would change them all.
        previousTypes.put(
                StackType.PX_A,
                stackTypes
        );
        previousTypes.put(
                StackType.PX_B,
                stackTypes
        );
        previousTypes.put(
                StackType.PX_C,
                stackTypes
        );
        // PX-D
        previousTypes.put(
                StackType.PX_D,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A,
                        StackType.PX_B,
                        StackType.PX_C
                ))
        );
        // PX-E
        previousTypes.put(
                StackType.PX_E,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A,
                        StackType.PX_B,
                        StackType.PX_C,
                        StackType.PX_BC1,
                        StackType.PX_BC2,
                        StackType.PX_EC
                ))
        );
        // PX-BE
        previousTypes.put(
                StackType.PX_BE,
                stackTypes
        );
        // PX-EE
        previousTypes.put(
                StackType.PX_EE,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A,
                        StackType.PX_B,
                        StackType.PX_C,
                        StackType.PX_D,
                        StackType.PX_E,
                        StackType.PX_BC1,
                        StackType.PX_BC2
                ))
        );
        // PX-BC1
        previousTypes.put(
                StackType.PX_BC1,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_NONE
                ))
        );
        // PX-BC2
        previousTypes.put(
                StackType.PX_BC2,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_NONE
                ))
        );
        // PX-EC
        previousTypes.put(
                StackType.PX_EC,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_BE,
                        StackType.PX_EE
                ))
        );

        // PX-NONE
        nextTypes.put(
                StackType.PX_NONE,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_BC1,
                        StackType.PX_BC2
                ))
        );
        // PX-A, B, C
        EnumSet<StackType> nextStackTypes = EnumSet.copyOf(Arrays.asList(
                StackType.PX_A,
                StackType.PX_B,
                StackType.PX_C,
                StackType.PX_D,
                StackType.PX_E,
                StackType.PX_BE,
                StackType.PX_EE
        ));
        // nextStackTypes is likewise one shared instance for PX_A, PX_B and PX_C, so PX_A, B and C
        // all accept the same followers.
        nextTypes.put(
                StackType.PX_A,
                nextStackTypes
        );
        nextTypes.put(
                StackType.PX_B,
                nextStackTypes
        );
        nextTypes.put(
                StackType.PX_C,
                nextStackTypes
        );
        // PX-D
        nextTypes.put(
                StackType.PX_D,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A
                ))
        );
        // PX-E
        nextTypes.put(
                StackType.PX_E,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_B
                ))
        );
        // PX-BE
        nextTypes.put(
                StackType.PX_BE,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_EC,
                        StackType.PX_NONE
                ))
        );
        // PX-EE
        nextTypes.put(
                StackType.PX_EE,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_EC
                ))
        );
        // PX-BC1
        nextTypes.put(
                StackType.PX_BC1,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A,
                        StackType.PX_B,
                        StackType.PX_C,
                        StackType.PX_E,
                        StackType.PX_BE,
                        StackType.PX_EE
                ))
        );
        // PX-BC2
        nextTypes.put(
                StackType.PX_BC2,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A,
                        StackType.PX_B,
                        StackType.PX_C,
                        StackType.PX_E,
                        StackType.PX_BE
                ))
        );
        // PX-EC
        nextTypes.put(
                StackType.PX_EC,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A,
                        StackType.PX_B,
                        StackType.PX_C,
                        StackType.PX_D,
                        StackType.PX_E,
                        StackType.PX_BE,
                        StackType.PX_EC,
                        StackType.PX_NONE
                ))
        );
        // Like previousTypes, a PX_NONE position, which getFormType reports where there is no
        // module, may only follow PX_BE, so the stack must close on a PX_BE.
        stackablePreviousTypes.put(
                StackType.PX_NONE,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_BE
                ))
        );
        // PX_A may stack only on PX_A, PX_D, PX_BC1, PX_BC2 or PX_EC. A PX_A dropped after PX_B
        // passes previousTypes but fails here, so adjustModules adds an AdcModule_PX_940 in front
        // of it.
        stackablePreviousTypes.put(
                StackType.PX_A,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A,
                        StackType.PX_D,
                        StackType.PX_BC1,
                        StackType.PX_BC2,
                        StackType.PX_EC
                ))
        );
        // PX_B may stack only on PX_B or PX_E. For example, a PX_B after PX_A makes adjustModules
        // add an AdcModule_PX_970, unless the module before is a PX_D or PX_E that can simply be
        // deleted.
        stackablePreviousTypes.put(
                StackType.PX_B,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_B,
                        StackType.PX_E
                ))
        );
        // PX_C, PX_D, PX_E and PX_BE share the stackTypes set, so each accepts the same
        // predecessors it was given in previousTypes.
        stackablePreviousTypes.put(
                StackType.PX_C,
                stackTypes
        );
        stackablePreviousTypes.put(
                StackType.PX_D,
                stackTypes
        );
        stackablePreviousTypes.put(
                StackType.PX_E,
                stackTypes
        );
        stackablePreviousTypes.put(
                StackType.PX_BE,
                stackTypes
        );
        // PX_EE accepts the same predecessors as in previousTypes; isStackingValid adds further
        // rules on what follows it.
        stackablePreviousTypes.put(
                StackType.PX_EE,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_A,
                        StackType.PX_B,
                        StackType.PX_C,
                        StackType.PX_D,
                        StackType.PX_E,
                        StackType.PX_BC1,
                        StackType.PX_BC2
                ))
        );
        stackablePreviousTypes.put(
                StackType.PX_BC1,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_NONE
                ))
        );
        stackablePreviousTypes.put(
                StackType.PX_BC2,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_NONE
                ))
        );
        stackablePreviousTypes.put(
                StackType.PX_EC,
                EnumSet.copyOf(Arrays.asList(
                        StackType.PX_BE,
                        StackType.PX_EE
                ))
        );
    }

    /**
     * Counts for the whole group. organize passes this same object to the chassis it builds
     * through setResourceUsage, so both chassis then hold one shared instance.
     */
    private GroupResourceUsage resourceUsage = new GroupResourceUsage();

    public PxChassis() {
        // Each constructor installs a DropBusGraphicInfo, an inner instance bound to this chassis
        // because getTailWidth reads this chassis's slot 0.
        setGraphicInfo(new DropBusGraphicInfo());
    }

    public PxChassis(int[] slots) {
        super(slots);
        setGraphicInfo(new DropBusGraphicInfo());
    }

    @Override
    public String getGroupName() {
        return "px";
    }

    @Override
    public Enum<?> getFormType(int i) {
        // Whenever the superclass gives no form type for an index, PX_NONE is returned instead.
        // Callers therefore never see null, and the result is always a key present in every lookup
        // table.
        Enum<?> type = super.getFormType(i);

        return type != null ? type : StackType.PX_NONE;
    }

    @Override
    public int getModuleWidth(AdcModule module) {
        // The width comes from the module's own extent, so only PxModule instances can be measured
        // here; any other module fails the cast.
        return ((PxModule)module).getExtent();
    }

    @Override
    public boolean allowsPowerSupply() {
        return false;
    }

    @Override
    protected void setFileDirName(String fileDirName) {
    }

// GUI methods
    @Override
    public String getLabelText(AdcBaseGroup group) {
        // Only the group number varies; getGroupLabelText builds the same text from a coupler
        // module.
        return "Protos X Group " + group.getGroupNumber();
    }

    /**
     * Looks for a PxEndModule from slotNo and stops at a PxHeadModule. For example, searching
     * forward from 3 with the end module at 6 and no head in between returns 6.
     */
    public int getEndModuleIndex(int slotNo, boolean forwardSearch) {
        return findBoundaryIndex(slotNo, forwardSearch,
                PxEndModule.class, PxHeadModule.class);
    }

    /**
     * Search from the specified slot for a module of the target class, stopping
     * at a module of the stop class.
     * @return the index of the module found, or the negated index at which the search ended
     */
    private <T, S> int findBoundaryIndex(int slotNo, boolean forwardSearch,
            Class<T> targetClass, Class<S> stopClass) {
        // The forward iterator starts at slotNo, so slotNo itself is examined first. The backward
        // branch opens the iterator at slotNo + 1 so that its first previous() also yields slotNo.
        if (forwardSearch) {
            ListIterator<?> iterator = getSlots().listIterator(slotNo);

            while (iterator.hasNext()) {
                // Every visited slot must hold a PxModule as its admin module; the class is read
                // to test it against both target and stop classes.
                Class<?> moduleClass = ((PxModule)((AdcSlot)iterator.next()).getAdminModule()).getClass();

                // The target is tested before the stop class, so a module matching both counts as
                // found.
                if (targetClass.isAssignableFrom(moduleClass)) {
                    return slotNo;
                }
                if (stopClass.isAssignableFrom(moduleClass)) {
                    break;
                }
                // slotNo is kept in step with the iterator, so it always holds the index of the
                // module just examined.
                slotNo++;
            }
        } else {
            ListIterator<?> iterator = getSlots().listIterator(slotNo + 1);

            while (iterator.hasPrevious()) {
                Class<?> moduleClass = ((PxModule)((AdcSlot)iterator.previous()).getAdminModule()).getClass();

                if (targetClass.isAssignableFrom(moduleClass)) {
                    return slotNo;
                }
                if (stopClass.isAssignableFrom(moduleClass)) {
                    break;
                }
                slotNo--;
            }
        }
        // After a break, slotNo is the index of the stopping module and is returned negated. For
        // example, a forward search from 2 that meets a head module at 4 returns -4, and a forward
        // search that runs off the end returns minus the slot count.
        return -slotNo;
    }

// GUI methods
    public String getGroupLabelText(AdcModule module) {
        // Only coupler modules get a group label; every other module returns null.
        return module instanceof PxCouplerModule ?
                "Protos X Group " + ((PxCouplerModule)module).getGroupNumber() :
                null;
    }

    @Override
    public boolean isModuleEditable(AdcModule module) {
        // Every module except PxAnonymousModule may be edited.
        return !(module instanceof PxAnonymousModule);
    }

    @Override
    public String getDeleteMessage(AdcModule module) {
        // The extra line matches how far getLinkedModuleNums reaches: the whole group for a
        // coupler and the head-to-end block for an expansion head.
        String digest = "Are you sure you want to delete the module?";

        if (module instanceof PxCouplerModule) {
            digest += "\nThis will delete the entire module group.";
        } else if (module instanceof PxExpHeadModule) {
            digest += "\nThis will delete the the expansion assembly.";
        }
        return digest;
    }

    @Override
    public List<Integer> getLinkedModuleNums(int modNum) {
        AdcModule module = getAdminModule(modNum);
        List<Integer> linkedNums=new ArrayList<>();

                // Deleting a coupler links every module index from 0 to getNumModules() - 1, that
                // is, the whole group.
                if(module instanceof PxCouplerModule){
                        int modNumEnd=getNumModules();
                        for(int i = 0; i<modNumEnd; i++){
                                linkedNums.add(Integer.valueOf(i));
                        }
                }
                else{
                        // For an expansion head, indices are collected from the head up to, but
                        // not including, the next PxEndModule; the line after the loop then adds
                        // the end module's index. A PxEndModule must follow the head for this loop
                        // to stop.
                        if(module instanceof PxExpHeadModule){
                                while(!(getAdminModule(modNum) instanceof PxEndModule)){
                                        linkedNums.add(Integer.valueOf(modNum++));
                                }
                        }
                        // For any other module, only its own index is returned. For a head at 5
                        // with its end module at 8, the result is [5, 6, 7, 8].
                        linkedNums.add(Integer.valueOf(modNum));
                }
                return linkedNums;
        }

    @Override
    public List<Integer> getBlockModuleNums(int modNum) {
        List<Integer> blockNums = new ArrayList<>();

        blockNums.add(modNum);
        // Unlike getLinkedModuleNums, this test matches any PxHeadModule, not only
        // PxExpHeadModule.
        if (getAdminModule(modNum) instanceof PxHeadModule) { // expansion head
            modNum++;
            int n = getNumModules();
            // Collects the modules between the head and the first PxEndModule. The loop breaks
            // with modNum on the end module, so the following add includes it. For example, a head
            // at 2 and an end module at 5 give [2, 3, 4, 5].
            for (; modNum < n; modNum++) {
                if (getAdminModule(modNum) instanceof PxEndModule) {
                    break;
                }
                blockNums.add(modNum);
            }
            blockNums.add(modNum);
        }

        return blockNums;
    }

    @Override
    public String getModuleTypeString(Transferable transferable) {
        // The form type is decoded from the transferable's data flavor, the same way in
        // getLastInsertModuleIndex and isConstructible.
        StackType type = TransferFlavor.enumFromFlavor(StackType.class, transferable);

        // PX_BC1, PX_BC2 and PX_EC are described as an expansion assembly and every other form
        // type as a terminal.
        return type == StackType.PX_BC1 ||
                type == StackType.PX_BC2 ||
                type == StackType.PX_EC
                ? "expansion assembly"
                : "terminal";
    }

    @Override
    public int getLastInsertModuleIndex(Transferable transferable) {
        StackType type = TransferFlavor.enumFromFlavor(StackType.class, transferable);

        // A PX_EC may be inserted after the last module. Every other type may be inserted at most
        // at the last index, in front of the module currently last.
        return type == StackType.PX_EC ? getNumModules() : getNumModules() - 1;
    }

    @Override
    public boolean isMovable(AdcModule module) {
        // The coupler and the end modules stay in place, and null is never movable.
        return module != null &&
                !(module instanceof PxCouplerModule) &&
                !(module instanceof PxEndModule);
    }

    @Override
    public boolean isConstructible(Transferable transferable, int cursorPos,
            boolean dropOnModule) {
        StackType type = TransferFlavor.enumFromFlavor(StackType.class, transferable);
        // Example: with cursorPos 3, the predecessor is module 2. The follower is module 3 when
        // dropping onto a module and module 4 otherwise. Positions outside the chassis read as
        // PX_NONE through getFormType.
        Enum<?> prevType = getFormType(cursorPos - 1);
        Enum<?> nextType = getFormType(dropOnModule ? cursorPos : cursorPos + 1);

        return isConstructible(prevType, type, nextType);
    }

    @Override
    public boolean isConstructible(Enum<?> prevType, Enum<?> type, Enum<?> nextType) {
        EnumSet<StackType> ppTypes = previousTypes.get(type);
        EnumSet<StackType> pnTypes = nextTypes.get(type);

        // Both neighbours must appear in the dropped type's tables. For example, PX_D between PX_A
        // and PX_A passes, but PX_D in front of PX_B fails, because nextTypes lists only PX_A
        // after PX_D.
        if (!ppTypes.contains(prevType) || !pnTypes.contains(nextType)) {
            return false;
        }
        // Checks that look at the whole chassis rather than the neighbours: a PX_EC is refused
        // while slot 0 is PX_BC2, and a PX_BC2 is refused while any PX_EC is present, so the two
        // never meet in one chassis.
        switch ((StackType)type) {
            case PX_EC:
                return getFormType(0) != StackType.PX_BC2;
            case PX_BC2:
                for (int i = 0, n = getNumModules(); i < n; ++i) {
                    if (getFormType(i) == StackType.PX_EC) {
                        return false;
                    }
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean isAllowed(Enum<?> prevType, Enum<?> type) {
        // && binds tighter than ||, so the middle clause reads as (PX_BE or PX_EE before PX_NONE).
        // Anything after PX_NONE is accepted, and everything else falls back to
        // stackablePreviousTypes.
        return prevType == StackType.PX_NONE ||
                (prevType == StackType.PX_BE || prevType == StackType.PX_EE) &&
                type == StackType.PX_NONE ||
                stackablePreviousTypes.get(type).contains(prevType);
    }

    /**
     * Judges the module at modNum in its current chassis. It first checks the predecessor against
     * stackablePreviousTypes, then applies the follower and history rules for PX_BE and PX_EE.
     * resolve calls it for every index, including one past the last module.
     */
    private boolean isStackingValid(int modNum) {
        Enum<?> type = getFormType(modNum);
        Enum<?> prevType = getFormType(modNum - 1);
        boolean allowed = stackablePreviousTypes.get(type).contains(prevType);

        if (allowed) {
            if (type == StackType.PX_BE || type == StackType.PX_EE) {
                Enum<?> nextType = getFormType(modNum + 1);
                // A Supplier is used because a stream can be consumed only once; each get() builds
                // a fresh stream over the form types at indices 0 to modNum - 1.
                Supplier<Stream<Enum<?>>> allNextTypes =
                        () -> IntStream.range(0, modNum).mapToObj(i -> getFormType(i));

                if (type == StackType.PX_BE) {
                    // A PX_BE is valid when nothing follows it (PX_NONE). It is also valid when a
                    // PX_EC follows and a PX_EE appears earlier in the chassis.
                    allowed = nextType == StackType.PX_NONE ||
                            (nextType == StackType.PX_EC &&
                            allNextTypes.get()
                                    .anyMatch(ut -> ut == StackType.PX_EE));
                }
                else {
                    // A PX_EE is valid only when a PX_EC follows and no PX_BE or PX_EE appears
                    // before it. For example, in [BC1, A, EE, EC, A, BE], the EE at 2 and the
                    // final BE both pass.
                    allowed = nextType == StackType.PX_EC &&
                            allNextTypes.get()
                                    .noneMatch(ut -> ut == StackType.PX_BE || ut == StackType.PX_EE);
                }
            }
        }

        return allowed;
    }

    @Override
    public void computeCapacity(List<? extends StackableModule> modules, int modIndex,
            boolean onModule, ResourceUsageKeeper.ResourceCapacity capacity)
    {
        // Without a capacity there is nothing to update, so the method does nothing.
        if (capacity == null) {
            return;
        }

        // A null modules list is treated as empty; adjustModules passes null when it only deletes.
        List<? extends StackableModule> stackableModules =
                modules == null ? Collections.emptyList() : modules;
        int moduleCount = stackableModules.size();
        // firstHeadIndex is the index of the first PxHeadModule among the incoming modules, or
        // moduleCount when there is none. For example, [data, data, head, data] gives
        // firstHeadIndex = 2 and headModules = the first two.
        int firstHeadIndex =
                IntStream.range(0, moduleCount)
                        .filter(i -> stackableModules.get(i) instanceof PxHeadModule)
                        .findFirst()
                        .orElse(moduleCount);
        List<? extends StackableModule> headModules =
                stackableModules.subList(0, firstHeadIndex);
        // When not dropping onto a module, tailModules holds the existing block at modIndex as
        // reported by getBlockModuleNums. When dropping onto a module, it is empty.
        List<? extends StackableModule> tailModules =
                !onModule
                        ? getBlockModuleNums(modIndex)
                                .stream()
                                .map(num -> (StackableModule)getAdminModule(num))
                                .collect(Collectors.toList())
                        : Collections.emptyList();
        StackableModule headModule;

        // If that block starts with a head module, the head's capacity is updated with the rest of
        // its block and with the incoming modules that come before any head.
        if (!tailModules.isEmpty() && (headModule = tailModules.get(0)) instanceof PxHeadModule) {
            capacity.updateResourceUsage((PxHeadModule)headModule,
                    tailModules.subList(1, tailModules.size()), headModules);
        } else {
            // Otherwise the nearest PxHeadModule before modIndex is found by walking backwards.
            // The stream is lazy, so peek runs only for the first head reached before findFirst
            // stops. For example, with modIndex 5 and heads at 1 and 3, only the head at 3 is
            // updated.
            IntStream.range(0, modIndex)
                    .mapToObj(i -> getAdminModule(modIndex - i - 1))
                    .filter(m -> m instanceof PxHeadModule)
                    .peek(m -> capacity.updateResourceUsage((PxHeadModule)m, tailModules, headModules))
                    .findFirst();
        }
        // An incoming head module gets its own update, with an empty first list and the incoming
        // modules that follow it.
        if (firstHeadIndex < moduleCount) {
            capacity.updateResourceUsage(
                    (PxHeadModule)stackableModules.get(firstHeadIndex),
                    Collections.emptyList(),
                    stackableModules.subList(firstHeadIndex + 1, moduleCount));
        }
        // The chassis is always updated last, with the existing block and all incoming modules.
        capacity.updateResourceUsage(this, tailModules, stackableModules);
    }

    /**
     * Repairs the stacking around the module at modIndex by recording an add, replace or delete in
     * change. The capacity effect of each repair is computed first through computeCapacity.
     */
    @Override
    public void adjustModules(AdcBaseGroup groupToBeChanged, int modIndex,
            ResourceUsageKeeper.ResourceCapacity capacity, ModuleChange change)
    {
        int prevModNum = modIndex - 1;
        StackType prevType = (StackType)getFormType(prevModNum);
        StackType nowType = (StackType)getFormType(modIndex);

        // For a PX_EC, the scan looks back for the nearest PX_BC1, PX_BC2 or PX_EC. Only that
        // nearest one decides the action, because each case returns.
        switch (nowType) {
        case PX_EC:
            for (int i = prevModNum; i >= 0; i--) {
                switch ((StackType)getFormType(i)) {
                case PX_BC2:
                case PX_BC1:
                    // On the first PX_EC after a PX_BC1 or PX_BC2, a directly preceding PX_BE is
                    // replaced by an AdcModule_PX_902.
                    if (prevType == StackType.PX_BE) {
                        StackableModule newModule = new AdcModule_PX_902();

                        newModule.init();
                        computeCapacity(Arrays.asList(newModule), prevModNum, false, capacity);
                        change.setReplacing(newModule, prevModNum);
                    }
                    return;
                case PX_EC:
                    // When an earlier PX_EC is found and the predecessor is not a PX_BE, an
                    // AdcModule_PX_901 is added at modIndex.
                    if (prevType != StackType.PX_BE) {
                        StackableModule newModule = new AdcModule_PX_901();

                        newModule.init();
                        computeCapacity(Arrays.asList(newModule), modIndex, true, capacity);
                        change.setAdding(newModule, modIndex);
                    }
                    return;
                default:
                    break;
                }
            }
            break;
        case PX_NONE:
        case PX_A:
        case PX_B:
            // Nothing is done when the predecessor is PX_NONE or is already allowed by
            // stackablePreviousTypes.
            if (prevType != StackType.PX_NONE &&
                    !stackablePreviousTypes.get(nowType).contains(prevType))
            {
                // PX_NONE gets an AdcModule_PX_901. For PX_A or PX_B, an AdcModule_PX_940 or
                // AdcModule_PX_970 is chosen, unless the predecessor is PX_D or PX_E and the
                // module before that already fits. For example, [B, D, B] gives null, because B
                // may follow B.
                Enum<?> prev2Type = getFormType(prevModNum - 1);
                // no adapter is needed when the module before the D/E module already fits
                StackableModule newModule = nowType == StackType.PX_NONE
                        ? new AdcModule_PX_901()
                        : prevType != StackType.PX_D && prevType != StackType.PX_E ||
                                !stackablePreviousTypes.get(nowType).contains(prev2Type)
                                ? nowType == StackType.PX_A
                                        ? new AdcModule_PX_940()
                                        : new AdcModule_PX_970()
                                : null;

                // A null choice means the PX_D or PX_E predecessor is deleted instead of adding a
                // module.
                if (newModule == null) {
                    computeCapacity(null, prevModNum, false, capacity);
                    change.setDeleting(prevModNum);
                    break;
                }
                // A PX_NONE after a PX_EE replaces the PX_EE with the new module instead of
                // inserting one.
                if (nowType == StackType.PX_NONE && prevType == StackType.PX_EE) {
                    newModule.init();
                    computeCapacity(Arrays.asList(newModule), prevModNum, false, capacity);
                    change.setReplacing(newModule, prevModNum);
                    break;
                }
                // In every other case the chosen module is added at modIndex, in front of the
                // current module.
                newModule.init();
                computeCapacity(Arrays.asList(newModule), modIndex, true, capacity);
                change.setAdding(newModule, modIndex);
            }
            break;
        case PX_D:
        case PX_E:
            // A PX_D directly after PX_BC1, PX_BC2 or PX_EC deletes itself. The code then falls
            // through, so a PX_D or PX_E predecessor can also be deleted.
            if (nowType == StackType.PX_D &&
                    (prevType == StackType.PX_BC1 || prevType == StackType.PX_BC2 ||
                    prevType == StackType.PX_EC)) {
                computeCapacity(null, modIndex, false, capacity);
                change.setDeleting(modIndex);
            }
            // fall through
        case PX_C:
        case PX_BE:
        case PX_EE:
            // For PX_C, PX_D, PX_E, PX_BE and PX_EE, a preceding PX_D or PX_E is deleted.
            if (prevType == StackType.PX_D || prevType == StackType.PX_E) {
                computeCapacity(null, prevModNum, false, capacity);
                change.setDeleting(prevModNum);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Builds a new chassis block by block: the block's first module, then its IO modules with
     * adapters inserted where needed, then its end module. addAdapterModules is passed to
     * getIoModules as the sort flag.
     */
    public PxChassis organize(boolean addAdapterModules) {
        PxChassis organizedGroup = new PxChassis();

        organizedGroup.init();
        // The new chassis shares this chassis's usage object rather than getting its own.
        organizedGroup.setResourceUsage(getResourceUsage());

        int n = getNumModules();

        for (int i = 0; i < n; i++) {
            AdcModule module = getAdminModule(i);

            organizedGroup.addModule(module);
            // Collects the IO modules from i to the next end module, sorted when addAdapterModules
            // is true.
            List<PxModule> modules = getIoModules(i, addAdapterModules);

            for (PxModule ioModule : modules) {
                // The adapter check compares against the module added last and inserts at the
                // current end, so any adapter lands directly before ioModule. For example, a PX_B
                // module after a PX_A module gets an AdcModule_PX_970 first.
                insertAdapterModule(organizedGroup,
                        organizedGroup.getModules().get(organizedGroup.getNumModules() - 1),
                        ioModule, organizedGroup.getNumModules());
                organizedGroup.addModule(ioModule);
            }
            // skip ahead to the end module of this block
            while (i < n) {
                // i is advanced onto the block's end module; the for loop's own i++ then moves to
                // the first module of the next block.
                i++;
                if ((module = getAdminModule(i)) instanceof PxEndModule) {
                    break;
                }
            }
            // module now holds the end module found by the scan, which closes the block in the new
            // chassis.
            organizedGroup.addModule(module);
        }

        return organizedGroup;
    }

    /**
     * Get the list of IO modules from the specified position up to but not
     * including the next end module in the list
     * @param startIndex the index to start search from
     * @param sort       whether to sort by form type and part number
     * @return the list of IO modules found
     */
    private List<PxModule> getIoModules(int startIndex, boolean sort) {
        List<PxModule> ioModules = new ArrayList<>();
        int n = getNumModules();

        // The scan starts at startIndex itself and stops at the first PxEndModule, so only modules
        // inside the current block are collected.
        for (int i = startIndex; i < n; ++i) {
            PxModule module = (PxModule)getAdminModule(i);

            if (module instanceof PxEndModule) {
                break;
            }
            // Modules for which handlesIo() is false are left out.
            if (module.handlesIo()) {
                ioModules.add(module);
            }
        }
        if (sort) {
            Collections.sort(ioModules, new Comparator() {
                    public int compareModules(final AdcModule m1, final AdcModule m2) {
                        Enum<?> t1 = ((PxModule)m1).getFormType();
                        Enum<?> t2 = ((PxModule)m2).getFormType();

                        // Sorts by form type ordinal, then by part number among modules of equal
                        // type. For example, all PX_A modules come before PX_B modules if PX_A is
                        // declared first.
                        return t1 != t2 ?
                                t1.ordinal() - t2.ordinal() :
                                m1.getPartNumber().compareTo(m2.getPartNumber());
                    }

                    // The raw Comparator forwards to compareModules, which does the typed
                    // comparison.
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareModules((AdcModule)o1, (AdcModule)o2);
                    }
                });
        }
        return ioModules;
    }

    /**
     * Insert any adapter module required between the preceding and the
     * specified terminal module in the specified chassis
     * @param chassis the chassis to insert the adapter module into
     * @param preceedingModule the module preceeding the specified
     * terminal module
     * @param moduleToAdd the terminal module that an adapter
     * should lead up to
     * @param index the position at which the adapter module is inserted
     * @return whether an adapter module was actually added
     */
    private boolean insertAdapterModule(StackableChassis chassis,
            AdcModule preceedingModule, AdcModule moduleToAdd, int index)
    {
        Enum<?> type = moduleToAdd.getFormType();
        Enum<?> prevType = preceedingModule.getFormType();
        // PX_A needs an AdcModule_PX_940 unless it follows a head module or another PX_A. PX_B
        // needs an AdcModule_PX_970 unless it follows a PX_B. Every other type needs nothing.
        StackableModule newModule =
                type == StackType.PX_A &&
                !(preceedingModule instanceof PxHeadModule) &&
                prevType != StackType.PX_A
                ? new AdcModule_PX_940()
                : type == StackType.PX_B &&
                        prevType != StackType.PX_B
                        ? new AdcModule_PX_970() : null;

        if (newModule != null) {
            newModule.init();
            // The adapter is initialised before being added at index, the position the caller
            // chose for it.
            chassis.addModule(index, (AdcModule)newModule);
        }

        return newModule != null;
    }

    @Override
    public List<AdcTag> createTags(int slot, int index,
            AdcModule module, boolean allIoTags, TagNameDictionary nameSvc) {
        // Tag creation is left to the module itself; the cast requires a PxModule.
        return ((PxModule)module).createTags(slot, index, allIoTags);
    }

    @Override
    public List<AdcTag> getTags(AdcModule module, TagNameDictionary nameSvc) {
        return ((PxModule)module).getTags(nameSvc);
    }

    @Override
    public ResourceUsageKeeper.ResourceLimit getResourceLimit() {
        // Limits are read from the coupler in slot 0, which must be a PxCouplerModule. A fresh
        // limit object is built on each call, so it reflects the coupler's current values.
        return new GroupResourceLimit((PxCouplerModule)getAdminModule(0));
    }

    @Override
    public ResourceUsageKeeper.ResourceUsage getResourceUsage() {
        return resourceUsage;
    }

    @Override
    public void setResourceUsage(ResourceUsageKeeper.ResourceUsage usage) {
        // Only a GroupResourceUsage can be stored; any other usage type fails the cast.
        resourceUsage = (GroupResourceUsage)usage;
    }

    /**
     * Return whether this PxChassis matches the specified chassis.
     * @param chassis the chassis to compare with
     * @param excludeHeads whether all modules are compared rather than only
     * head and data modules
     * @return whether the specified chassis matches this chassis
     */
    public boolean matches(AdcBaseChassis chassis, boolean excludeHeads) {
        // Two iterators walk both chassis' slots in step, pairing the slots that take part in the
        // comparison.
        Iterator<AdcSlot>[] iters = new Iterator[]{getSlots().iterator(), chassis.getSlots().iterator()};

        while (iters[0].hasNext() && iters[1].hasNext()) {
            AdcSlot[] slots = new AdcSlot[2];

            for (int i = 0; i < 2; i++) {
                // Each side advances to its next slot that takes part. With excludeHeads every
                // slot takes part; otherwise only slots holding head or data modules do, and all
                // others are skipped.
                while (true) {
                    if (!iters[i].hasNext()) {
                        slots[i] = null;
                        break;
                    }
                    slots[i] = iters[i].next();
                    AdcModule module = slots[i].getAdminModule();

                    if (excludeHeads || module instanceof PxHeadModule ||
                            module instanceof PxDataModule) {
                        break;
                    }
                }
            }
            // Two exhausted sides count as equal. One exhausted side, or a pair whose slots do not
            // match, ends the comparison with false.
            if (slots[0] == null ? slots[1] != null :
                    slots[1] == null || !slots[0].matches(slots[1])) {
                return false;
            }
        }

        // Both sides must be exhausted at the end, so a chassis with extra trailing slots does not
        // match, even when those slots would otherwise be skipped.
        return !iters[0].hasNext() && !iters[1].hasNext();
    }

    /**
     * Return whether a module of the specified model type may be placed at the
     * specified position
     * @param modType the model type of the module
     * @param moduleNum the index of the module on which the module type is validated
     * @param gNum the group number the specified module belongs to
     * @return whether the module type can be added at the module position
     */
    @Override
    protected boolean isModuleTypeAllowed(int modType, int moduleNum, int gNum) {
        // Model type 0 is refused at position 0 and at any position below gNum. Every other case
        // depends only on whether model definitions exist.
        if (modType == 0 && (moduleNum == 0 || moduleNum < gNum)) {
            return false;
        }
        List<AdcModuleDefine.ModelDef> modelDefs = AdcModuleDefine.getModelDefList(modType);

        // A type is allowed only when at least one model definition exists for it, which is what
        // createModule needs.
        return modelDefs != null && !modelDefs.isEmpty();
    }

    /**
     * Create a module using the model that belongs to the specified group.  If the group
     * contains more than one model, then a proxy module is created
     * @param groupNum the index of the group the module belongs to
     * @return the PxModule or PxProxyModule with the specifed modular module
     */
    @Override
    public AdcModule createModule(int groupNum) {
        List<AdcModuleDefine.ModelDef> modelDefs = AdcModuleDefine.getModelDefList(groupNum);

        // Several definitions give a PxProxyModule that resolve later turns into a concrete model.
        // A single definition creates its module directly, and an empty list would make get(0)
        // fail.
        return modelDefs.size() > 1 ?
                new PxProxyModule(modelDefs) :
                (AdcModule)modelDefs.get(0).createModelObject();
    }

    /**
     * Return whether this PxChassis has modules that need to be resolved to
     * a specific model (as opposed to a proxy model)
     * @return whether any modules need to be resolved
     */
    public boolean needsResolution() {
        // Any proxy module still present means resolve must run before the chassis is final.
        for (AdcModule module : getModules()) {
            if (module instanceof PxProxyModule) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return a resolved PxChassis using this PxChassis.  It is guaranteed that
     * the returned PxChassis only contains resolved modules.
     * @return a resolved PxChassis using this PxChassis
     * @throws UnresolvedBaseException if there are unresolved modules
     * @throws IllegalStackingInBaseException if there are invalid module stackings
     * @throws BaseResourceUsageException if the terminal, assembly or data usage is invalid
     */
    public PxChassis resolve() {
        try {
            // Both error collectors gather every bad position before anything is thrown, so one
            // failure reports all offending modules at once.
            UnresolvedBaseException unresolved = new UnresolvedBaseException();
            IllegalStackingInBaseException illegalStacking = new IllegalStackingInBaseException();
            List<AdcModule> oldModules = getModules();
            int numModules = oldModules.size();
            int reportIndex = 0;
            int lastModIndex = numModules - 1;

            // the position one past the last module is checked as well
            for (int i = 0; i <= numModules; i++) {
                AdcModule module = getAdminModule(i);
                // One past the last module, getAdminModule gives no module, so its part number
                // reads as empty; the i < numModules test keeps that position out of the
                // unresolved list.
                String partNum = module == null ? "" : module.getPartNumber();

                if (i < numModules && partNum.isEmpty()) {
                    unresolved.add(reportIndex);
                }
                if (!isStackingValid(i)) {
                    illegalStacking.add(reportIndex);
                }
                // Positions are reported clamped to the last module. For example, with 4 modules,
                // a stacking error at the extra position 4 is reported at index 3.
                reportIndex = Math.min(i + 1, lastModIndex);
            }
            // Unresolved modules are reported before stacking errors, so stacking is only reported
            // once every module has a part number.
            if (!unresolved.isEmpty()) {
                throw unresolved;
            }
            if (!illegalStacking.isEmpty()) {
                throw illegalStacking;
            }

            PxChassis group = new PxChassis();

            group.init();
            for (AdcModule oldModule : oldModules) {
                PxModule pxModule = (PxModule)oldModule;

                // Proxies are replaced by a fresh object from their model definition. Every other
                // module object is added to the new chassis as it stands.
                if (pxModule instanceof PxProxyModule) {
                    pxModule = (PxModule)pxModule.getModelDef().createModelObject();
                }
                group.addModule(pxModule);
            }
            // Usage is recomputed on the new chassis, since its modules may differ from the
            // proxies they replace.
            group.resetResourceUsage();

            BaseResourceUsageException resourceUnavailable = new BaseResourceUsageException();
            int chassisNum = 1;

            // chassisNum counts only modules that keep their own usage, starting at 1, and each
            // failure message is recorded under that number.
            for (AdcModule module : group.getModules()) {
                if (module instanceof ResourceUsageKeeper) {
                    ResourceUsageKeeper usageKeeper = (ResourceUsageKeeper)module;
                    try {
                        usageKeeper.validateResourceUsage();
                    } catch (ResourceUsageKeeper.ResourceUsageException e) {
                        resourceUnavailable.add(chassisNum, e.getMessage());
                    }
                    chassisNum++;
                }
            }
            try {
                // The group-wide check runs after the per-module checks, and its message is
                // recorded without a number.
                group.validateResourceUsage();
            } catch (ResourceUsageKeeper.ResourceUsageException e) {
                resourceUnavailable.add(e.getMessage());
            }
            if (!resourceUnavailable.isEmpty()) {
                throw resourceUnavailable;
            }

            return group;
        } catch (Throwable thrown) {
            // Every throwable, including the checked exceptions listed in the Javadoc, is rethrown
            // unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrow the specified throwable without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure removes the cast at run time, so the throwable is rethrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so that the
        // compiler sees the path end.
        throw (T)thrown;
    }

    /**
     * Keeps track of the group's resource usage, including the number of group terminals,
     * assemblies and data bytes in use.
     */
    class GroupResourceUsage extends BlockResourceUsageKeeper.BlockResourceUsage {
        /**
         * Number of PxDataModule instances counted, checked against the coupler's terminal
         * maximum.
         */
        private int groupTerminalCount;
        /**
         * Number of PxHeadModule instances counted, checked against the coupler's assembly
         * maximum.
         */
        private int assemblyCount;
        private PxDataModule.DataUsage dataUsage = new PxDataModule.DataUsage();

        /**
         * Clone this object
         * @return a cloned object
         */
        @Override
        public GroupResourceUsage clone() {
            // super.clone copies the fields shallowly; dataUsage is cloned separately so the
            // copy's byte totals change without touching this object.
            final GroupResourceUsage clonedObj = (GroupResourceUsage)super.clone();

            clonedObj.dataUsage = dataUsage.clone();

            return clonedObj;
        }

        /**
         * Return the number of group terminals
         * @return the number of group terminals
         */
        public int getGroupTerminalCount() {
            return groupTerminalCount;
        }

        /**
         * Return the number of assemblies
         * @return the number of assemblies
         */
        public int getAssemblyCount() {
            return assemblyCount;
        }

        /**
         * Return the data usage object
         * @return the data usage object
         */
        public PxDataModule.DataUsage getDataUsage() {
            return dataUsage;
        }

        /**
         * Create a new ResourceUsage object from the this ResourceUsage object after
         * adding and removing the IO usage of the specified lists
         * @param remove the list of StackableModules whose usage should be subtracted
         * @param add the list of StackableModules whose usage should be added
         * @return the new ResourceUsage object with the new usage
         */
        @Override
        public ResourceUsageKeeper.ResourceUsage derive(List<? extends StackableModule> remove,
                List<? extends StackableModule> add) {
            // Works on a clone, so this usage stays unchanged. A null list is skipped.
            GroupResourceUsage clonedObj = clone();
            PxDataModule.DataUsage usage = clonedObj.getDataUsage();

            if (remove != null) {
                // Each data module removes one terminal and its data bytes, and each head module
                // removes one assembly. For example, 3 terminals, with one data module removed and
                // two added, gives 4.
                for (StackableModule module : remove) {
                    if (module instanceof PxDataModule) {
                        clonedObj.groupTerminalCount--;
                        ((PxDataModule)module).decreaseDataUsage(usage);
                    }
                    if (module instanceof PxHeadModule) {
                        clonedObj.assemblyCount--;
                    }
                }
            }
            if (add != null) {
                for (StackableModule module : add) {
                    if (module instanceof PxDataModule) {
                        clonedObj.groupTerminalCount++;
                        ((PxDataModule)module).increaseDataUsage(usage);
                    }
                    if (module instanceof PxHeadModule) {
                        clonedObj.assemblyCount++;
                    }
                }
            }

            return clonedObj;
        }

        /**
         * Reset the number of group terminals, assemblies and data usage to reflect
         * the specified list of modules
         * @param modules the list of modules
         * @param startIndex the index of the first module to be counted
         * @return the number of modules counted
         */
        @Override
        public int reset(List<? extends StackableModule> modules, int startIndex) {
            // All counts are cleared first, so the result reflects only modules from startIndex
            // onwards.
            groupTerminalCount = 0;
            assemblyCount = 0;
            dataUsage.clear();
            for (int i = startIndex, j = modules.size(); i < j; i++) {
                StackableModule module = modules.get(i);
                // A proxy is counted through its prototype module, so its head or data role and
                // data bytes still count before it is resolved.
                if (module instanceof PxProxyModule) {
                    module = ((PxProxyModule)module).createPrototypeModule();
                }
                if (module instanceof PxHeadModule) {
                    assemblyCount++;
                }
                if (module instanceof PxDataModule) {
                    groupTerminalCount++;
                    ((PxDataModule)module).increaseDataUsage(dataUsage);
                }
            }

            // Returns the number of modules from startIndex to the end. For example, 10 modules
            // from index 4 gives 6, which reset() uses to step past them.
            return modules.size() - startIndex;
        }

        /**
         * Reset the number of group terminals, assemblies and data usage
         */
        @Override
        public void reset() {
            // Walks the chassis once so that each module keeping its own usage resets it from its
            // own position. The group-wide counts are then rebuilt from index 0.
            List<? extends StackableModule> modules = PxChassis.this.getStackableModules(0);

            for (int i = 0, j = modules.size(); i < j;) {
                AdcModule module = PxChassis.this.getAdminModule(i);

                if (module instanceof ResourceUsageKeeper) {
                    // i jumps ahead by the count the keeper reports, so the modules it counted are
                    // not visited again here.
                    i += ((ResourceUsageKeeper)module).getResourceUsage()
                            .reset(modules, i);
                } else {
                    i++;
                }
            }

            // The group-wide counts always cover every module, whatever the per-module resets
            // counted.
            reset(modules, 0);
        }

        @Override
        public String toString() {
            return "# group terminals: " + groupTerminalCount +
                    ", # assemblies: " + assemblyCount +
                    ", " + dataUsage;
        }
    }

    /**
     * Holds the coupler's four maxima, copied when the object is built, and checks usages against
     * them.
     */
    class GroupResourceLimit extends ResourceUsageKeeper.ResourceLimit {
        private int maxGroupTerminals;
        private int maxAssemblies;
        private int maxInputDataBytes;
        private int maxOutputDataBytes;

        /**
         * Create a new GroupResourceLimit object from group coupler module's information
         * @param couplerModule the coupler module of the group
         */
        GroupResourceLimit(PxCouplerModule couplerModule) {
            maxGroupTerminals = couplerModule.getMaxNumGroupTerminals();
            maxAssemblies = couplerModule.getMaxNumAssemblies();
            maxInputDataBytes = couplerModule.getMaxNumInputDataBytes();
            maxOutputDataBytes = couplerModule.getMaxNumOutputDataBytes();
        }

        /**
         * Validate the specified resource usage to see whether it is permissible within
         * the limits set by the group's coupler module.
         * @param usage the resource usage specification
         * @throws ResourceUsageException if the specified usage exceeds the group's limits
         */
        @Override
        public void validate(ResourceUsageKeeper.ResourceUsage usage) {
            // Checks terminals, assemblies, input bytes and output bytes in that order, and throws
            // for the first one that is exceeded. Values equal to the maximum pass; for example, 8
            // terminals pass a maximum of 8 and 9 fail.
            try {
                GroupResourceUsage groupUsage = (GroupResourceUsage)usage;
                int usedGroupTerminals = groupUsage.getGroupTerminalCount();

                if (usedGroupTerminals > maxGroupTerminals) {
                    throw new ResourceUsageKeeper.ResourceUsageException("Number of terminals",
                            usedGroupTerminals,
                            "exceeds the group maximum of",
                            maxGroupTerminals);
                }

                int usedAssemblies = groupUsage.getAssemblyCount();

                if (usedAssemblies > maxAssemblies) {
                    throw new ResourceUsageKeeper.ResourceUsageException("Number of assemblies",
                            usedAssemblies,
                            "exceeds the group maximum of",
                            maxAssemblies);
                }

                PxDataModule.DataUsage dataUsage = groupUsage.getDataUsage();
                int usedInputBytes = dataUsage.getTotalInputDataBytes();

                if (usedInputBytes > maxInputDataBytes) {
                    throw new ResourceUsageKeeper.ResourceUsageException("The input data usage",
                            usedInputBytes,
                            "exceeds the group maximum of",
                            maxInputDataBytes, "bytes");
                }

                int usedOutputBytes = dataUsage.getTotalOutputDataBytes();

                if (usedOutputBytes > maxOutputDataBytes) {
                    throw new ResourceUsageKeeper.ResourceUsageException("The output data usage",
                            usedOutputBytes,
                            "exceeds the group maximum of",
                            maxOutputDataBytes, "bytes");
                }
            } catch (Throwable thrown) {
                // Rethrows the checked ResourceUsageException without it being declared on
                // validate.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Return whether the specified resource usage together with the specified module's
         * usage falls within the limits set by the group's coupler module.
         * @param subusage the current resource usage to start with
         * @param submodule the module whose usage to add
         * @return whether the resource usage is acceptable
         */
        @Override
        public boolean validate(ResourceUsageKeeper.ResourceUsage subusage, StackableModule submodule) {
            GroupResourceUsage groupUsage = (GroupResourceUsage)subusage;
            // Data usage is cloned so that the trial addition of submodule leaves subusage
            // unchanged.
            PxDataModule.DataUsage dataUsage = groupUsage.getDataUsage().clone();
            boolean countTerminal = false;

            if (submodule instanceof PxDataModule) {
                ((PxDataModule)submodule).increaseDataUsage(dataUsage);
                countTerminal = true;
            }

            // The candidate adds one terminal if it is a data module and one assembly if it is a
            // head module. Each total may reach its maximum but not exceed it; for example, 7
            // terminals plus one data module against a maximum of 8 passes.
            return groupUsage.getGroupTerminalCount() +
                    (countTerminal ? 1 : 0) <= maxGroupTerminals &&
                    (!(submodule instanceof PxHeadModule) || groupUsage.getAssemblyCount() + 1 <= maxAssemblies) &&
                    dataUsage.getTotalInputDataBytes() <= maxInputDataBytes &&
                    dataUsage.getTotalOutputDataBytes() <= maxOutputDataBytes;
        }
    }

    /**
     * Contains graphic information on a StackableChassis
     */
    class DropBusGraphicInfo extends StackableGraphicInfo {
        /**
         * Create a new DropBusGraphicInfo object
         */
        DropBusGraphicInfo() {
            super(true, 20, 340, "[+] Drop Bus Expansion Here");
        }

        /**
         * Return the width of the front guide of the specified module
         * @param module the module
         * @return the width of the front guide
         */
        @Override
        public int getFrontGuideWidth(AdcModule module) {
            // Head modules are drawn without a front guide, and every other module gets 10.
            return module instanceof PxHeadModule ? 0 : 10;
        }

        /**
         * Return the width of the rear guide of the specified module
         * @param module the module
         * @return the width of the rear guide
         */
        @Override
        public int getRearGuideWidth(AdcModule module) {
            return 0;
        }

        /**
         * Return the width of the tail drawn after the specified module
         * @param module the module
         * @return the width of the tail
         */
        @Override
        public int getTailWidth(AdcModule module) {
            // A tail is drawn only after an end module, and only while slot 0 has form type
            // PX_BC1.
            return PxChassis.this.getAdminModule(0).getFormType() == StackType.PX_BC1 &&
                    module instanceof PxEndModule ? 24 : 0;
        }

        /**
         * Return the extent of the specified module.
         * @param module the module
         * @return the extent of the specified module
         */
        @Override
        public int getModuleExtent(AdcModule module) {
            // Uses the same extent as getModuleWidth, so drawn and logical widths agree.
            return ((PxModule)module).getExtent();
        }

        /**
         * Return the icon used to represent the hot swap status of a module
         * @return the icon used to represent the hot swap status
         */
        @Override
        public Icon getHotSwapIcon() {
            // No hot swap icon is shown for this chassis.
            return null;
        }
    }
}
