/*
 * 16-bit checksum of a file's content, as stored in the header of package files: CRC-16 with
 * polynomial 0x1021 and start value 0xFFFF (CCITT), over the file after an optional number of
 * leading header bytes.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileChecksum {

    private static final int POLYNOMIAL = 0x1021;
    private static final int START = 0xFFFF;

    private FileChecksum() {
    }

    public static int checksum(File file) throws IOException {
        return checksum(file, 0);
    }

    /** The checksum of the file's bytes after the first skip bytes. */
    public static int checksum(File file, int skip) throws IOException {
        int crc = START;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            long skipped = 0;
            while (skipped < skip && in.read() >= 0) {
                skipped++;
            }
            int b;
            while ((b = in.read()) >= 0) {
                crc ^= (b & 0xFF) << 8;
                for (int bit = 0; bit < 8; bit++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ POLYNOMIAL : crc << 1;
                }
                crc &= 0xFFFF;
            }
        }
        return crc;
    }
}
