/*
 * SHELL One difference between two PLC configurations
 */
package unnamed;

public class PlcDifference {
}
