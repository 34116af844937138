/*
 * SHELL Base with PropertyChangeSupport for table tag monitors
 */
package unnamed;

public abstract class PropertyChangeModel {
}
