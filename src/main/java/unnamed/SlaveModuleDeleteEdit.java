/*
 * Deletes a slave module by removing it from the PLC and giving it the placeholder node number 0.
 * The instructions bound to it stay attached to the same object. Subclasses supply the module
 * lookup, add and remove, binding and event creation through ModuleOps. Undo restores the
 * remembered node number, re-adds the module and rebinds the same instructions.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.plc.AdcPeripheralSlaveModule;
import com.renlalio.common.model.system.AdcSystem;

import java.util.HashSet;
import java.util.Set;

import unnamed.ProjectEvents.ValidationEvent2;
import unnamed.ProjectEvents.ValidationEvent2.ValidationAspect;

/**
 * Delete slave module by using placeholder node number of 0. Any
 * instructions bound to this slave module are rebound to it with that
 * node number.
 */
public abstract class SlaveModuleDeleteEdit<T extends AdcPeripheralSlaveModule, S extends AdcInstruction>
	extends PlcStateEdit
	implements ModuleOps<T, S> {

	private int nodeNumber;
	private T slaveModule;
	private Set<S> instructions = new HashSet<>();

	public SlaveModuleDeleteEdit(int nodeNumber, Class<S> cls) {
		this.nodeNumber = nodeNumber;
		// Relies on the inherited plc field being set before this constructor body runs.
		this.slaveModule = getModule(plc, nodeNumber);
		// Instructions are gathered once, against the module's original node number, and the same
		// set is rebound in both directions.
		collectInstructions(AdcSystem.getCurrentProject(), instructions, cls, slaveModule.getNodeNumber());
	}

	@Override
	public void undo() {
		slaveModule.setNodeNumber(nodeNumber);
		addModule(plc, slaveModule);
		instructions.stream()
			.forEach(i -> bindInstruction(i, slaveModule));
		EventBus.post(addedEvent(slaveModule));
		EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
		super.undo();
	}

	@Override
	public void redo() {
		removeModule(plc, slaveModule);

		// Set after removal; the rebinding that follows makes each instruction pick up the
		// placeholder number.
		slaveModule.setNodeNumber(0);
		instructions.stream()
			.forEach(i -> bindInstruction(i, slaveModule));
		EventBus.post(deletedEvent(slaveModule));
		EventBus.post(new ValidationEvent2(this, ValidationAspect.VALIDATED));
		super.redo();
	}
}
