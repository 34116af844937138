/*
 * Gives implementers a single no-argument hook, destruct, for their release logic.
 */
package unnamed;

/**
 * Provides a facility to clean up before deletion of an object.
 */
public interface Destructible {
	public void destruct();
}
