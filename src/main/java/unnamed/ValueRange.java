/*
 * SHELL Allowed values of a module parameter (values[, flag])
 */
package unnamed;

public class ValueRange {
}
