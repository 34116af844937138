/*
 * SHELL Timeout watchdog (callback, ms, index): start/stop/reset/setTimeout
 */
package unnamed;

public class Watchdog {
}
