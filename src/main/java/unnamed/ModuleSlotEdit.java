/*
 * Places a peripheral slave module at a node as an undoable edit, replacing any module already at
 * that node. The constructor looks up the current module at the node. If that module differs from
 * the new one, the constructor gathers the instructions of the given class that reference the
 * node. Redo swaps the old module out for the new one and binds those instructions to it. Undo
 * reverses both steps and binds the instructions back to the old module. Each direction then posts
 * an added or deleted event for the new module.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.system.AdcSystem;

import java.util.HashSet;
import java.util.Set;

public abstract class ModuleSlotEdit<T extends AdcPeripheralSlaveModule, S extends AdcInstruction>
    extends PlcStateEdit
    implements ModuleOps<T, S> {

  private T module;
  private T replacedModule;

  /**
   * Holds the instructions moved between the two modules. It stays empty when no module was
   * replaced or the module did not change, and then neither undo nor redo posts a validation
   * event.
   */
  private Set<S> instructions = new HashSet<>();

  public ModuleSlotEdit(T module, Class<S> instrClass) {
    this(module, module.getNodeNumber(), instrClass);
  }

  public ModuleSlotEdit(T module, int nodeAddress, Class<S> instrClass) {
    this.module = module;

    // A negative node address skips the lookup, so replacedModule stays null and undo only removes
    // the new module.
    if (nodeAddress >= 0) {
      replacedModule = getModule(plc, nodeAddress);
      if (replacedModule != null && isModuleChanged(replacedModule, module)) {
        // the module at this node is replaced: collect the instructions referencing the node
        collectInstructions(AdcSystem.getCurrentProject(), instructions, instrClass, nodeAddress);
      }
    }
  }

  @Override
  public void undo() {
    removeModule(plc, module);
    if (replacedModule != null) {
      addModule(plc, replacedModule);
    }

    if (!instructions.isEmpty()) {
      // bind the instructions back to the replaced module
      instructions.forEach(instr -> bindInstruction(instr, replacedModule));
      EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
    }

    EventBus.post(deletedEvent(module));

    super.undo();
  }

  @Override
  public void redo() {
    if (replacedModule != null) {
      removeModule(plc, replacedModule);
    }
    addModule(plc, module);

    if (!instructions.isEmpty()) {
      instructions.forEach(instr -> bindInstruction(instr, module));
      EventBus.post(new ProjectEvents.ValidationEvent2(this, ProjectEvents.ValidationEvent2.ValidationAspect.VALIDATED));
    }

    EventBus.post(addedEvent(module));

    super.redo();
  }
}
