/*
 * Compiled serial-port instruction: writes which port it uses (by name, into a slot) and whether
 * the port is taken over in raw mode, after a header.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcInstruction;

public abstract class PortInstruction extends ElementInstruction {
    private boolean portMode = false;
    private int portKind = 0;

    public PortInstruction(ProjectCompiler compiler, String name, AdcInstruction instruction, EnableInput enable) {
        super(compiler, name, instruction, enable);
    }

    /** Puts the named serial port into a slot, as a port reference of the given kind. */
    public void setPort(int slot, String portName, int kind) {
        this.portKind = kind;
        addString(slot, portName);
    }

    public int getPortKind() {
        return portKind;
    }

    public boolean getPortMode() {
        return portMode;
    }

    public void setPortMode(boolean portMode) {
        this.portMode = portMode;
    }
}
