/*
 * Value of a data view graph update: the time point now displayed, whose time the data view
 * toolbar shows.
 */
package unnamed;

import java.util.Date;

public class TimePointValue {

    /** The time point displayed. */
    public final TimePoint timePoint;

    public TimePointValue(TimePoint timePoint) {
        this.timePoint = timePoint;
    }

    /** One point of the graph's time axis. */
    public static class TimePoint {
        /** When the values of the point were read. */
        public final Date time;

        public TimePoint(Date time) {
            this.time = time;
        }
    }
}
