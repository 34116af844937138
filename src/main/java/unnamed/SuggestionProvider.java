/*
 * SHELL Suggestion list supplier for FilterableComboBox
 */
package unnamed;

public interface SuggestionProvider {
}
