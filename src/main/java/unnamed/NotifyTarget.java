/*
 * SHELL Completion target for tag write/poll requests (TagWriter, PollingWorker, LinkManager)
 */
package unnamed;

public interface NotifyTarget {
}
