/*
 * SHELL Area receiving scan strings: addScanString
 */
package unnamed;

public class ScanStringArea {
}
