/*
 * Tag database row action: sets or clears retentive or forceable.
 */
package unnamed;


public class TagRowAction extends ActionBase {
    public TagRowAction(String clearRet, int[] actualRows) {
        throw new UnsupportedOperationException("gap");
    }
}
