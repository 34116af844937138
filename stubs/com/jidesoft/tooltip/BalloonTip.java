/*
 * Stand-in for the commercial JIDE Components BalloonTip: a tip shown in a balloon (only the type
 * of an unused field here).
 */
package com.jidesoft.tooltip;

public class BalloonTip {
}
