/*
 * Common type of the listeners that receive replies from the PLC (file transfer replies, data,
 * vectors, scans, histogram data); a request keeps its listener under this type. Each is also a
 * target told when its request completes.
 */
package unnamed;

public interface ReplyListener extends NotifyTarget {
}
