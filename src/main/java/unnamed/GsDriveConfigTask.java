/*
 * Reads a drive module's configuration registers over the protocol link and reports them as a map
 * from register id to value. run calls readDefaultValues, which pairs a fixed set of block start
 * ids with register counts from mapIdToCode for the current deviceType. readValues then fetches
 * each block through requestConfigBlock, retries on reply code 11 and unpacks two-byte registers.
 * The finished map is posted with status 714, or status 712 if any block failed. moduleNumber and
 * gsDrive go out with every request.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.system.SystemTypes.SystemGroup.RouteKind;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class GsDriveConfigTask extends ProtocolTask {

  private int deviceType, moduleNumber;
  private RouteKind gsDrive;
  
  /**
   * Register ids whose negative readings stay signed when deviceType is 4; any other negative
   * reading for that type is widened to unsigned.
   */
  LinkedList<Integer> exemptIdsMode4 = new LinkedList<>(Arrays.asList(1035, 1037, 1040, 1042, 1044, 1046, 1047, 1069, 1070, 1071, 1072, 1073, 1084, 1562, 1797));
  /**
   * Same role as exemptIdsMode4, applied when deviceType is 5.
   */
  LinkedList<Integer> exemptIdsMode5 = new LinkedList<>(Arrays.asList(772, 773, 780, 781, 796, 809, 811, 814, 815, 833, 835, 837, 838, 839, 840, 841, 842, 843, 2055, 2066, 2115, 2846, 2847, 2848, 2849, 2851));

  public GsDriveConfigTask(Object model, int deviceType, int mode, int moduleNumber,
      RouteKind gsDrive, ReplyHandler rh) {
    super(model, rh, true);

    this.deviceType = deviceType;
    this.moduleNumber = moduleNumber;
    this.gsDrive = gsDrive;
  }
  
  public GsDriveConfigTask(Object model, int deviceType, int moduleNumber, RouteKind gsDrive) {
    super(model);

    this.deviceType = deviceType;
    this.moduleNumber = moduleNumber;
    this.gsDrive = gsDrive;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void run() {
    // Null means at least one block failed, and no partial map is posted then.
    Map<Integer, Integer> values = readDefaultValues();

    if (values != null) {
      postStatus(714, (Object) values);
    } else {
      postStatus(712, null);
    }

    finish();
  }
  
  /**
   * Maps each block start id to its register count. Blocks with a count of 0 or less are skipped,
   * so they cost no request. Returns null as soon as one block fails, which discards any values
   * already read.
   */
  public Map<Integer, Integer> readValues(Map<Integer, Integer> ioInfo) {
    Map<Integer, Integer> values = new HashMap<>();

    for (int idNum : ioInfo.keySet()) {
      int numRegs = ioInfo.get(idNum);

      if (numRegs > 0) {
        int requestCount = 0;
        // Status 713 is posted once per nonzero block, before its first request, and not again on
        // retries.
        postStatus(713, null);

        while (true) {
          // The attempt number goes into the request as its retries parameter.
          byte[] configBlock = requestConfigBlock(idNum, numRegs, requestCount);

          // Check for errors
          int replyCode = getReplyCode();

          if (replyCode == 0) {
            // Register i sits at byte offset i*2 and gets id idNum + i; for example, block 0x101
            // with 23 registers fills ids 0x101 to 0x117.
            for (int i = 0; i < numRegs; ++i) {
              int fullId = idNum + i;
              // Negative values are read as unsigned unless the id is exempt
              int unsignedRegShortValue = BitPacker.readShort(configBlock, i * 2);
              // Example: a raw 0xFFFF reads as -1, and for deviceType 4 with an id outside
              // exemptIdsMode4 it becomes 65535. Device types other than 4 and 5 keep signed
              // values.
              if (deviceType == 4 && unsignedRegShortValue < 0
                  && !exemptIdsMode4.contains(fullId)) {
                unsignedRegShortValue = Short.toUnsignedInt((short) unsignedRegShortValue);
              }
              if (deviceType == 5 && unsignedRegShortValue < 0
                  && !exemptIdsMode5.contains(fullId)) {
                unsignedRegShortValue = Short.toUnsignedInt((short) unsignedRegShortValue);
              }

              values.put(fullId, unsignedRegShortValue);
            }
            break;
          }

          // Only reply code 11 is retried. The check runs before the increment, so attempts 0
          // through 11 are made, which is at most 12 requests per block, about one second apart.
          if (replyCode != 11 || requestCount > 10) {
            // Give up on other errors or after too many retries
            return null;
          }

          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            ;
          }
          ++requestCount;
        }
      }
    }

    return values;
  }

  private Map<Integer, Integer> readDefaultValues() {
    // Start ids for all device types are listed together. distinct drops the repeats (0x101, 0x201
    // and others appear twice), which toMap needs because it throws IllegalStateException on a
    // duplicate key.
    return readValues(IntStream.of(1, 0x101, 0x201, 0x301, 0x401, 0x422, 0x501, 0x601, 0x625, 0x701, 0x801, 0xA01, 4, 0x101, 0x201, 0x301, 0x401, 0x501, 0x601, 0x701, 0x801, 0xA01, 0xB01, 0xD01, 0xE46, 0x901)
        .distinct().boxed().collect(
            Collectors.toMap(Function.identity(), r -> {
              return mapIdToCode(deviceType, r);
            })));
  }

  /**
   * Sends GET_GSDRIVE_CONFIG with module number, start id, register count, drive kind and attempt
   * number, in that order. The register bytes must arrive as a byte[] at index 3 of the reply
   * vector; anything else yields null.
   */
  protected byte[] requestConfigBlock(int startId, int block, int retries) {
    @SuppressWarnings("unchecked")
    Vector<Object> params = new Vector<>();
    params.add(moduleNumber);
    params.add(startId);
    params.add(block);
    params.add(gsDrive);
    params.add(retries);

    sendRequest(SystemCommand.GET_GSDRIVE_CONFIG, params);

    Vector<Object> replyData = (Vector<Object>) getReplyData();

    Object data;
    if (replyData != null && replyData.size() > 3 && (data = replyData.get(3)) instanceof byte[]) {
      return (byte[]) data;
    }

    return null;
  }

  // Number of registers to read for each parameter block, per drive type
  private int mapIdToCode(int deviceType, int id) {
    // An id not listed for the type, or a type outside 1 to 5, falls through to 0. Type 5 starts
    // at 0x004 instead of 0x001. Example: type 4 with 0x422 gives 32, so ids 0x422 to 0x441 are
    // read.
    switch (deviceType) {
      case 1:
        switch (id) {
          case 0x001:
            return 5;
          case 0x101:
            return 23;
          case 0x201:
            return 9;
          case 0x301:
            return 18;
          case 0x401:
            return 6;
          case 0x501:
            return 4;
          case 0x601:
            return 31;
          case 0x701:
            return 0;
          case 0x801:
            return 2;
          case 0xA01:
            return 0;
        }
        break;

      case 2:
        switch (id) {
          case 0x001:
            return 5;
          case 0x101:
            return 23;
          case 0x201:
            return 9;
          case 0x301:
            return 20;
          case 0x401:
            return 13;
          case 0x501:
            return 8;
          case 0x601:
            return 31;
          case 0x701:
            return 28;
          case 0x801:
            return 2;
          case 0xA01:
            return 0;
        }
        break;

      case 3:
        switch (id) {
          case 0x001:
            return 5;
          case 0x101:
            return 23;
          case 0x201:
            return 11;
          case 0x301:
            return 32;
          case 0x401:
            return 19;
          case 0x501:
            return 16;
          case 0x601:
            return 31;
          case 0x701:
            return 29;
          case 0x801:
            return 3;
          case 0xA01:
            return 6;
        }
        break;

      case 4:
        switch (id) {
          case 0x001:
            return 19;
          case 0x101:
            return 30;
          case 0x201:
            return 30;
          case 0x301:
            return 60;
          case 0x401:
            return 33;
          case 0x422:
            return 32;
          case 0x501:
            return 16;
          case 0x601:
            return 36;
          case 0x625:
            return 36;
          case 0x701:
            return 33;
          case 0x801:
            return 15;
          case 0xA01:
            return 9;
        }
        break;

      case 5:
        switch (id) {
          case 0x004:
            return 48;
          case 0x101:
            return 71;
          case 0x201:
            return 84;
          case 0x301:
            return 75;
          case 0x401:
            return 70;
          case 0x501:
            return 76;
          case 0x601:
            return 94;
          case 0x701:
            return 77;
          case 0x801:
            return 79;
          case 0x901:
            return 96;
          case 0xA01:
            return 54;
          case 0xB01:
            return 43;
          case 0xD01:
            return 51;
          case 0xE46:
            return 10;
        }
        break;
    }

    return 0;
  }
}
