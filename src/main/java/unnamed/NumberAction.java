/*
 * SHELL Undo step for const tag number change
 */
package unnamed;

public class NumberAction {
}
