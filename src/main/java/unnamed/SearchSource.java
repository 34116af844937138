/*
 * SHELL Tag-usage searcher over one project area; static hasMatch/getMatcher; nested SearchMatcher, SearchFilter
 */
package unnamed;

public abstract class SearchSource {
}
