/*
 * SHELL List diff (then, now, matcher).diff() -> List<Edit>
 */
package unnamed;

public class ListDiffer {
}
