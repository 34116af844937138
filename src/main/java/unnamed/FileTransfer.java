/*
 * Runs a multi-step file exchange over a CommChannel as a chain of request/reply handlers, where
 * each stage sends one command and starts the next stage from its reply. A RouteCommand opens the
 * transfer and yields a transaction ID and a derived channel. Then, for each file in order,
 * FileSender announces the file and gets a session ID, ChunkSender moves the content chunk by
 * chunk, and PostProcessStage closes the file and advances fileIndex. TransferEnd closes the
 * transaction after the last file, and every outcome reaches the caller's listener through
 * reportStatus, which also signals the TaskBase waiter except for progress updates.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpFileItem;
import com.renlalio.core.comm.CommChannel;
import com.renlalio.core.comm.OperationMessageQueue;

import java.awt.event.ActionListener;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Timer;

public class FileTransfer extends TaskBase implements ReplyHandler {
    /**
     * Files are handled strictly in list order; fileIndex points at the one in progress and only
     * advances after its post-processing succeeds.
     */
    private List<File> files2;
    private CommChannel<?, ?> channel;
    private TransferMode mode;
    private FileKind kind;
    /**
     * Assigned from the route reply and repeated in every later command; validateResponse rejects
     * replies carrying any other value.
     */
    private int transactionId;
    private byte[] keyBytes;
    private byte[] tokenBytes;
    private int fileIndex;
    private ReplyHandler listener;

    public FileTransfer(List<FtpFileItem> files, CommChannel<?, ?> channel, byte[] keyBytes, byte[] tokenBytes, ReplyHandler listener) {
        this(channel, keyBytes, tokenBytes, listener);
        // Only each item's file name is kept to build the File.
        this.files2 = files.stream().map(f -> new File(f.getFileName())).collect(Collectors.toList());
        // In DOWNLOAD mode chunks are read from these local files and sent out; the kind is fixed
        // to FIRMWARE.
        this.mode = TransferMode.DOWNLOAD;
        this.kind = FileKind.FIRMWARE;
    }

    public FileTransfer(File file, CommChannel<?, ?> channel, byte[] keyBytes, byte[] tokenBytes, FileKind kind, ReplyHandler listener) {
        this(channel, keyBytes, tokenBytes, listener);
        // In UPLOAD mode the reply data of each chunk is written into this single file;
        // Arrays.asList gives a fixed-size list.
        this.files2 = Arrays.asList(file);
        this.mode = TransferMode.UPLOAD;
        this.kind = kind;
    }

    private FileTransfer(CommChannel<?, ?> channel, byte[] keyBytes, byte[] tokenBytes, ReplyHandler listener) {
        // Shared by both public constructors, which then set the file list, mode and kind.
        this.setComm(OperationMessageQueue.getInstance());
        this.channel = channel;
        this.keyBytes = keyBytes;
        this.tokenBytes = tokenBytes;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Mode and kind travel as single bytes: the mode ordinal (DOWNLOAD 0, UPLOAD 1) and the
        // kind ordinal plus one (CERTIFICATE 1, FIRMWARE 2). The reply reaches handleReply below
        // once it carries a status.
        this.channel.requestMatching(new RouteCommand(this.keyBytes, this.tokenBytes, (byte) this.mode.ordinal(), (byte) (this.kind.ordinal() + 1)), RoutedResponse.class, response -> response.hasStatus(), this);
    }

    @Override
    public void handleReply(Object source, Reply reply) {
        var response = (RoutedResponse) reply.getData();
        boolean success = response != null && response.isStatusOk();
        if (success) {
            this.transactionId = response.getTransactionId();
            // All later commands go over the derived channel, and reportStatus passes it as the
            // reply source.
            this.channel = this.channel.createPeer();

            new FileSender().run();
        } else {
            // Code 1 is the failure code used throughout, and it ends the task through signal.
            this.reportStatus(1, "Failed to start transfer");
        }
    }

    /**
     * Zero for expectedSession or expectedChunk skips that check, while the transaction ID is
     * always checked. Returns the message for the first mismatch, or null when the response is
     * valid; callers report a mismatch through fail with code 1.
     */
    private String validateResponse(PacketHeader header, int expectedSession, int expectedChunk) {
        if (header.getIntAt8() != this.transactionId) {
            return "Invalid transaction ID in response";
        } else if (expectedSession == 0 || header.getIntAt12() == expectedSession) {
            if (expectedChunk == 0 || header.getIntAt16() == expectedChunk) {
                return null;
            }
            return "Invalid chunk ID in response";
        } else {
            return "Invalid session ID in response";
        }
    }

    private void reportStatus(int code, Object data) {
        // The listener always hears first, so it has the status before any thread blocked in await
        // is released.
        this.listener.handleReply(this.channel, new Reply(code, data));
        // Code 13 carries progress (bytes transferred) and does not end the task
        if (code != 13) {
            this.signal();
        }
    }

    /**
     * Switches each per-file step on the mode: DOWNLOAD reads the local file and sends its size
     * and name, while UPLOAD sends neither and writes received data instead.
     */
    public enum TransferMode {
        DOWNLOAD,
        UPLOAD;

        int getSize(File file) {
            return this == UPLOAD ? 0 : (int) file.length();
        }

        String getName(File file) {
            return this == UPLOAD ? "" : file.getName();
        }

        Closeable openStream(File file) throws FileNotFoundException {
            return this == UPLOAD ? new FileOutputStream(file) : new FileInputStream(file);
        }

        byte[] readChunk(Closeable stream) throws IOException {
            // DOWNLOAD reads at most 1024 bytes, and an empty array marks end of file; UPLOAD
            // always sends empty chunks and gets its data from the replies.
            return this == UPLOAD ? new byte[0] : ((FileInputStream) stream).readNBytes(1024);
        }

        void writeChunk(Closeable stream, byte[] buffer) throws IOException {
            if (this == UPLOAD) {
                ((FileOutputStream) stream).write(buffer);
            }
        }

        /**
         * Returns true when this file is finished. If this mode equals other, finished means the
         * buffer is empty; otherwise the earlier value is kept, so each mode decides at exactly
         * one of its two call sites.
         */
        boolean isDone(TransferMode other, byte[] buffer, boolean remaining) {
            return this == other ? buffer.length == 0 : remaining;
        }
    }

    public enum FileKind {
        CERTIFICATE,
        FIRMWARE;
    }

    /**
     * Handles one file: announces it, opens the local stream once the reply gives a session ID,
     * then hands over to ChunkSender.
     */
    private class FileSender implements ReplyHandler, Runnable {
        private Closeable stream;
        private int sessionId;

        @Override
        public void run() {
            var file = files2.get(fileIndex);
            var name = mode.getName(file);
            // The announcement carries the size and name that TransferMode supplies for the
            // current mode.
            var nameBytes = name.getBytes();
            channel.requestMatching(new NamedFileCommand(keyBytes, transactionId, mode.getSize(file), nameBytes.length, nameBytes), NamedFileReply.class, response -> response.hasStatus(), this);
        }

        @Override
        public void handleReply(Object source, Reply reply) {
            var response = (NamedFileReply) reply.getData();
            boolean success = response != null && response.isStatusOk();
            if (success) {
                // Session and chunk are not known yet, so only the transaction ID is checked.
                var invalid = FileTransfer.this.validateResponse(response, 0, 0);
                if (invalid != null) {
                    this.fail(1, invalid);
                } else {
                    // Every chunk and the post-processing command must carry this session ID.
                    this.sessionId = response.getIntAt12();

                    try {
                        // Any failure to open the stream is reported through fail with the
                        // exception message.
                        this.stream = mode.openStream(files2.get(fileIndex));

                        new ChunkSender().run();
                    } catch (Exception e) {
                        this.fail(1, "Failed to transfer file: " + e.getMessage());
                    }
                }
            } else {
                this.fail(1, "Failed to transfer file");
            }
        }

        /**
         * One-shot Swing timer, so the listener runs once, about one second later, on the Swing
         * event thread.
         */
        private void scheduleRetry(ActionListener listener) {
            var timer = new Timer(1000, listener);
            timer.setRepeats(false);
            timer.start();
        }

        /**
         * Closes the file before reporting, so the listener hears of the failure only after the
         * stream is released.
         */
        private void fail(int code, String message) {
            this.closeStream();

            reportStatus(code, message);
        }

        /**
         * Clears the field after closing, so PostProcessStage and fail may both call it; close
         * errors are only logged.
         */
        private void closeStream() {
            if (this.stream != null) {
                try {
                    this.stream.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                this.stream = null;
            }
        }

        private class ChunkSender implements ReplyHandler, Runnable {
            /**
             * Starts at 1 and rises by one per acknowledged chunk; every reply must echo the
             * current number.
             */
            private int chunkNumber = 1;
            private byte[] chunk;
            /**
             * While set, run resends the held chunk instead of reading a new one.
             */
            private boolean retrying = false;
            private int retryCount = 0;
            /**
             * Set from isDone, so true means this file is finished and the next acknowledged reply
             * moves on to PostProcessStage.
             */
            private boolean hasMore = false;

            @Override
            public void run() {
                try {
                    if (!retrying) {
                        chunk = mode.readChunk(stream);
                    }
                    channel.requestMatching(new FileChunkCommand(keyBytes, transactionId, sessionId, chunkNumber, chunk.length, chunk), FileChunkReply.class, response -> response.hasStatus(), this);
                    // In DOWNLOAD mode the flag turns true once the read hits end of file, so the
                    // empty final chunk is still sent and acknowledged before the file closes; in
                    // UPLOAD mode the flag is left for handleReply.
                    hasMore = mode.isDone(TransferMode.DOWNLOAD, chunk, hasMore);
                } catch (Exception e) {
                    FileSender.this.fail(1, "Failed to download chunk");
                }
            }

            @Override
            public void handleReply(Object source, Reply reply) {
                var response = (FileChunkReply) reply.getData();
                if (response != null) {
                    var invalid = FileTransfer.this.validateResponse(response, sessionId, this.chunkNumber);
                    if (invalid != null) {
                        FileSender.this.fail(1, invalid);
                        return;
                    }
                    if (response.isBusy()) {
                        // Allows up to six busy retries per chunk, each one second apart, so the
                        // seventh busy reply fails with 904; the counter resets after each
                        // acknowledged chunk.
                        if (retryCount < 6) {
                            retrying = true;
                            retryCount++;
                            FileSender.this.scheduleRetry(e -> run());
                        } else {
                            FileSender.this.fail(904, "Timed out retrying a chunk");
                        }
                    } else if (!response.isStatusOk()) {
                        FileSender.this.fail(1, "Failed to transfer chunk");
                    } else {
                        retrying = false;
                        this.retryCount = 0;
                        // Advanced before the next run, so a later busy resend uses the new
                        // number.
                        chunkNumber++;

                        try {
                            var buffer = response.getData();
                            // Only UPLOAD writes the reply data to the file; DOWNLOAD ignores it.
                            mode.writeChunk(stream, buffer);

                            // Progress code 13 carries the reply data length and does not signal.
                            reportStatus(13, buffer.length);

                            // In UPLOAD mode an empty reply buffer finishes the file. A finished
                            // file goes to PostProcessStage; otherwise this sender runs again for
                            // the next chunk.
                            hasMore = mode.isDone(TransferMode.UPLOAD, buffer, hasMore);
                            (hasMore ? new PostProcessStage() : this).run();
                        } catch (Exception e) {
                            FileSender.this.fail(1, "Failed to upload chunk: " + e.getMessage());
                        }
                    }
                } else {
                    // Null reply data counts as a timeout.
                    FileSender.this.fail(1, "Timed out transferring a chunk");
                }
            }
        }

        private class PostProcessStage implements ReplyHandler, Runnable {
            private int retryCount = 0;

            @Override
            public void run() {
                // The file is closed before post-processing is requested.
                closeStream();
                channel.requestMatching(new ShortCommand(keyBytes, transactionId, sessionId), ShortCommandReply.class, response -> response.hasStatus(), this);
            }

            @Override
            public void handleReply(Object source, Reply reply) {
                var response = (ShortCommandReply) reply.getData();
                if (response != null) {
                    if (response.isBusy()) {
                        // Same limit as chunks: six one-second retries, then code 904.
                        if (this.retryCount < 6) {
                            this.retryCount++;
                            FileSender.this.scheduleRetry(e -> run());
                        } else {
                            FileSender.this.fail(904, "Timed out retrying file post processing");
                        }
                    } else if (response.isStatusOk()) {
                        // The next file starts with a fresh FileSender; after the last one,
                        // TransferEnd closes the transaction.
                        fileIndex++;
                        (fileIndex < files2.size() ? new FileSender() : new TransferEnd()).run();
                    } else {
                        FileSender.this.fail(813, "Failed file post processing");
                    }
                } else {
                    FileSender.this.fail(813, "Timed out file post processing");
                }
            }
        }
    }

    private class TransferEnd implements ReplyHandler, Runnable {
        @Override
        public void run() {
            // Ends the whole transfer with the transaction ID and key.
            channel.requestMatching(new TargetedCommand(transactionId, keyBytes), TargetedResponse.class, response -> response.hasStatus(), this);
        }

        @Override
        public void handleReply(Object source, Reply reply) {
            var response = (TargetedResponse) reply.getData();
            boolean success = response != null && response.isStatusOk();
            // Code 0 with null data is the only success report, and like failures it signals the
            // waiter.
            reportStatus(success ? 0 : 1, success ? null : "Failed to end transfer");
        }
    }
}
