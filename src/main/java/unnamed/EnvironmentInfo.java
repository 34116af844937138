/*
 * Facts about the environment the program runs in, read from system properties and environment
 * variables, that are handed on to the simulator process.
 */
package unnamed;

public final class EnvironmentInfo {

    private EnvironmentInfo() {
    }

    /**
     * The ENT_GEN value for the simulator: the system property or environment variable ENT_GEN,
     * else "0".
     */
    public static String getEntGen() {
        String value = System.getProperty("ENT_GEN");
        if (value == null) {
            value = System.getenv("ENT_GEN");
        }
        return value != null ? value : "0";
    }
}
