/*
 * SHELL Callback for link/command request results (LinkManager, CommandFacade, MemoryPoller)
 */
package unnamed;

public interface ResultCallback {
}
