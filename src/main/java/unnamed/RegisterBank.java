/*
 * SHELL Compiler register bank: assignAddresses, compact, dump
 */
package unnamed;

public class RegisterBank {
}
