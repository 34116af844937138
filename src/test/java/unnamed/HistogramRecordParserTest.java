/*
 * Tests of HistogramRecordParser: bit and word sample records read from the right place of a
 * histogram reply, by record index.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renlalio.common.model.histogram.AdcHistogramRecord;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class HistogramRecordParserTest {

    @Test
    void bitRecordsAreSixteenBytesEach() {
        ByteBuffer data = ByteBuffer.allocate(32);
        data.putLong(16, 0x0102030405060708L);
        data.put(24, (byte) 1).put(25, (byte) 0).put(29, (byte) -1);
        AdcHistogramRecord record = HistogramRecordParser.parseRecord(0, 1, data.array());
        assertEquals(0, record.getDataType());
        assertEquals(0x0102030405060708L, record.getTimeStamp());
        assertEquals(1, record.getDataValue(0, 0));
        assertEquals(0, record.getDataValue(0, 1));
        assertEquals(-1, record.getDataValue(0, 5));
    }

    @Test
    void wordRecordsAreTwentyBytesEach() {
        ByteBuffer data = ByteBuffer.allocate(40);
        data.putLong(20, -5L);
        data.putInt(28, 70000).putInt(32, -1).putInt(36, 258);
        AdcHistogramRecord record = HistogramRecordParser.parseRecord(1, 1, data.array());
        assertEquals(1, record.getDataType());
        assertEquals(-5L, record.getTimeStamp());
        assertEquals(70000, record.getDataValue(1, 0));
        assertEquals(-1, record.getDataValue(1, 1));
        assertEquals(258, record.getDataValue(1, 2));
    }

    @Test
    void unknownKeyGivesNoRecordAndMissingDataZeros() {
        assertNull(HistogramRecordParser.parseRecord(2, 0, new byte[40]));
        AdcHistogramRecord record = HistogramRecordParser.parseRecord(1, 3, null);
        assertEquals(0L, record.getTimeStamp());
        assertEquals(0, record.getDataValue(1, 2));
    }
}
