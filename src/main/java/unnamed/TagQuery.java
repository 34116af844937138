/*
 * Query for TagIndex.findTags.
 */
package unnamed;


public class TagQuery {
    public TagQuery(TagFilter filter, Object value, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }
}
