/*
 * Reads the reply of a scan debug poll into a ScanResult; null when the reply does not parse. The
 * reply is an output status message: the action it answers, then the output option and the
 * status.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;

public class ScanResultParser {

	public static ScanResult parse(byte[] reply, CompileContext compiler) {
		if (reply == null || reply.length < FixedFieldMessage.HEADER_SIZE + 8) {
			return null;
		}
		OutputStatusReply status = new OutputStatusReply(reply, 0);
		return new ScanResult(status.getAction(), status.getStatus());
	}
}
