/*
 * SHELL One tag-search hit: tagName, dataType, structure type, active flag, target suffix
 */
package unnamed;

public class SearchMatch {
}
