/*
 * Shared support for module edits: moving a module's tags in the tag name dictionary to a new
 * group and slot, relinking identifiable modules after their slots change, building undo and redo
 * labels, and loading custom name instructions lazily. Tags move in two steps: toTagMap indexes
 * them and removes them from the dictionary, and applyTags assigns them to a module at a location.
 * Subclasses pair these to shift modules' tags. relinkModules treats a missing old module as an
 * add, a missing new module as a delete, and both present as a move.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.StackableChassis;
import com.renlalio.common.model.tag.AdcTag;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Base class for editing module related commands.
 */
@SuppressWarnings("squid:S110")
public abstract class ModuleEditBase extends PlcStateEdit {
    /**
     * Taken from the project once, when the edit is created.
     */
    protected TagNameDictionary tagNameDictionary = project.getTagnameDictionary();
    // Orders tags by the IO address prefix before "-", then numerically by each "."-separated part.
    protected static Comparator<AdcTag> ioAddressComparator = new Comparator<AdcTag>() {
        @Override
        public int compare(AdcTag tag1, AdcTag tag2) {
            // Each address needs a "-", or substring(0, -1) throws. Each "."-separated part after
            // it must parse as an integer. Example: "X1-2.10" against "X1-2.9" has equal prefixes
            // and equal parts of 2, then 10 - 9 is positive, so the order is numeric rather than
            // by text.
            final String addrString1 = tag1.getIOAddress();
            final String addrString2 = tag2.getIOAddress();

            int idx1 = addrString1.indexOf("-");
            int idx2 = addrString2.indexOf("-");

            int result = addrString1.substring(0, idx1).compareTo(addrString2.substring(0, idx2));
            if (result != 0) {
                return result;
            }

            final int length1 = addrString1.length();
            final int length2 = addrString2.length();
            int nextIndex1;
            int nextIndex2;

            while ((idx1 < length1) && (idx2 < length2)) {
                // The pre-increment steps past the "-" or "." separator. The substring call below
                // then moves idx to the end of the part it reads.
                nextIndex1 = addrString1.indexOf(".", ++idx1);
                nextIndex2 = addrString2.indexOf(".", ++idx2);

                result = Integer.valueOf(addrString1.substring(idx1, idx1 = ((nextIndex1 < 0) ? length1 :
                        nextIndex1))).
                        intValue() -
                        Integer.valueOf(addrString2.substring(idx2, idx2 = ((nextIndex2 < 0) ? length2 : nextIndex2))).intValue();
                if (result != 0) {
                    return result;
                }
            }
            // When all shared parts are equal, the address with more parts sorts after: "1-2"
            // against "1-2.3" gives -1.
            return (idx1 < length1) ? 1 : ((idx2 < length2) ? -1 : 0);
        }
    };
    /**
     * Either the caller's map or a new empty one; getCustomNames may fill it later.
     */
    private Map<IdentifiablePart, List<CustomNameInstruction>> customNameInstructions;
    /**
     * Set after the first lazy load attempt, so the load is tried at most once.
     */
    private boolean initialized;

    /**
     * Create the label for an undo/redo menu item with the given prefix.
     *
     * @param prefix  the prefix for the label
     * @param chassis the chassis affected by the edit
     * @return the label for an undo/redo menu item with the given prefix
     */
    static String labelFor(String prefix, StackableChassis chassis) {
        // labelFor("Move", chassis) with group name "io" returns "Move IO Module".
        return prefix + " " + chassis.getGroupName().toUpperCase() + " Module";
    }

    /**
     * Constructor.
     */
    protected ModuleEditBase() {
        customNameInstructions = new HashMap<IdentifiablePart, List<CustomNameInstruction>>();
    }

    /**
     * Constructor.
     *
     * @param customNames the list of custom name instructions for the module
     *                    being affected
     */
    protected ModuleEditBase(Map<IdentifiablePart, List<CustomNameInstruction>> customNames) {
        // The caller's map is used as given. If it is empty, getCustomNames later adds to that
        // same map.
        customNameInstructions = customNames;
    }

    protected Map<Integer, AdcTag> toTagMap(List<AdcTag> tags) {
        // The tags are indexed before they are removed, because removal takes them out of the
        // dictionary.
        final Map<Integer, AdcTag> tagMap = tagNameDictionary.indexTags(tags);
        tagNameDictionary.removeTags(tags);
        return tagMap;
    }

    protected void applyTags(AdcModule module, Map<Integer, AdcTag> tags, int group, int index) {
        // Assigns the indexed tags to the module under the new group and slot location.
        tagNameDictionary.assignTags(module, tags, new AdcModuleKey.Location(group, index));
    }

    protected void applyTagsFromList(AdcModule module, int group, int index, List<AdcTag> sourceTags) {
        // Detaching and reattaching in one call moves a module's tags to the new location.
        applyTags(module, toTagMap(sourceTags), group, index);
    }

