/*
 * SHELL Starts a scan session: start(3)
 */
package unnamed;

public class ScanStarter {
}
