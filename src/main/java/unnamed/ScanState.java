/*
 * Common type of the listeners that receive replies from the PLC (file transfer replies, data,
 * vectors, scans, histogram data); a request keeps its listener under this type.
 */
package unnamed;

public interface ScanState {
}
