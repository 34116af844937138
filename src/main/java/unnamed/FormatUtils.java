/*
 * Formats values for display in the tables of the program.
 */
package unnamed;

import com.renlalio.common.model.ftp.AdcVersionId;

public final class FormatUtils {

    private FormatUtils() {
    }

    /** A firmware version packed one field a byte (major in the top byte) as dotted text. */
    public static String formatVersion(int version) {
        return new AdcVersionId(version).toString();
    }
}
