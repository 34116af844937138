/*
 * SHELL Shift+Up ladder selection action target
 */
package unnamed;

public class UpActionTarget {
}
