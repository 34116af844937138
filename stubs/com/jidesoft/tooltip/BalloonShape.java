/*
 * Stand-in for the commercial JIDE Components BalloonShape: the outline of a balloon tip.
 */
package com.jidesoft.tooltip;

public interface BalloonShape {
}
