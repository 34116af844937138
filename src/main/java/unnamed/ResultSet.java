/*
 * SHELL Compiled rung result set built from compiler helper factory
 */
package unnamed;

public class ResultSet {
}
