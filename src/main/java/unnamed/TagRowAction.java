/*
 * Tag database row action: sets or clears retentive or forceable.
 */
package unnamed;


public class TagRowAction extends ActionBase {
    public TagRowAction(String stringValue, int[] ints) {
        throw new UnsupportedOperationException("gap");
    }
}
