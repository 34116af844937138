/*
 * Compiled serial-port instruction: writes which port it uses (by name, into a slot) and whether
 * the port is taken over in raw mode, after a header.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public abstract class PortInstruction extends ElementInstruction {
    private boolean portMode = false;

    public PortInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, EnableInput enable) {
        super(compiler, name, instruction, enable);
    }

    public boolean getPortMode() {
        return portMode;
    }

    public void setPortMode(boolean portMode) {
        this.portMode = portMode;
    }
}
