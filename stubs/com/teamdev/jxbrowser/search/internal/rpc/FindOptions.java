/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): the options of
 * a text search.
 */
package com.teamdev.jxbrowser.search.internal.rpc;

public final class FindOptions {
    public enum Direction {
        FORWARD, BACKWARD
    }

    private final Direction direction;

    private FindOptions(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Direction direction = Direction.FORWARD;

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public FindOptions build() {
            return new FindOptions(direction);
        }
    }
}
