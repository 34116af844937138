/*
 * Generic operations for a kind of peripheral slave module and the instruction type bound to it,
 * keyed by node number. Implementations supply lookup, add and remove on the PLC, and a
 * type-change test for an old and a new module. They also supply the node match that ties an
 * instruction to a module, a binding step, and the state events posted on add and delete.
 * collectInstructions is the one shared piece of logic and is built on matchesNode.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;

import java.util.Set;

/**
 * Operations on peripheral slave modules and the instructions bound to them.
 *
 */
public interface ModuleOps<T extends AdcPeripheralSlaveModule, S extends AdcInstruction> {

    /**
     * Add matching {@link AdcInstruction} for this {@link AdcPeripheralSlaveModule} to the given set of AdcInstructions
     */
    default void collectInstructions(AdcProject project, Set<S> ins, Class<S> clazz, int node) {
        // A null class collects nothing and leaves the set untouched.
        if (clazz != null) {
            // Walks every task's instruction list for the class and adds each instruction whose
            // node matches; an instruction already present is not added twice, by the set's own
            // rules.
            project.getInstructions(clazz).forEach((task, list) ->
                    list.stream()
                            .filter(i -> matchesNode(i, node))
                            .forEach(i -> ins.add(i)));
        }
    }

    /**
     * Get {@link AdcPeripheralSlaveModule} directly from the {@link AdcPlc}} at the given node
     */
    T getModule(AdcPlc plc, int node);

    /**
     * Add this {@link AdcPeripheralSlaveModule} to the {@link AdcPlc}}
     */
    void addModule(AdcPlc plc, T module);

    /**
     * Remove this {@link AdcPeripheralSlaveModule} from the {@link AdcPlc}}
     */
    void removeModule(AdcPlc plc, T module);

    /*
     * Test if module type has changed
     */
    boolean isModuleChanged(T oldModule, T newModule);

    /**
     * Get if {@link AdcInstruction} matches the node
     */
    boolean matchesNode(S i, int node);

    /**
     * Bind {@link AdcInstruction} to {@link AdcPeripheralSlaveModule}
     */
    void bindInstruction(S instruction, T module);

    /**
     * Get {@link ProjectEvents.StateEvent} for when this {@link AdcPeripheralSlaveModule} is added
     */
    ProjectEvents.StateEvent<?> addedEvent(T module);

    /**
     * Get {@link ProjectEvents.StateEvent} for when this {@link AdcPeripheralSlaveModule} is deleted
     */
    ProjectEvents.StateEvent<?> deletedEvent(T module);
}
