/*
 * Reads and writes the seven-byte date and time that the PLC sends and accepts (year, month,
 * day, hour, minute and second).
 */
package unnamed;

public final class DateTimeBytes {

    private DateTimeBytes() {
    }

    public static int getYear(byte[] dateTime) {
        throw new UnsupportedOperationException("gap");
    }

    /** The month, counted from 1. */
    public static int getMonth(byte[] dateTime) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getDay(byte[] dateTime) {
        throw new UnsupportedOperationException("gap");
    }

    /** The hour of the day, 0 to 23. */
    public static int getHour(byte[] dateTime) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getMinute(byte[] dateTime) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getSecond(byte[] dateTime) {
        throw new UnsupportedOperationException("gap");
    }

    /** The bytes of a date and time; month counted from 1, hour 0 to 23. */
    public static byte[] toBytes(int year, int month, int day, int hour, int minute, int second) {
        throw new UnsupportedOperationException("gap");
    }
}
