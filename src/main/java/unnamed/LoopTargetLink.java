/*
 * SHELL Compiler link to FOR-loop target: resolve, isInternal
 */
package unnamed;

public class LoopTargetLink {
}
