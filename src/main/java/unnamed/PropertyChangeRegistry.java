/*
 * SHELL Class-level property listeners: add/removeListener(Class[,prop],l), fire(Class)PropertyChange
 */
package unnamed;

public class PropertyChangeRegistry {
}
