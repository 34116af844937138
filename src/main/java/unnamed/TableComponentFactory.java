/*
 * SHELL Component factory for TagDbTable
 */
package unnamed;

public class TableComponentFactory {
}
