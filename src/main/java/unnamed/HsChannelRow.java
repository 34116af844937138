/*
 * Channel row of the high-speed test table.
 */
package unnamed;

public class HsChannelRow {

}
