/*
 * SHELL Runs lambdas catching exceptions (run/runSafely/call); also loadRetentive, findCallers, renameCalls (misplaced? Notes)
 */
package unnamed;

public class SafeRunner {
}
