/*
 * Decodes a reply to an action command: a short action code at 0, a result byte at 2, and from
 * offset 4 a body whose meaning depends on the action. The date-time bytes, watchdog timer and
 * accounting data length all read from offset 4, so only the getter that matches the action gives
 * a meaningful value.
 */
package unnamed;

public class ActionReply extends Packet {
    public ActionReply(byte[] packetData, int payloadLen) {
        super(packetData, payloadLen);
    }

    public short getAction() {
        return readShort(0);
    }

    public byte getResult() {
        return readByte(2);
    }

    public byte[] getDateTimeBytes() {
        return copyPayload(4, 7);
    }

    public int getWatchdogTimer() {
        return readInt(4);
    }

    /**
     * Accounting data starts at offset 8 and is as long as the int at offset 4; a zero or negative
     * length gives an empty array instead of a copy.
     */
    public byte[] getAcctData() {
        byte[] acctData;

        int length = getAcctDataLength();

        if (length > 0)
        {
            acctData = copyPayload(8, length);
        }
        else{
            acctData = new byte[0];
        }

        return acctData;
    }

    public int getAcctDataLength() {
        return readInt(4);
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append(super.toString());
        b.append(", action=");
        b.append(getAction());
        b.append(", result=");
        b.append(getResult());

        // Details are added only when the result byte is 1: action 2 prints a date and time, 3 the
        // watchdog timer and 4 the accounting data length, while other actions add nothing.
        if (getResult() == 1){
            if (getAction() == 2){
                b.append(", dateTime=");
                byte[] dateTime = getDateTimeBytes();

                if (dateTime.length > 0){
                    b.append(DateTimeBytes.getYear(dateTime));
                    b.append("-");
                    b.append(DateTimeBytes.getMonth(dateTime));
                    b.append("-");
                    b.append(DateTimeBytes.getDay(dateTime));
                    b.append("@");
                    b.append(DateTimeBytes.getHour(dateTime));
                    b.append(":");
                    b.append(DateTimeBytes.getMinute(dateTime));
                    b.append(":");
                    b.append(DateTimeBytes.getSecond(dateTime));
                }
                else{
                    b.append("0000-00-00@00:00:00");
                }
            }
            else if(getAction() == 3){
                b.append(", watchdogTimer=");
                b.append(getWatchdogTimer());
            }
            else if (getAction() == 4){
                b.append(", acctdataLen=");
                b.append(getAcctDataLength());
            }
        }

        return b.toString();
    }
}
