/*
 * SHELL Base listener type for comm replies (held by FtpRequestData, ListenerRegistry); no members used
 */
package unnamed;

public interface ScanState {
}
