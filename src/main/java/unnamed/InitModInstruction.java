/*
 * Init instruction named "INITMOD"; all behavior comes from InitBaseInstruction.
 */
package unnamed;

public class InitModInstruction extends InitBaseInstruction {
    public InitModInstruction(ProjectCompiler r) {
        super(r, "INITMOD");
    }
}
