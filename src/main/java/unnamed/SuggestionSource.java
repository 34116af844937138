/*
 * SHELL Key-binding mixin implemented by FilterableComboBox
 */
package unnamed;

public interface SuggestionSource {
}
