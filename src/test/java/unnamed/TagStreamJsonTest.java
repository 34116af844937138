/*
 * Tests of the /webapi tag stream: the binary head and body blocks that BinaryCodec turns into the
 * JSON an exported HMI page reads, with the key types and data types of TypeCode, TagStreamBlock,
 * ByteFormat and DataType.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class TagStreamJsonTest {

    private static byte[] block(TagStreamBlock table, byte[] pairs) {
        return ByteBuffer.allocate(4 + pairs.length).putShort((short) table.getId()).putShort((short) pairs.length).put(pairs).array();
    }

    private static JsonObject convert(byte[]... blocks) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (byte[] block : blocks) {
            stream.writeBytes(block);
        }
        return JsonParser.parseString(new String(BinaryCodec.convertTags(stream.toByteArray()))).getAsJsonObject();
    }

    @Test
    void eachKeyTypeAndDataTypeBecomesAJsonMember() {
        ByteBuffer body = ByteBuffer.allocate(64);
        // a system id 300 holding the int -5
        body.put((byte) TypeCode.TYPE_SYSID_RESULT.getCode()).putInt(300).put(DataType.DAT_INT.getType()).putInt(-5);
        // element 2 of array system id 7 holding true
        body.put((byte) TypeCode.TYPE_SYSID_ARR_RESULT.getCode()).putInt(7).putInt(2).put(DataType.DAT_BOOL.getType()).put((byte) 1);
        // the string tag "Speed" holding "Hi" with its terminator
        body.put((byte) TypeCode.TYPE_STRINGTAG.getCode()).put((byte) 5).put("Speed".getBytes())
                .put(DataType.DAT_STR.getType()).put((byte) 3).put(new byte[] {'H', 'i', 0});
        byte[] pairs = new byte[body.position()];
        body.flip().get(pairs);
        JsonObject json = convert(block(TagStreamBlock.TAG_HEAD, new byte[] {(byte) TypeCode.TYPE_KEYCODE.getCode(), 4,
                DataType.DAT_INT.getType(), 0, 0, 0, 9}), block(TagStreamBlock.TAG_BODY, pairs));

        assertEquals(9, json.getAsJsonObject("head").get(TagStreamBlock.keyName((byte) 4)).getAsInt());
        JsonObject values = json.getAsJsonObject("body");
        assertEquals(-5, values.get("300").getAsInt());
        assertEquals(1, values.get("7[2]").getAsInt());
        assertEquals("Hi", values.get("Speed").getAsString());
    }

    @Test
    void eachWebapiSocketGetsTheStreamAsJson() {
        java.util.List<String> first = new java.util.ArrayList<>();
        java.util.List<String> second = new java.util.ArrayList<>();
        PageHandlerFactory factory = new PageHandlerFactory();
        factory.createSource().subscribe(first::add);
        factory.createSource().subscribe(second::add);
        byte[] pairs = ByteBuffer.allocate(10).put((byte) TypeCode.TYPE_SYSID_RESULT.getCode()).putInt(12)
                .put(DataType.DAT_INT.getType()).putInt(42).array();
        byte[] head = block(TagStreamBlock.TAG_HEAD, new byte[0]);
        byte[] body = block(TagStreamBlock.TAG_BODY, pairs);
        byte[] stream = java.util.Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, stream, head.length, body.length);
        PageHandlerFactory.publish(stream);
        assertEquals(java.util.List.of("{\"head\":{},\"body\":{\"12\":42}}"), first);
        assertEquals(first, second);
    }

    @Test
    void aTruncatedOrMisplacedBlockKeepsWhatWasRead() {
        // the body alone: the head id is not there, so its two bytes are passed over
        assertEquals("{}", convert(block(TagStreamBlock.TAG_BODY, new byte[0])).toString());
        // an unsigned system id, then a value cut short
        byte[] pairs = ByteBuffer.allocate(8).put((byte) TypeCode.TYPE_SYSID_RESULT.getCode()).putInt(0xFFFFFFFE)
                .put(DataType.DAT_BOOL.getType()).put((byte) 0).put((byte) TypeCode.TYPE_SYSID_RESULT.getCode()).array();
        JsonObject json = convert(block(TagStreamBlock.TAG_HEAD, new byte[0]), block(TagStreamBlock.TAG_BODY, pairs));
        assertEquals("{\"4294967294\":0}", json.getAsJsonObject("body").toString());
    }

    @Test
    void theSimulatorsApiPostsTheStreamReadsItsValuesAndAsksForAReload() {
        java.util.List<String> socket = new java.util.ArrayList<>();
        new PageHandlerFactory().createSource().subscribe(socket::add);
        byte[] pairs = ByteBuffer.allocate(20).put((byte) TypeCode.TYPE_SYSID_RESULT.getCode()).putInt(12).put(DataType.DAT_INT.getType()).putInt(42)
                .put((byte) TypeCode.TYPE_SYSID_RESULT.getCode()).putInt(13).put(DataType.DAT_INT.getType()).putInt(-1).array();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.writeBytes(block(TagStreamBlock.TAG_HEAD, new byte[0]));
        stream.writeBytes(block(TagStreamBlock.TAG_BODY, pairs));

        Response posted = new SyncWebRequestHandler().handle(HexFormat.format(stream.toByteArray(), " ", 16));
        assertEquals(200, posted.code);
        assertEquals(java.util.List.of(posted.body), socket);
        assertEquals("{\"12\":42,\"13\":-1}", new RootRequestHandler().handle("").body);
        assertEquals("{\"13\":-1}", new RootRequestHandler().handle("id:13,99;").body);
        assertEquals(400, new SyncWebRequestHandler().handle("0g 12").code);

        assertEquals(404, new FunctionRequestHandler().handle("format").code);
        assertEquals(false, HmiSettings.getInstance().isReloadPending());
        assertEquals(200, new FunctionRequestHandler().handle("reload").code);
        assertEquals(true, HmiSettings.getInstance().isReloadPending());
        HmiSettings.getInstance().setReloadPending(false);
    }
}
