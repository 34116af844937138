/*
 * SHELL Property-change value carrying timePoint (data view toolbar)
 */
package unnamed;

public class TimePointValue {
}
