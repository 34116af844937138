/*
 * Init instruction named "INITMOD"; all behavior comes from InitBaseInstruction.
 */
package unnamed;

public class InitModInstruction extends InitBaseInstruction {
    public InitModInstruction(TagAddressResolver r) {
        super(r, "INITMOD");
    }
}
