/*
 * Tests of IpValidator: which host addresses, subnet masks, gateways and MAC addresses typed for a
 * PLC port are accepted.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IpValidatorTest {

    @Test
    void hostAddressMustBeUsable() {
        assertTrue(IpValidator.validateSingleAddress(null, "192.168.1.10", false));
        assertFalse(IpValidator.validateSingleAddress(null, "127.0.0.1", false));
        assertFalse(IpValidator.validateSingleAddress(null, "0.1.2.3", false));
        assertFalse(IpValidator.validateSingleAddress(null, "224.0.0.1", false));
    }

    @Test
    void malformedAddressesAreRefused() {
        assertFalse(IpValidator.validateSingleAddress(null, "192.168.1", false));
        assertFalse(IpValidator.validateSingleAddress(null, "192.168.1.300", false));
        assertFalse(IpValidator.validateSingleAddress(null, null, false));
    }

    @Test
    void emptyAddressOnlyOnClosedPort() {
        assertFalse(IpValidator.validateSingleAddress(null, "0.0.0.0", false));
        assertTrue(IpValidator.validateSingleAddress(null, "0.0.0.0", true));
        assertTrue(IpValidator.validateAddress(null, "0.0.0.0", "255.255.255.0", true));
    }

    @Test
    void internalNetworkMayNotOverlapTheOther() {
        assertTrue(IpValidator.validateStaticIp(null, "10.0.0.5", "255.255.255.0", "192.168.1.30", "255.255.255.0"));
        assertFalse(IpValidator.validateStaticIp(null, "192.168.1.40", "255.255.255.0", "192.168.1.30", "255.255.255.0"));
        assertFalse(IpValidator.validateStaticIp(null, "10.0.0.255", "255.255.255.0", null, null));
    }

    @Test
    void subnetMaskMustBeContiguousOnes() {
        assertTrue(IpValidator.validateAddress(null, "10.0.0.5", "255.255.255.0", false));
        assertFalse(IpValidator.validateAddress(null, "10.0.0.5", "255.0.255.0", false));
        assertFalse(IpValidator.validateAddress(null, "10.0.0.5", "0.0.0.0", false));
        assertFalse(IpValidator.validateAddress(null, "10.0.0.5", "255.255", false));
        assertTrue(IpValidator.validateAddress(null, "10.0.0.5", null, false));
    }

    @Test
    void networkAndBroadcastAddressesOfTheSubnetAreRefused() {
        assertFalse(IpValidator.validateAddress(null, "192.168.1.0", "255.255.255.0", false));
        assertFalse(IpValidator.validateAddress(null, "192.168.1.255", "255.255.255.0", false));
        assertTrue(IpValidator.validateAddress(null, "192.168.0.255", "255.255.254.0", false));
        assertTrue(IpValidator.validateAddress(null, "192.168.1.0", "255.255.255.254", false));
    }

    @Test
    void gatewayMayBeBlank() {
        assertTrue(IpValidator.validateGateway(null, ""));
        assertTrue(IpValidator.validateGateway(null, "0.0.0.0"));
        assertTrue(IpValidator.validateGateway(null, "192.168.1.1"));
        assertFalse(IpValidator.validateGateway(null, "127.0.0.1"));
    }

    @Test
    void macAddressIsTwelveHexDigits() {
        byte[] expected = {0x00, 0x1A, 0x2B, 0x3C, 0x4D, (byte) 0xEF};
        assertArrayEquals(expected, IpValidator.parseMacAddress("00:1A:2B:3C:4D:EF"));
        assertArrayEquals(expected, IpValidator.parseMacAddress("00-1a-2b-3c-4d-ef"));
        assertArrayEquals(expected, IpValidator.parseMacAddress("001A2B3C4DEF"));
        assertThrows(IllegalArgumentException.class, () -> IpValidator.parseMacAddress("00:1A:2B"));
    }

    @Test
    void firstAddressInText() {
        assertEquals("10.0.0.5", IpValidator.getAddress("PLC at 10.0.0.5:9999"));
        assertEquals("USB", IpValidator.getAddress("USB"));
    }
}
