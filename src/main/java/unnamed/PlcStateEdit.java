/*
 * Base class for edits that change PLC hardware state. It records the PLC's dirty flag before and
 * after the edit, so undo and redo can restore it. Helpers move custom-name instructions from an
 * old module's parts onto compatible parts of a new module, and build auto-verify toggles for
 * modules moved into a group. Subclasses call verifyAction while building and the remap helpers as
 * needed, and their undo and redo end by calling this class, which sets the flag.
 */
package unnamed;

import com.renlalio.common.model.ModelObject.IdentifiableModule;
import com.renlalio.common.model.ModelObject.IdentifiablePart;
import com.renlalio.common.model.instruction.CustomNameInstruction;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcLinkModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public abstract class PlcStateEdit extends SyncCheckedEdit {
    
    /**
     * wasDirty is restored by undo and dirtyAfter by redo; saved-status handling can overwrite
     * both.
     */
    private boolean wasDirty;
    private boolean dirtyAfter;
    
    protected AdcPlc plc;
    
    public PlcStateEdit() {
        super(true);
        
        // The PLC is captured at construction, so later edits act on that same object.
        this.plc = PlcManager.getPlc();
        wasDirty = this.plc.getDirty();
        dirtyAfter = true;
    }

    @Override
    protected void loadSavedStatus(Set<Object> edits) {
        // The set is shared across edits: dirtyAfter is true only if the PLC is already in it,
        // wasDirty is forced true, and the PLC is added for edits checked after this one.
        dirtyAfter = edits.contains(this.plc);
        wasDirty = true;
        edits.add(this.plc);
        super.loadSavedStatus(edits);
    }

    @Override
    protected void storeSavedStatus(Set<Object> edits) {
        // wasDirty is true only if the PLC is already in the set, dirtyAfter is forced true, and
        // the PLC is added to the set.
        wasDirty = edits.contains(this.plc);
        dirtyAfter = true;
        edits.add(this.plc);
        super.storeSavedStatus(edits);
    }
    
    protected Map<IdentifiablePart, List<CustomNameInstruction>> remapCustomNames(
            Map<IdentifiablePart, List<CustomNameInstruction>> oldCustomNames,
            IdentifiableModule oldModule,
            IdentifiableModule newModule) {
        return remapCustomNamesByPart(
                oldCustomNames,
                oldModule.getIdentifiableParts(),
                newModule.getIdentifiableParts());
    }
    
    protected Map<IdentifiablePart, List<CustomNameInstruction>> remapCustomNamesByPart(
            Map<IdentifiablePart, List<CustomNameInstruction>> oldCustomNames,
            List<IdentifiablePart> oldParts,
            List<IdentifiablePart> newParts) {
        // A copy is taken so that removing matched parts leaves the caller's list alone; each new
        // part can be matched at most once.
        List<IdentifiablePart> remainingNew = new ArrayList<>(newParts);
        
        // Null or empty input gives an empty map. Otherwise each old part, in order, takes the
        // first compatible new part still unmatched; with old parts A, B and new parts X, Y all
        // compatible, A goes to X and B to Y. Keys stay unique, so toMap cannot meet a duplicate.
        return oldCustomNames == null || oldCustomNames.isEmpty()
                ? Collections.emptyMap()
                : oldParts.stream()
                    .map(oldPart -> {
                        Iterator<IdentifiablePart> it = remainingNew.iterator();

                        IdentifiablePart newPart;
                        while (it.hasNext()) {
                            newPart = it.next();
                            // Find the first compatible part
                            if (newPart.isCompatible(oldPart)) {
                                // These parts will never be matched again
                                it.remove();
                                
                                // This part might not have any custom names
                                List<CustomNameInstruction> instructions = oldCustomNames.get(oldPart);
                                // A match is used up even when the old part has no instructions,
                                // so such a part still blocks later old parts from that new part.
                                return instructions == null || instructions.isEmpty()
                                        ? null
                                        : new AbstractMap.SimpleEntry<>(
                                            newPart,
                                            instructions);
                            }
                        }
                        // Couldn't find a compatible match
                        return null;
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    
    /**
     * The returned consumer applies the change with true and reverts it with false, and the case
     * is chosen from the options at call time. A link module gets a no-op. If the target head
     * module's option is 1, a module at 0 is set to 1 on true and back to 0 on false. Otherwise a
     * module at 1 that is not hot swappable is set to 0 on true and back to 1 on false, and all
     * other modules get a no-op.
     */
    protected Consumer<Boolean> verifyAction(AdcModule module, AdcBaseGroup targetGroup) {
        return (module instanceof AdcLinkModule
                ? t -> {}
                // Head module of the target group auto verifies
                :  targetGroup.getHeadModule().getAutoVerifyOption() == 1
                    // Turn auto verify on for a manually verified module
                    ? (module.getAutoVerifyOption() == 0)
                        ? t -> module.setAutoVerifyOption(t
                            ? 1
                            : 0)
                            // Module is already auto verify
                        : t -> {}
                    // Otherwise turn auto verify off unless the module is hot swappable
                    : (module.getAutoVerifyOption() == 1
                            && !module.isHotSwappable())
                        ? t -> module.setAutoVerifyOption(t
                            ? 0
                            : 1)
                        : t -> {});
    }
    
    @Override
    public void undo() {
        // The flag is restored before the base class undo runs.
        plc.setDirty(wasDirty);
        super.undo();
    }

    @Override
    public void redo() {
        plc.setDirty(dirtyAfter);
        super.redo();
    }
}
