/*
 * Supplies the suggestions of an input field: all values (that a binding accepts), or those
 * starting with the text typed so far.
 */
package unnamed;

import java.util.List;

public interface SuggestionProvider {

    /** All values the binding accepts; all values for a null binding. */
    List<String> suggestAll(BindingFilter binding);

    /** The values starting with text that the binding accepts (any, for a null binding). */
    List<String> suggest(String text, BindingFilter binding);
}