    /**
     * Relink the given chassis.
     *
     * @param chassis        the chassis to relink
     * @param oldLocation    the old location
     * @param oldModule      the old module (the one in the old location)
     * @param newLocation    the new location
     * @param newModule      the new module (the one in the new location)
     */
    protected void relinkModules(StackableChassis chassis,
                                 AdcModuleKey.Location oldLocation,
                                 final AdcModule oldModule,
                                 AdcModuleKey.Location newLocation,
                                 final AdcModule newModule) {
        // Any identifiable old module is first relinked from its old address to none.
        if ((oldModule != null) && (oldModule instanceof IdentifiableModule)) {
            ((IdentifiableModule) oldModule).applyCustomNames(project, true,
                    oldLocation.getGbs(), null, getCustomNames(oldModule));
        }

        // Relinks each module between oldSlot and newSlot by one slot, using three-part addresses
        // that hold the group and the slot. A delete walks upward and relinks each module from ii
        // + 1 to ii. Example: deleting slot 2 with five modules left relinks 3→2, 4→3, 5→4. An add
        // walks downward from the end and relinks each from ii - 1 to ii.
        BiConsumer<Integer, Integer> relink = (oldSlot, newSlot) -> {

            // The group comes from the old location when one is given, otherwise from the new one.
            final int toRelinkGroup = ((oldLocation != null) ? oldLocation.getGroup() : newLocation.getGroup());

            // Relink the rest of the modules.
            final int increment = (oldSlot < newSlot) ? 1 : -1;
            for (int ii = (increment > 0) ? oldSlot : oldSlot - 1; (increment > 0) ? (ii < newSlot) : (ii > newSlot); ii += increment) {
                final AdcModule adminModule = chassis.getAdminModule(ii);

                if (adminModule instanceof IdentifiableModule) {
                    ((IdentifiableModule) adminModule).applyCustomNames(project, true,
                            new int[]{toRelinkGroup, 1, ii + increment},
                            new int[]{toRelinkGroup, 1, ii},
                            getCustomNames(adminModule));
                }
            }
        };

        // If we've added a module then relink from the end to the index of the added module.
        if (oldModule == null) {
            // Called after insertion, so getNumModules already counts the added module.
            relink.accept(chassis.getNumModules(), newLocation.getSlot());

            if (newModule instanceof IdentifiableModule) {
                ((IdentifiableModule) newModule).applyCustomNames(project, true,
                        ((oldLocation == null) ? null : oldLocation.getGbs()), newLocation.getGbs(), getCustomNames(newModule));
            }
        } else if (newModule == null) {
            // If we've deleted a module then do a relink from the index of the deleted module to the end.
            relink.accept(oldLocation.getSlot(), chassis.getNumModules());
        } else { // It's a move.
            // Neither module is shifted here; only the two given modules are relinked, between the
            // two addresses.
            if (newModule instanceof IdentifiableModule) {
                ((IdentifiableModule) newModule).applyCustomNames(project, true,
                        newLocation.getGbs(), oldLocation.getGbs(), getCustomNames(newModule));
            }
            if ((oldModule instanceof IdentifiableModule) && (newLocation != null)) {
                ((IdentifiableModule) oldModule).applyCustomNames(project, true,
                        oldLocation.getGbs(), newLocation.getGbs(), getCustomNames(oldModule));
            }
        }
    }

    /**
     * Relink just the module itself.
     *
     * @param module    the module to relink
     * @param oldChassi the old location
     * @param newChassi the new location
     */
    protected void relinkModule(AdcModule module, AdcModuleKey.Location oldChassi, AdcModuleKey.Location newChassi) {
        // Uses the whole stored map directly, without the lazy load that getCustomNames does.
        if (module instanceof IdentifiableModule) {
            final IdentifiableModule idmodule = (IdentifiableModule) module;
            idmodule.applyCustomNames(project, true,
                    oldChassi.getGbs(), newChassi.getGbs(), customNameInstructions);
        }
    }

    /**
     * Loads names once, and only when the map is still empty and no load has been tried. The
     * module used is whichever one is passed first, and later calls return the same map whatever
     * module they pass.
     */
    Map<IdentifiablePart, List<CustomNameInstruction>> getCustomNames(AdcModule module) {
        if (!initialized && customNameInstructions.isEmpty()) {
            if (module instanceof IdentifiableModule) {
                final IdentifiableModule idmodule = (IdentifiableModule) module;
                customNameInstructions.putAll(project.getCustomNameInstructions(idmodule));
            }
            // Set even when the module is not identifiable, so a later identifiable module never
            // triggers a load.
            initialized = true;
        }

        return customNameInstructions;
    }
}
