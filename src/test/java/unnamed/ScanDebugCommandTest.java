/*
 * Tests of the scan debug commands: CommandRequestBuilder picks the command by action code, and
 * the fixed-field messages built for the PLC are parsed back with the same fields.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ScanDebugCommandTest {

    private static byte[] build(int action) {
        return CommandRequestBuilder.buildRequest(new BreakpointRequest(action), null);
    }

    @Test
    void actionCodeSelectsTheCommand() {
        assertEquals(5, new OutputOptionMessage(build(5), 0).getAction());
        assertEquals(13, new OutputOptionMessage(build(13), 0).getAction());
        assertEquals(15, new OutputOptionMessage(build(15), 0).getAction());
        OutputOptionMessage status = new OutputOptionMessage(build(7), 0);
        assertEquals(7, status.getAction());
        assertEquals(0, status.getOutputOption());
    }

    @Test
    void unknownActionBuildsNothing() {
        assertNull(build(17));
        assertNull(build(0));
    }

    @Test
    void breakpointMessageIsParsedBackFromInsideAPacket() {
        byte[] sent = new BreakpointMessage(0x100, -1, 1).toBytes();
        byte[] packet = new byte[sent.length + 3];
        System.arraycopy(sent, 0, packet, 3, sent.length);
        BreakpointMessage received = new BreakpointMessage(packet, 3);
        assertEquals(11, received.getAction());
        assertEquals(0x100, received.getBreakpoint1());
        assertEquals(-1, received.getBreakpoint2());
        assertEquals(1, received.getOutputOption());
    }
}
