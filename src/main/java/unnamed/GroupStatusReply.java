/*
 * Read-only view of a group status reply: group number at byte 0, base count at byte 3, group
 * status at byte 4 and per-base status bytes after it. The no-argument constructor is private, so
 * instances come only from received data.
 */
package unnamed;

import java.util.Arrays;

public class GroupStatusReply extends Packet {
    private GroupStatusReply() {}

    public GroupStatusReply(byte[] data, int offset) {
        super(data, offset);
    }

    public byte getGroupNumber() {
        return readByte(0);
    }

    public byte getNumOfBases() {
        return readByte(3);
    }

    public byte getGroupStatus() {
        return readByte(4);
    }

    public byte[] getBaseStatus() {
        // Always copies five bytes from offset 5, whatever getNumOfBases reports.
        return copyPayload(5, 5);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(super.toString()).append(", ")
                .append("groupNumber=").append(getGroupNumber())
                .append(", numOfBases=").append(getNumOfBases())
                .append(", groupStatus=").append(getGroupStatus())
                .append(", baseStatus=").append(Arrays.toString(getBaseStatus()));

        return buff.toString();
    }
}
