/*
 * Holds a connection point: the side of the enclosing widget it lies on plus two offsets, all
 * final, and a Side enum that maps a side through a quarter, half or three-quarter turn.
 */
package unnamed;

/**
 * Connector class for connection point at an endpoint on a {@link Widget}.
 */
public class PipeConnector {

    public final Side side;

    /**
     * The offsets are plain doubles with no range check here; VerticalPipeGadget passes fractions
     * such as 20/103.
     */
    public final double offsetX;
    public final double offsetY;

    public PipeConnector(final Side _side,
                     final double _offsetX, final double _offsetY) {
        this.side = _side;
        this.offsetX = _offsetX;
        this.offsetY = _offsetY;
    }

    @Override
    public String toString() {
        return this.side + ": [" + this.offsetX + ", " + this.offsetY + "]";
    }

    /**
     * Defines which side of the enclosing obj to draw connector on.
     */
    public enum Side {

        TOP, BOTTOM, LEFT, RIGHT;

        public Side rotate(final int degrees) {
            // At 90, TOP becomes LEFT, LEFT becomes BOTTOM, BOTTOM becomes RIGHT and RIGHT becomes
            // TOP; 270 is the reverse and 180 gives the opposite side. Every enum value is
            // matched, so no case falls through, and any other degree value, including 0, 360 or
            // -90, returns the side unchanged.
            switch (degrees) {
                case 90:
                    if (this == TOP) {
                        return LEFT;
                    } else if (this == RIGHT) {
                        return TOP;
                    } else if (this == BOTTOM) {
                        return RIGHT;
                    } else if (this == LEFT) {
                        return BOTTOM;
                    }
                case 180:
                    if (this == TOP) {
                        return BOTTOM;
                    } else if (this == RIGHT) {
                        return LEFT;
                    } else if (this == BOTTOM) {
                        return TOP;
                    } else if (this == LEFT) {
                        return RIGHT;
                    }
                case 270:
                    if (this == TOP) {
                        return RIGHT;
                    } else if (this == RIGHT) {
                        return BOTTOM;
                    } else if (this == BOTTOM) {
                        return LEFT;
                    } else if (this == LEFT) {
                        return TOP;
                    }
                default:
                    return this;
            }
        }
    }
}
