/*
 * Splits retentive data entries into groups of system ids that each fit one request, bounded both
 * by item count and by payload bytes. Both limits come from the AdcPlcComm configuration, with
 * defaults of 64 items and 1024 bytes.
 */
package unnamed;

import com.renlalio.common.model.monitor.AdcPlcSramData;

import java.util.Vector;

public class PayloadChunker {

  private int maxPayloadSize = 1024;
  private int maxSystemIds = 64;

  // Current limitations imposed by the PLC
  private final static String MAX_PAYLOAD_SIZE = "MAX_PAYLOAD_SIZE";
  private final static String MAX_SYSTEM_ID_QTY = "MAX_SYSTEM_ID_QTY";

  public PayloadChunker() {
    // Defaults are used if the configuration has no valid value
    // Try to retrieve settings from configuration
    maxPayloadSize = readMaxPayloadSize();
    maxSystemIds = readMaxSystemIds();
  }

  /**
   * Never returns null; empty input gives an empty vector.
   */
  public Vector<Vector<Long>> group(Vector<AdcPlcSramData> data) {
    Vector<Vector<Long>> groups = new Vector<Vector<Long>>();
    int numTags = data.size();
    if (numTags > 0) {
      Vector<Vector<Long>> result = buildPayloads(data);

      if ((result != null) && (result.size() > 0)) {
        groups.addAll(result);
      }
    }

    return groups;
  }

  public Vector<Vector<Long>> buildPayloads(Vector<AdcPlcSramData> data) {
    Vector<Vector<Long>> chunks = new Vector<Vector<Long>>();

    // Each payload costs a 4-byte header plus, per item, its data length and a 2-byte length
    // field.
    int headerItemLength = 4;
    int itemHeaderLength = (Short.SIZE / Byte.SIZE);

    int payloadLength = headerItemLength; // run payload length
    int chunkItemCnt = 0; // number of items in the chunk.
    Vector<Long> chunkItemList = new Vector<Long>();

    int numItems = data.size();
    for (int i = 0; i < numItems; ++i) {
      AdcPlcSramData item = data.get(i);

      // Example with the 1024 default: items of 100 data bytes cost 102 each, so ten fit (4 + 1020
      // = 1024) and the eleventh starts a new chunk. An item larger than the limit still goes into
      // a chunk, alone.
      int itemLength = item.getDataLen() + itemHeaderLength; // Item payload length

      // Determine if writeNewChunk
      if ((chunkItemCnt > 0)
          && (((chunkItemCnt + 1) > maxSystemIds) || ((payloadLength + itemLength) > maxPayloadSize))) {
        // Send Chunk
        chunks.add(chunkItemList);

        // Initialize for a new group of messages
        chunkItemCnt = 0;
        payloadLength = headerItemLength;
        chunkItemList = new Vector<Long>();
      }

      // Maintain chunk data
      chunkItemCnt += 1;
      payloadLength += itemLength;
      chunkItemList.add(item.getSystemId());
    }

    if (chunkItemList.size() > 0) {
      chunks.add(chunkItemList);
    }

    return chunks;
  }

  private int readMaxPayloadSize() {
    int size = Config.getInt("core\\conf\\AdcPlcComm", MAX_PAYLOAD_SIZE);
    
    // Any configured value that is not above zero falls back to 1024.
    return ((size > 0) ? size : 1024);
  }

  private int readMaxSystemIds() {
    int qty = Config.getInt("core\\conf\\AdcPlcComm", MAX_SYSTEM_ID_QTY);

    return (qty > 0 ? qty : 64);
  }
}
