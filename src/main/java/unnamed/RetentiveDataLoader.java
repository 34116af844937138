/*
 * Uploads the retentive memory contents of a project's tags from a PLC and hands them to an
 * FtpReplyListener. transferRetentiveData builds one entry per retentive tag element, and
 * PayloadChunker splits their system ids into groups. Each group goes out on its own
 * SystemIdDataRequest thread while this thread blocks on lock. That request's reply handler calls
 * updateStatus, parseResponse and signalReply in turn, appending to sramData. After the last
 * group, sendResult passes status and sramData to the callback.
 */
package unnamed;

import com.renlalio.common.model.ftp.FtpReplyData;
import com.renlalio.common.model.ftp.FtpReplyListener;
import com.renlalio.common.model.ftp.FtpRequestData;
import com.renlalio.common.model.monitor.AdcPlcSramData;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.core.comm.CommDispatcher;
import com.renlalio.core.comm.OperationMessageQueue;

import java.util.Vector;

public class RetentiveDataLoader {
  private FtpReplyListener callback = null;

  private Object target = null;
  private Vector<AdcTag> tags = null;

  private CommDispatcher commService = null;
  /**
   * Starts at 1 and can only change to 0, so a single reply code of 0 from any group makes the
   * final status 0.
   */
  private int status = 1;

  private final Object lock = new Object();
  /**
   * Cleared by signalReply and set again after each wait, so a reply that arrives before
   * waitForReply runs is not lost.
   */
  private boolean waiting = true;
  /**
   * Ids of the group in flight; parseResponse pairs the i-th data entry with systemIds[i].
   */
  private long[] systemIds = null;
  private Vector<AdcPlcSramData> sramData = new Vector<AdcPlcSramData>();

  public RetentiveDataLoader(FtpRequestData rd) {
    this(rd.getLink(), rd.getProject().getTags(), (FtpReplyListener) rd.getModel());
  }

  public RetentiveDataLoader(Object link, Vector<AdcTag> tags, FtpReplyListener callback) {
    commService = OperationMessageQueue.getInstance();
    this.target = link;
    this.tags = tags;
    this.callback = callback;
  }

  public void updateStatus(int status) {
    if (status == 0) {
      this.status = 0;
    }
  }

  /**
   * Expects a vector with the entry count at index 0 and a byte[] at index 1.
   */
  public void parseResponse(Object response) {
    if (response instanceof Vector<?>) {
      @SuppressWarnings("unchecked")
      Vector<Object> responseData = (Vector<Object>) response;

      int numResponses = (int) responseData.get(0);
      if (numResponses > 0) {
        byte[] dataRet = (byte[]) responseData.get(1);

        try {
          int index = 0;
          for (int i = 0; i < numResponses; ++i) {
            // 2 byte length for each entry's data
            int len = ((dataRet[index] & 0xff) << 8) + (dataRet[index + 1] & 0xff);
            index += 2;

            // The length is big-endian: bytes 0x01 0x02 give 258, so the next entry starts 258
            // bytes after the two length bytes. A zero length still advances i, so later entries
            // keep matching their system ids.
            if (len > 0) {
              // Create the data buffer for this message
              byte[] data = new byte[len];
              // Copy the current response data into the new buffer
              System.arraycopy(dataRet, index, data, 0, len);

              sramData.add(new AdcPlcSramData(systemIds[i], len, data));
              index += len;
            }
          }
        } catch (IndexOutOfBoundsException e) {
          // Reached the end of dataRet most likely. If this occurs, should return whatever was
          // collected and then proceed accordingly.
        }
      }
    }
  }

  public void transferRetentiveData() {
    // Collect retentive data
    Vector<AdcPlcSramData> tagData = collectRetentiveData();
    if ((tagData == null) || (tagData.size() == 0)) {
      // Not proceeding with Retentive data upload if no retentive tags found
      updateStatus(0);
      // Status was just forced to 0, so an upload with no retentive tags reports status 0 with an
      // empty list.
      sendResult();
      return;
    }

    // Group them according to request splitting rules
    Vector<Vector<Long>> groups = new PayloadChunker().group(tagData);
    if ((groups == null) || (groups.size() == 0)) {
      // In theory we should never get to this point
      sendResult();
      return;
    }

    // Send the data out, one group after another
    for (Vector<Long> group : groups) {
      // Groups go out one at a time: startRequest returns only after that group's reply has been
      // signalled.
      startRequest(group);
    }

    sendResult();
  }

  private void startRequest(Vector<?> group) {
    if (group != null) {
      int numRequests = group.size();
      if (numRequests > 0) {
        systemIds = new long[numRequests];
        for (int i = 0; i < numRequests; ++i) {
          systemIds[i] = (long) group.get(i);
        }

        // create request
        SystemIdDataRequest request = new SystemIdDataRequest(this, commService, target, systemIds);
        new Thread(request).start();

        // wait for the reply
        waitForReply();
      }
    }
  }

  private Vector<AdcPlcSramData> collectRetentiveData() {
    if ((tags == null) || (tags.isEmpty())) {
      return null;
    }

    Vector<AdcPlcSramData> results = new Vector<AdcPlcSramData>();
    for (AdcTag tag : tags) {
      if (tag.isRetentiveMode()) {
        long systemId = tag.getTagSystemId().getLongValue();
        int size = tag.getElementSize();

        // One entry per element of the tag's initial value
        tag.getInitValue().apply((type, value) -> {
          results.add(new AdcPlcSramData(SramAddress.elementId(systemId, value), size));
        });
      }
    }

    return results;
  }

  private void waitForReply() {
    synchronized (lock) {
      try {
        if (waiting) {
          lock.wait();
        }
      } catch (Exception e) {
        ErrorLogger.log(e);
      } finally {
        waiting = true;
      }
    }
  }

  public void signalReply() {
    synchronized (lock) {
      try {
        waiting = false;
        lock.notifyAll();
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
    }
  }

  private void sendResult() {
    if (callback != null) {
      FtpReplyData rd = new FtpReplyData();
      rd.setStatus(status);
      // Strictly pass up a list of AdcPlcSramData objects
      rd.setUserData(sramData);
      callback.handleFtpReply(target, rd);
    }
  }
}
