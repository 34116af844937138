/*
 * Query for TagIndex.findTags: the tags the filter admits (all without one) whose names start
 * with the text of namePrefix (all without one); with withStructElements the elements of
 * structures are searched too.
 */
package unnamed;

public class TagQuery {

    final TagFilter filter;
    final Object namePrefix;
    final boolean withStructElements;

    public TagQuery(TagFilter filter, Object namePrefix, boolean withStructElements) {
        this.filter = filter;
        this.namePrefix = namePrefix;
        this.withStructElements = withStructElements;
    }
}
