/*
 * Parses the identity bytes a module reports (part number, revision, date and lot codes, MAC id)
 * into a ModuleVersionInfo. The bytes hold fixed-width ASCII fields, blank-padded or zero-padded:
 * part number (16), revision level (2), date code (4), lot number (8), manufacturing location (2)
 * and repair date code (4), then the six bytes of the MAC id.
 */
package unnamed;

import com.renlalio.common.model.monitor.ModuleVersionInfo;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ModuleInfoParser {

	private ModuleInfoParser() {
	}

	public static void parseInto(final byte[] data, final ModuleVersionInfo info) {
		info.setPartNumber(text(data, 0, 16));
		info.setRevisionLevel(text(data, 16, 2));
		info.setDateCode(text(data, 18, 4));
		info.setLotNumber(text(data, 22, 8));
		info.setMfgLocationCode(text(data, 30, 2));
		info.setRepairDateCode(text(data, 32, 4));
		info.setMacId(HexFormat.format(Arrays.copyOfRange(data, 36, 42), " ", 16));
	}

	private static String text(final byte[] data, final int offset, final int length) {
		return new String(data, offset, length, StandardCharsets.US_ASCII).replace('\0', ' ').trim();
	}
}
