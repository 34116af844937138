/*
 * SHELL Compiled GSW system-register write statement
 */
package unnamed;

public class SystemRegisterWriter {
}
