/*
 * Common type of the objects told when a request to the PLC completes (reply handlers, test data
 * listeners); requests keep their target under this type.
 */
package unnamed;

public interface NotifyTarget {
}
