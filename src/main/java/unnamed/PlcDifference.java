/*
 * One difference found between the project's PLC configuration and the configuration read from
 * the system (a module in another slot, a missing drive...), described for the user.
 */
package unnamed;

public class PlcDifference {

    private final String description;

    public PlcDifference(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
