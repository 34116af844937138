/*
 * SHELL Search handler in TagReferences
 */
package unnamed;

public class SearchTarget {
}
