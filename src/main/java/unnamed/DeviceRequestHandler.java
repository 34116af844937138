/*
 * Simulator handler of the device messages (group 15) a device sends; returns the response envelope, or null for none.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class DeviceRequestHandler {

    /** The file sessions the device opened, numbered from 1. */
    private static final AtomicInteger sessions = new AtomicInteger();

    /**
     * A named file opens a session in its transaction, a block is taken, and the closing command
     * ends the file; each reply repeats the ids it answers, with status 0. Other messages get no
     * reply.
     */
    public Envelope handle(Envelope clientRequest) {
        Packet request = clientRequest.packet;
        Packet reply = null;
        if (request instanceof NamedFileCommand) {
            NamedFileCommand file = (NamedFileCommand) request;
            reply = new NamedFileReply(file.getHeader(), (short) 0, file.getFlags(), sessions.incrementAndGet(),
                    file.getChecksum(), 0, "");
        } else if (request instanceof FileChunkCommand) {
            FileChunkCommand block = (FileChunkCommand) request;
            reply = new FileChunkReply(block.getHeader(), (short) 0, block.getSequence(), block.getFlags(),
                    block.getChecksum(), 0, new byte[0]);
        } else if (request instanceof ShortCommand) {
            ShortCommand end = (ShortCommand) request;
            reply = new ShortCommandReply(end.getHeader(), (short) 0, end.getFlags(), 0);
        }
        return reply != null ? new Envelope(clientRequest.address, clientRequest.command, reply, 0) : null;
    }
}
