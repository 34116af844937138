/*
 * Reads the reply of a scan debug poll into a ScanResult; null when the reply does not parse. The
 * reply is an output status message: the action it answers, then the output option and the
 * status; a breakpoint message follows it, whose first breakpoint is the code address where the
 * CPU stands, read back through the compile context as the rung it belongs to.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;

public class ScanResultParser {

	public static ScanResult parse(byte[] reply, CompileContext compiler) {
		if (reply == null || reply.length < FixedFieldMessage.HEADER_SIZE + 8) {
			return null;
		}
		OutputStatusReply status = new OutputStatusReply(reply, 0);
		ScanResult result = new ScanResult(status.getAction(), status.getStatus());
		int position = FixedFieldMessage.HEADER_SIZE + 8;
		if (compiler != null && reply.length >= position + FixedFieldMessage.HEADER_SIZE + 12) {
			result.setLocation(compiler.getRungAt(new BreakpointMessage(reply, position).getBreakpoint1()));
		}
		return result;
	}
}
