/*
 * SHELL Persisted UI state base
 */
package unnamed;

public abstract class PersistentState {
}
