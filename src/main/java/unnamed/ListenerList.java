/*
 * SHELL add/remove(type, l), getListenerCount; like javax.swing.event.EventListenerList
 */
package unnamed;

public class ListenerList {
}
