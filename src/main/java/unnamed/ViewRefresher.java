/*
 * SHELL Monitor refresh: getInstance/getAction, refresh, refreshAll, refreshPid, start/stopRefresh
 */
package unnamed;

public class ViewRefresher {
}
