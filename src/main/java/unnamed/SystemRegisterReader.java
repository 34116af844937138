/*
 * SHELL Compiled GSR system-register read statement
 */
package unnamed;

public class SystemRegisterReader {
}
