/*
 * Tests of BcdUtils: the BCD packing rules and the refusal of key codes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BcdUtilsTest {

    @Test
    void eachDecimalDigitTakesFourBits() {
        assertEquals(0x2026, BcdUtils.toBcd(2026));
        assertEquals(0x09, BcdUtils.toBcd(9));
        assertEquals(0x12, BcdUtils.toBcd(12));
    }

    @Test
    void zeroIsZero() {
        assertEquals(0, BcdUtils.toBcd(0));
    }

    @Test
    void negativeNumbersAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> BcdUtils.toBcd(-1));
    }

    @Test
    void versionTextOfDigitsIsValid() {
        assertTrue(BcdUtils.isValid("1.0.0 (0)"));
        assertFalse(BcdUtils.isValid("1.a"));
        assertFalse(BcdUtils.isValid(""));
    }

    @Test
    void keyCodesAreRefused() {
        assertFalse(BcdUtils.isValidKeyCode("1234567890ABCDEF"));
        assertFalse(BcdUtils.isValidLicense("1234567890ABCDEF"));
    }
}
