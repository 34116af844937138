/*
 * Tests of PageNameEncoder: HMI page names in page URLs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PageNameEncoderTest {

    @Test
    void underscoresBecomeSpacesAndTextIsPercentEncoded() {
        assertEquals("Main%20Page%202", PageNameEncoder.encode("Main_Page 2"));
        assertEquals("A%26B%2F%C3%A9", PageNameEncoder.encode("A&B/\u00e9"));
    }
}
