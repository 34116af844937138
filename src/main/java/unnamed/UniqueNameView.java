/*
 * A high-speed module test view whose item carries a name that must be unique among the views:
 * it gives that name and can show the user that it is a duplicate.
 */
package unnamed;

public interface UniqueNameView {

    String getUniqueName();

    /** Marks the name as a duplicate of another view's. */
    void showDuplicate();
}
