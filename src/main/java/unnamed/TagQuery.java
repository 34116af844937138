/*
 * Query for TagIndex.findTags.
 */
package unnamed;


public class TagQuery {
    public TagQuery(TagFilter tagFilter, Object value, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }
}
