/*
 * SHELL address + size of a compiled section
 */
package unnamed;

public class SizeRange {
}
