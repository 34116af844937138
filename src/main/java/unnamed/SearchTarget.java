/*
 * A searcher that the tag reference check runs for each tag: it finds the result entries of its
 * project area that refer to a tag name, matching whole names or any name holding the text.
 */
package unnamed;

import java.util.List;

public interface SearchTarget<T> {

    /** Makes findReferences match whole tag names only (or any name containing the text). */
    void setExactMatch(boolean exactMatch);

    /** The entries referring to the tag named tagName. */
    List<T> findReferences(String tagName);
}
