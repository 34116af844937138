/*
 * SHELL Rung checker path: setStart/End, addContact, isDirectFrom
 */
package unnamed;

public class PathState {
}
