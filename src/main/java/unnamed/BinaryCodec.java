/*
 * Decodes a byte stream holding a head block and a body block into JSON text. convertTags reads
 * each block as a 2-byte tag id, a 2-byte size and that many bytes. parseBlock then walks the
 * block as key/value pairs, with readValue decoding each key by its type code and readField
 * decoding each value by its data-type byte. Every reader checks the remaining length first; on a
 * short or negative length it moves to the end instead of throwing, so bad input gives a partial
 * object. Multi-byte values use ByteBuffer's default big-endian order.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;

/**
 * Converts a binary tag stream into JSON.
 */
public class BinaryCodec {

	private static Gson gson = new Gson();

	private static byte[] readBlock(ByteBuffer stream, int size) {
		// A negative or oversized length moves the position to the limit, so the caller's loop
		// stops, and null is returned.
		if (size < 0 || size > stream.remaining()) {
			stream.position(stream.limit());
			return null;
		}
		byte[] block = new byte[size];
		stream.get(block);
		return block;
	}

	private static String readValue(short type, ByteBuffer stream) {
		String key = null;
		// Type codes are compared as ordered ranges: codes up to TYPE_SYSID_RESULT read 4 bytes,
		// and codes up to TYPE_SYSID_ARR_RESULT read 8 bytes.
		if (type <= TypeCode.TYPE_SYSID_RESULT.getCode()) {
			byte[] buffer = readBlock(stream, 4);
			if (buffer != null) {
				key = ByteFormat.format(buffer, false);
			}
		} else if (type <= TypeCode.TYPE_SYSID_ARR_RESULT.getCode()) {
			byte[] buffer = readBlock(stream, 8);
			if (buffer != null) {
				key = ByteFormat.format(buffer, true);
			}
		} else if (type == TypeCode.TYPE_KEYCODE.getCode()) {
			if (stream.hasRemaining()) {
				key = TagStreamBlock.keyName(stream.get());
			}
		} else if (type == TypeCode.TYPE_STRINGTAG.getCode()) {
			if (stream.hasRemaining()) {
				// The length is one signed byte, so values above 127 are read as negative and end
				// the stream.
				byte[] buffer = readBlock(stream, stream.get());
				if (buffer != null) {
					key = new String(buffer);
				}
			}
		}
		return key;
	}

	private static void readField(JsonObject jsonObject, String key, byte value, ByteBuffer stream) {
		if (value == DataType.DAT_STR.getType()) {
			if (!stream.hasRemaining()) {
				return;
			}
			byte size = stream.get();
			byte[] buffer = readBlock(stream, size);
			if (buffer == null) {
				return;
			}
			/* remove trailing terminator */
			if (buffer.length > 0 && buffer[buffer.length - 1] == 0) {
				// Drops one trailing zero byte, so the bytes 0x41 0x42 0x00 become "AB".
				byte[] trimmedBuffer = new byte[size - 1];
				System.arraycopy(buffer, 0, trimmedBuffer, 0, size - 1);
				buffer = trimmedBuffer;
			}
			jsonObject.addProperty(key, new String(buffer));
		} else if (value == DataType.DAT_INT.getType()) {
			if (stream.remaining() >= Integer.BYTES) {
				jsonObject.addProperty(key, stream.getInt());
			} else {
				stream.position(stream.limit());
			}
		} else if (value == DataType.DAT_BOOL.getType()) {
			if (stream.hasRemaining()) {
				// The boolean is stored as its raw byte value, which appears as a number in the
				// JSON.
				jsonObject.addProperty(key, stream.get());
			}
		}
	}

	private static JsonElement parseBlock(byte[] buffer) {
		JsonObject json = new JsonObject();
		ByteBuffer stream = ByteBuffer.wrap(buffer);
		while (stream.hasRemaining()) {
			// reading Key
			String keyName = readValue(stream.get(), stream);
			// An unknown key type or a truncated key ends the block, and the pairs read so far are
			// kept.
			if (keyName == null) {
				break;
			}

			// reading Value
			if (!stream.hasRemaining()) {
				break;
			}
			byte value = stream.get();

			// parse it into JSON object
			readField(json, keyName, value, stream);

		} // while
		return json;
	}

	public static byte[] convertTags(byte[] buffer) {
		JsonObject json = new JsonObject();
		/* wrap stream in read/write buffer */
		ByteBuffer stream = ByteBuffer.wrap(buffer);

		/* HEAD */
		if (stream.remaining() >= Short.BYTES) {
			short id = stream.getShort();
			// The head must come first; if the id does not match, its 2 bytes are still consumed
			// and the body check reads the next id.
			if (id == (short) TagStreamBlock.TAG_HEAD.getId() && stream.remaining() >= Short.BYTES) {
				// The size is a signed short, so sizes above 32767 come out negative, and
				// readBlock rejects them.
				short size = stream.getShort();
				byte[] block = readBlock(stream, size);
				if (block != null) {
					JsonElement subJson = parseBlock(block);
					json.add(TagStreamBlock.TAG_HEAD.getTagName(), subJson);
				}
			}
		}

		/* BODY */
		if (stream.remaining() >= Short.BYTES) {
			short id = stream.getShort();
			if (id == (short) TagStreamBlock.TAG_BODY.getId() && stream.remaining() >= Short.BYTES) {
				short size = stream.getShort();
				byte[] block = readBlock(stream, size);
				if (block != null) {
					JsonElement subJson = parseBlock(block);
					json.add(TagStreamBlock.TAG_BODY.getTagName(), subJson);
				}
			}
		}

		// Both the JSON text and the String decoding in the readers use the platform default
		// charset.
		return json.toString().getBytes();
	}
}
