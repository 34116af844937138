/*
 * SHELL Item selected in GroupPanel.select/deselectItem
 */
package unnamed;

public interface ModelContext {
}
