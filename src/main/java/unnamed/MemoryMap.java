/*
 * SHELL Compiler memory map: getCanonicalAddress, dump
 */
package unnamed;

public class MemoryMap {
}
