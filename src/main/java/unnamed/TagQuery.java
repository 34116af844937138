/*
 * Query for TagIndex.findTags: the tags the filter admits (all without one) whose names start
 * with the value's text (all without one); with flag the elements of structures are searched too.
 */
package unnamed;

public class TagQuery {

    final TagFilter filter;
    final Object value;
    final boolean flag;

    public TagQuery(TagFilter filter, Object value, boolean flag) {
        this.filter = filter;
        this.value = value;
        this.flag = flag;
    }
}
