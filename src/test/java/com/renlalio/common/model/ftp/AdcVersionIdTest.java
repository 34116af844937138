/*
 * Tests of AdcVersionId: the packed int, byte and text forms of a version, and the ordering that
 * decides whether a project or firmware version fits the program.
 */
package com.renlalio.common.model.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdcVersionIdTest {

    @Test
    void packedIntHoldsOneFieldPerByteMajorFirst() {
        AdcVersionId version = new AdcVersionId(0x01FE0304);
        assertEquals("1.254.3.4", version.toString());
        assertEquals(0x01FE0304, version.getIntValue());
        assertArrayEquals(new byte[] {1, (byte) 254, 3, 4}, version.getBytes());
    }

    @Test
    void bytesAreUnsignedAndMissingBytesAreZero() {
        assertEquals(new AdcVersionId(200, 0, 0, 0), new AdcVersionId(new byte[] {(byte) 200}));
        assertEquals(new AdcVersionId(3, 4, 0, 0), new AdcVersionId(new byte[] {9, 3, 4}, 1));
    }

    @Test
    void textWithFourPartsIsFullVersion() {
        AdcVersionId version = new AdcVersionId("2.1.7 (31)");
        assertEquals(new AdcVersionId(2, 1, 7, 31), version);
        assertEquals("2.1.7 (31)", version.getPresentationString());
        assertEquals(version, AdcVersionId.valueOf(version.getPresentationString()));
    }

    @Test
    void textWithTwoPartsIsRevisionAndBuild() {
        AdcVersionId version = new AdcVersionId("3.4");
        assertEquals(new AdcVersionId(0, 0, 3, 4), version);
        assertEquals("3.4", version.toString());
        assertEquals("0.0.3.4", new AdcVersionId(0, 0, 3, 4).toString());
    }

    @Test
    void badTextIsRefused() {
        assertThrows(NumberFormatException.class, () -> new AdcVersionId("1.x.3.4"));
        assertThrows(RuntimeException.class, () -> new AdcVersionId("7"));
        assertEquals(null, AdcVersionId.valueOf(null));
    }

    @Test
    void orderingComparesMostSignificantFieldFirst() {
        AdcVersionId v = new AdcVersionId(2, 3, 0, 9);
        assertTrue(v.compareTo(new AdcVersionId(2, 2, 9, 99)) > 0);
        assertTrue(v.compareTo(new AdcVersionId(3, 0, 0, 0)) < 0);
        assertTrue(v.compareTo(new AdcVersionId(2, 3, 1, 0)) < 0);
        assertTrue(v.compareTo(new AdcVersionId(2, 3, 0, 8)) > 0);
        assertEquals(0, v.compareTo(new AdcVersionId(2, 3, 0, 9)));
        assertTrue(v.compareTo(null) > 0);
    }

    @Test
    void minorComparisonIgnoresRevisionAndBuild() {
        AdcVersionId v = new AdcVersionId(3, 3, 0, 0);
        assertEquals(0, v.compareToMinor(new AdcVersionId(3, 3, 7, 12)));
        assertTrue(v.compareToMinor(new AdcVersionId(3, 4, 0, 0)) < 0);
        assertTrue(v.compareToMinor(new AdcVersionId(2, 9, 0, 0)) > 0);
    }

    @Test
    void toStringOfFieldCountStopsAfterThatField() {
        AdcVersionId v = new AdcVersionId(1, 2, 3, 4);
        assertEquals("1.2", v.toString(2));
        assertEquals("1.2.3.4", v.toString(4));
        assertEquals("", v.toString(0));
    }
}
