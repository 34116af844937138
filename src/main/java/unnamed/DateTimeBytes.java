/*
 * Reads and writes the seven-byte date and time that the PLC sends and accepts (year, month,
 * day, hour, minute and second): the year in two bytes, high byte first, then one byte each.
 */
package unnamed;

public final class DateTimeBytes {

    private DateTimeBytes() {
    }

    public static int getYear(byte[] dateTime) {
        return ((dateTime[0] & 0xFF) << 8) | (dateTime[1] & 0xFF);
    }

    /** The month, counted from 1. */
    public static int getMonth(byte[] dateTime) {
        return dateTime[2] & 0xFF;
    }

    public static int getDay(byte[] dateTime) {
        return dateTime[3] & 0xFF;
    }

    /** The hour of the day, 0 to 23. */
    public static int getHour(byte[] dateTime) {
        return dateTime[4] & 0xFF;
    }

    public static int getMinute(byte[] dateTime) {
        return dateTime[5] & 0xFF;
    }

    public static int getSecond(byte[] dateTime) {
        return dateTime[6] & 0xFF;
    }

    /** The bytes of a date and time; month counted from 1, hour 0 to 23. */
    public static byte[] toBytes(int year, int month, int day, int hour, int minute, int second) {
        return new byte[] {(byte) (year >> 8), (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second};
    }
}
