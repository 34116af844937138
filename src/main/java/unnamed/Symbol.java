/*
 * SHELL Ladder symbol settings: getContactStyle()
 */
package unnamed;

public class Symbol {
}
