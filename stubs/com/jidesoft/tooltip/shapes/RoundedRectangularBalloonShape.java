/*
 * Stand-in for the commercial JIDE Components RoundedRectangularBalloonShape: a rounded balloon outline.
 */
package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;

public class RoundedRectangularBalloonShape implements BalloonShape {
}
