/*
 * SHELL Compiler scan-string areas: getActiveArea, getScanStrings, total size
 */
package unnamed;

public class ScanArea {
}
