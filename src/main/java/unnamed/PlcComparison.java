/*
 * SHELL compareCpus/compareProtosX/compareGsDrives returning List<PlcDifference>
 */
package unnamed;

public class PlcComparison {
}
