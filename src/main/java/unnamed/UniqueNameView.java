/*
 * SHELL getUniqueName, showDuplicate
 */
package unnamed;

public interface UniqueNameView {
}
