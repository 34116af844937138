/*
 * SHELL Compiler shared state (compiler)
 */
package unnamed;

public class SharedState {
}
