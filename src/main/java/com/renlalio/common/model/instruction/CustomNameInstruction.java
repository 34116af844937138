/*
 * An instruction that names a module, device or port of the hardware configuration by its
 * user-given name. When that part is renamed (or a rename is undone), the instruction is told the
 * new name.
 */
package com.renlalio.common.model.instruction;

import com.renlalio.common.model.ModelObject;

public interface CustomNameInstruction {

	/** Takes newName as the name of the given configuration part this instruction refers to. */
	void setCustomName(ModelObject part, String newName);
}
