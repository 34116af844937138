/*
 * Turns a BreakpointRequest into the byte encoding of one target command, chosen by the request's
 * action code. buildRequest is the single entry point, and each private builder wraps one command
 * class and returns its toBytes. Address operands are resolved to numbers through the
 * CompileContext, while option flags are passed straight through.
 */
package unnamed;

import com.renlalio.common.compile.CompileContext;

/**
 * Build one of the specific command request types as needed.
 */
public class CommandRequestBuilder {

	public static byte[] buildRequest(BreakpointRequest bpReq, CompileContext compiler) {

		// Actions map to commands as follows: 1 read block, 3 write block, 5 stop, 7 status, 9
		// info, 11 scan range, 13 reset, 15 clear, 19 open.
		switch(bpReq.getAction()) {
		case 1:
			return buildReadBlock(bpReq, compiler);
		case 3:
			return buildWriteBlock(bpReq, compiler);
		case 5:
			return buildStop(bpReq, compiler);
		case 7:
			return buildStatus(bpReq, compiler);
		case 9:
			return buildInfo(bpReq, compiler);
		case 11:
			return buildScanRange(bpReq, compiler);
		case 13:
			return buildReset(bpReq, compiler);
		case 15:
			return buildClear(bpReq, compiler);
		case 19:
			return buildOpen(bpReq, compiler);
		}
		
		// Any other action, including 17, yields null; ScanCommandRunner turns a null into result
		// code 1 without sending anything.
		return null;
	}
	
	
	private static byte[] buildReadBlock(BreakpointRequest bpReq, CompileContext compiler) {
		
		// Only the first operand is used, resolved to a numeric address by the compiler.
		int addr = compiler.getAddress(bpReq.getOperand(0));

		ReadBlockCommand cmd = new ReadBlockCommand(addr);
		return cmd.toBytes();
	}
	
	
	private static byte[] buildWriteBlock(BreakpointRequest bpReq, CompileContext compiler) {

		int addr = compiler.getAddress(bpReq.getOperand(0));

		WriteBlockCommand cmd = new WriteBlockCommand(addr);
		return cmd.toBytes();
	}
	
	
	/**
	 * Stop, reset and clear ignore both arguments and always produce the same bytes.
	 */
	private static byte[] buildStop(BreakpointRequest bpReq, CompileContext compiler) {

		StopCommand cmd = new StopCommand();
		return cmd.toBytes();
	}
	
	
	private static byte[] buildStatus(BreakpointRequest bpReq, CompileContext compiler) {

		boolean option = bpReq.getOption();
		OutputOptionMessage msg = new OutputOptionMessage(option ? 1 : 0);
		
		return msg.toBytes();
	}
	
	
	private static byte[] buildInfo(BreakpointRequest bpReq, CompileContext compiler) {

		boolean option = bpReq.getOption();
		ScanInfoCommand cmd = new ScanInfoCommand(option);

		return cmd.toBytes();
	}
	
	
	private static byte[] buildScanRange(BreakpointRequest bpReq, CompileContext compiler) {
		
		int[] scanRange = compiler.getAddresses(bpReq.getOperands());
		// Missing bounds default to 0: with one operand resolving to 100, start is 100 and end is
		// 0; with no operands, both are 0.
		int start = scanRange.length < 1 ? 0 : scanRange[0];
		int end = scanRange.length < 2 ? 0 : scanRange[1];
		
		boolean option = bpReq.getOption();
		BreakpointMessage msg = new BreakpointMessage(start, end, option ? 1 : 0);
		
		return msg.toBytes();
	}
	
	
	private static byte[] buildReset(BreakpointRequest bpReq, CompileContext compiler) {

		ResetCommand cmd = new ResetCommand();
		return cmd.toBytes();
	}
	
	
	private static byte[] buildClear(BreakpointRequest bpReq, CompileContext compiler) {

		ClearCommand cmd = new ClearCommand();
		return cmd.toBytes();
	}
	
	
	private static byte[] buildOpen(BreakpointRequest bpReq, CompileContext compiler) {

		boolean option = bpReq.getOption();
		OpenCommand cmd = new OpenCommand(option);
		return cmd.toBytes();
	}

}
