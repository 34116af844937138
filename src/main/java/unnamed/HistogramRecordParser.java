/*
 * Decodes one fixed-size sample record from a byte buffer into an AdcHistogramRecord, choosing the
 * layout by key. The static readers decode big-endian integers at a given offset and return 0 for
 * a null buffer, so a missing buffer yields a record of zeros instead of an exception.
 */
package unnamed;

import com.renlalio.common.model.histogram.AdcHistogramRecord;

/**
 * Extracts values from histogram sample records.
 * <p/>
 * <PRE>
 * Digital records (key 0), 16 bytes each:
 *   Pos 0 - 7   Timestamp
 *   Pos 8 - 13  6 one-byte point values
 * Custom records (key 1), 20 bytes each:
 *   Pos 0 - 7   Timestamp
 *   Pos 8 - 19  3 four-byte point values
 * </PRE>
 */
public class HistogramRecordParser {
	private static final int DIGITAL_RECORD_LEN = 16;
	private static final int PLCTREND_LEN = 6;
	private static final int CUSTPLCTREND_ENTRIES = 3;
	private static final int BYTES_PER_TIMESTAMP = 8;
	private static final int BYTES_PER_DIGITALPOINT = 1;
	private static final int BYTES_PER_CUSTOMPOINT = 4;

	/**
	 * Converts a sample record into an AdcHistogramRecord
	 * instance, or returns null for an unknown key.
	 */
	public static AdcHistogramRecord parseRecord(int nKey, int nNumOfCustVals, byte[] data) {
		AdcHistogramRecord record = new AdcHistogramRecord();

		// parse timestamp value
		int offset;
		if (nKey == 0) {
			// each digital record takes 16 bytes
			offset = nNumOfCustVals * DIGITAL_RECORD_LEN;
			record.setTimeStamp(readLong(data, offset + 0));

			offset += BYTES_PER_TIMESTAMP;

			// parse digital point values
			for (int i = 0; i < PLCTREND_LEN; i++) {
				record.setDataValue(i, readByte(data, offset + i * BYTES_PER_DIGITALPOINT));
			}
			record.setDataType(0);
		} else if (nKey == 1) {
			// for custom/analog points offset is calculated as follows
			offset = nNumOfCustVals * (BYTES_PER_TIMESTAMP + CUSTPLCTREND_ENTRIES * BYTES_PER_CUSTOMPOINT);
			record.setTimeStamp(readLong(data, offset + 0));

			offset += BYTES_PER_TIMESTAMP;

			// parse custom/analog point values
			for (int i = 0; i < CUSTPLCTREND_ENTRIES; i++) {
				record.setDataValue(i, readInt(data, offset + i * BYTES_PER_CUSTOMPOINT));
			}
			record.setDataType(1);
		} else {
			// unexpected key
			return null;
		}
		return record;
	}

	/**
	 * Interprets the specified 8-bit signed number.
	 *
	 * @param buffer buffer from which number is to be read
	 * @param offset number's offset within buffer
	 *
	 * @return interpreted number value
	 */
	public static byte readByte(byte[] buffer, int offset) {
		if (buffer != null) {
			// Only a null buffer is handled; an offset outside the array throws
			// ArrayIndexOutOfBoundsException.
			return buffer[offset];
		} else {
			return 0;
		}
	}

	/**
	 * Interprets the specified 32-bit signed number.
	 *
	 * @param buffer buffer from which number is to be read
	 * @param offset number's offset within buffer
	 *
	 * @return interpreted number value
	 */
	public static int readInt(byte[] buffer, int offset) {
		if (buffer != null) {
			// Masking with 0xFF stops each byte from being sign-extended, and the shifted parts
			// never overlap, so adding them gives the same result as OR. Bytes 00 00 01 02 give
			// 258, and FF FF FF FF give -1.
			return (((buffer[offset + 0] & 0xFF) << 24) +
					((buffer[offset + 1] & 0xFF) << 16) +
					((buffer[offset + 2] & 0xFF) << 8) +
					((buffer[offset + 3] & 0xFF)));
		} else {
			return 0;
		}
	}

	/**
	 * Interprets the specified 64-bit signed number.
	 *
	 * @param buffer buffer from which number is to be read
	 * @param offset number's offset within buffer
	 *
	 * @return interpreted number value
	 */
	public static long readLong(byte[] buffer, int offset) {
		if (buffer != null) {
			// Each byte is widened to long before shifting, because shifting an int by 32 or more
			// would wrap the shift distance. The last byte needs no cast, since it is promoted to
			// long in the addition.
			return (((long) (buffer[offset + 0] & 0xFF) << 56) +
					((long) (buffer[offset + 1] & 0xFF) << 48) +
					((long) (buffer[offset + 2] & 0xFF) << 40) +
					((long) (buffer[offset + 3] & 0xFF) << 32) +
					((long) (buffer[offset + 4] & 0xFF) << 24) +
					((long) (buffer[offset + 5] & 0xFF) << 16) +
					((long) (buffer[offset + 6] & 0xFF) << 8) +
					((buffer[offset + 7] & 0xFF)));
		} else {
			return 0;
		}
	}
}
