/*
 * An item of the hardware configuration view that a group panel can select and deselect (the
 * header of a base group).
 */
package unnamed;

public interface ModelContext {
}
