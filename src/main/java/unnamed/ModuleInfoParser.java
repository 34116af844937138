/*
 * Parses the identity bytes a module reports (part number, revision, date and lot codes, MAC id)
 * into a ModuleVersionInfo.
 */
package unnamed;

import com.renlalio.common.model.monitor.ModuleVersionInfo;

public class ModuleInfoParser {

	private ModuleInfoParser() {
	}

	public static void parseInto(final byte[] data, final ModuleVersionInfo info) {
		throw new UnsupportedOperationException("gap");
	}
}
