/*
 * Reads the reply of a scan debug poll into a ScanResult; null when the reply does not parse.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;

public class ScanResultParser {

	public static ScanResult parse(byte[] reply, CompileContext compiler) {
		throw new UnsupportedOperationException("gap");
	}
}
