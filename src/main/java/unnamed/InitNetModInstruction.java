/*
 * Init instruction named "INITNETMOD"; all behavior comes from InitBaseInstruction.
 */
package unnamed;

public class InitNetModInstruction extends InitBaseInstruction {
    public InitNetModInstruction(ProjectCompiler r) {
        super(r, "INITNETMOD");
    }
}
