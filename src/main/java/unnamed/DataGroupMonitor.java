/*
 * Runs one monitored data group on the PLC as a poll cycle worker. start flattens the tags' system
 * IDs and sends them with a set-group-content command, and only a zero result calls the inherited
 * start. run then repeatedly requests the group's data until the worker is stopped or the
 * connection goes offline. Values passed to handleReply are decoded from a big-endian payload into
 * the tags, either as 4-byte integers or as fixed-size strings. For indirect groups, an 8-byte
 * address comes before each value.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcArrayTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcString;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.CommDispatcher;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * This class is a worker monitoring tags in a group batch.
 */
public class DataGroupMonitor extends PollCycleWorker {
    /**
     * A value of 0 selects the direct commands and decoding; any other value selects the indirect
     * ones.
     */
    private int kind;
    private int groupId;
    private AdcTagList tags;
    private ReplyHandler listener;

    private long[] systemIds;
    /**
     * One entry per tag: 0 means a 4-byte integer value; any other value is the string length in
     * bytes, taken from the tag's default value.
     */
    private int[] valueSizes;

    public DataGroupMonitor(CommDispatcher comm,
    		Object target, int kind, int groupId, AdcTagList targetTags,
    		ReplyHandler listener) {
        super(comm, target, listener,
    		(kind == 0 ? "Direct Monitor " : "Indirect Monitor ") +
    		groupId + "(" + targetTags.sizeOfTags() + ")");

    	this.kind = kind;
    	this.groupId = groupId;
    	this.tags = targetTags;
    	this.listener = listener;
    }

    public void start() {
    	// Without a dispatcher, or with no tags, nothing is sent and the worker is reset.
    	if (this.getComm() != null && this.tags != null && this.tags.sizeOfTags() > 0) {
    		long[] longTagIds = new long[0];
    		this.valueSizes = new int[this.tags.sizeOfTags()];
    		int j = 0;
    		if (this.tags != null) {
    			for (AdcAbstractTag tag : this.tags.getTags()) {
    				long[] tagIds = tag.getAllLongSystemIds();
    				long[] prevLongTagIds = longTagIds;
    				// The system IDs of all tags are concatenated in tag order, and one tag may
    				// add several IDs.
    				longTagIds = new long[prevLongTagIds.length + tagIds.length];
    				System.arraycopy(prevLongTagIds, 0, longTagIds, 0, prevLongTagIds.length);
    				System.arraycopy(tagIds, 0, longTagIds, prevLongTagIds.length, tagIds.length);

    				this.valueSizes[j] = 0;
    				AdcDataType tagValue = tag.getDefaultValue();
    				if (tagValue instanceof AdcString) {
	    				int nChars = ((AdcString) tagValue).getNumChars();
    					this.valueSizes[j] = nChars;
	    			}
	    			j++;
    			}
    		}
    		this.systemIds = longTagIds;

    		this.sendSetGroupContent();
    	}
    	else {
    		this.reset();
    	}
    }

    private void sendSetGroupContent() {
		Channel chan = this.getComm().getChannel();
		if (chan == null) {
        	// With no PD link, a Reply(903) is fed to this worker's own handleReply, and then
        	// reset clears the tags.
        	this.handleReply(this.getOwner(), new Reply(903));
			this.reset();
		}
		else if (this.systemIds != null && this.systemIds.length > 0) {
	        Request req = new Request();
	        req.setTarget(this.getOwner());
	        req.setCommand(
	    		this.kind == 0 ?
					SystemCommand.SET_DATA_GROUP_CONTENT :
					SystemCommand.SET_IND_DATA_GROUP_CONTENT);

	    	Vector<Object> paramVec = new Vector<Object>();
	    	paramVec.add(this.groupId);
	    	// The parameters are the group ID, the number of tags and the concatenated ID array.
	    	paramVec.add(this.tags.sizeOfTags());
	    	paramVec.add(this.systemIds);

	        req.setData(paramVec);
	        req.setReplyHandler(new ReplyHandler() {
				public void handleReply(Object target, Reply reply) {
					// Polling starts only after the PLC accepts the group content with result 0;
					// any other result leaves the worker idle.
					if (reply.getStatus() == 0) {
						DataGroupMonitor.super.start();
					}
				}
	        });
	        chan.send(req);
		}
    }

    public void run() {
        Channel chan = this.getComm().getChannel();

        Request req = new Request();
        req.setCommand(
    		this.kind == 0 ?
				SystemCommand.GET_DATA_GROUP_INFO :
				SystemCommand.GET_IND_DATA_GROUP_INFO);
        req.setData(this.groupId);
        req.setTarget(this.getOwner());
        // Poll replies go to the handler given at construction, not to this worker.
        req.setReplyHandler(listener);

        while (this.isStopped() == false) {
            // If the non-blocking send is refused, the request is sent through send instead.
            if (chan.trySend(req) == false) {
                chan.send(req);
            }

        	// An interrupt only cuts the sleep short; the loop ends only through isStopped or by
        	// going offline.
        	try {
        	    Thread.sleep(this.getPollCycle());
        	}
        	catch (InterruptedException e) {
        	}
        	catch (Exception e) {
        		LegacyLogger.log(e);
            }

            if (OnlineState.isOnline() == false) {
            	break;
            }
        }
        this.reset();
    }

    public synchronized void reset() {
    	super.reset();

        // Clearing tags makes any later handleReply return at once.
        this.tags = null;
        this.systemIds = null;
    }

    public synchronized void handleReply(Object target, Reply reply) {
        if (this.tags == null) {
            return;
        }

        // Data is applied on result 0, or on any result when the target's firmware ID reaches the
        // limit; index 2 holds the item count and index 3 the payload.
        if (reply.getStatus() == 0 ||
        	((AdcProjectLink) target).getFirmwareId() >= AppVersion.firmwareIdLimit.getIntValue()) {
    	    Vector data = (Vector) reply.getData();
    	    if (data != null && data.size() >= 4) {
    	        int nItems = (Integer) data.get(2);
    	        if (nItems > 0) {
	                byte[] payload = (byte[]) data.get(3);
	    	        if (this.kind == 0) {
			            this.applyDirectValues(nItems, payload);
	    	        }
	    	        else {
			            this.applyIndirectValues(nItems, payload);
	    	        }
    	        }
            }
        }
    }

    private void applyDirectValues(int nItems, byte[] payload) {
        if (nItems == 0 || payload == null) {
            return;
        }

        // At most as many items as there are tags are applied, in tag order. For example, sizes
        // [0, 5] read an int from bytes 0 to 3, then a string from bytes 4 to 8.
        for (int i = 0, offset = 0, nApply = Math.min(this.valueSizes.length, nItems); i < nApply; i++) {
            AdcAbstractTag tag = this.tags.getTag(i);
        	int tagValueSize = this.valueSizes[i];

            if (tagValueSize == 0) {
            	int value = this.readInt(payload, offset);
                tag.setCurnValue(value, new int[0]);

                offset += 4;
            }
            else {
                byte[] values = this.readString(payload, offset, tagValueSize);
                tag.setCurnValue(values, new int[0]);

                offset += tagValueSize;
            }
        }
    }

    private void applyIndirectValues(int nItems, byte[] payload) {
        if (nItems == 0 || payload == null) {
            return;
        }

        for (int i = 0, offset = 0, nApply = Math.min(this.valueSizes.length, nItems); i < nApply; i++) {
            // Each entry starts with an 8-byte address, split into block index and offset, which
            // are stored with the value as its index.
            long sramAddr = this.readLong(payload, offset);
            offset += 8;

            int tagOffset = SramAddress.getOffset(sramAddr);
            int bankNum = SramAddress.getBlockIndex(sramAddr);
            AdcArrayTag tag = (AdcArrayTag) this.tags.getTag(i);
            int tagValueSize = this.valueSizes[i];

            if (tagValueSize == 0) {
            	int value = this.readInt(payload, offset);
                tag.setCurnValue(value, new int[] {bankNum, tagOffset});

                offset += 4;
            }
            else {
                byte[] values = this.readString(payload, offset, tagValueSize);
                tag.setCurnValue(values, new int[] {bankNum, tagOffset});

                offset += tagValueSize;
            }
        }
    }

    private long readLong(byte[] payload, int offset) {
    	long value = 0;
    	// Reads 8 bytes big-endian; if fewer than 8 bytes remain, the result is 0.
    	if (offset + 8 <= payload.length) {
	        for (int i = 0; i < 8; i++) {
	        	value = (value << 8) | (payload[offset++] & 0xff);
	        }
    	}
    	return value;
    }

    private int readInt(byte[] payload, int offset) {
    	int value = 0;
    	// Reads big-endian, so bytes 00 00 01 02 give 258; if fewer than 4 bytes remain, the
    	// result is 0.
    	if (offset + 4 <= payload.length) {
	        for (int i = 0; i < 4; i++) {
	        	value = (value << 8) | (payload[offset++] & 0xff);
	        }
    	}
    	return value;
    }

    private byte[] readString(byte[] payload, int offset, int valueSize) {
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	// Copies at most valueSize bytes and stops at the first zero byte or at the end of the
    	// payload, so the result can be shorter than valueSize.
    	for (int i = offset, endIndex = Math.min(offset + valueSize, payload.length); i < endIndex; i++) {
    		if (payload[i] == 0) {
    			break;
    		}
    		os.write(payload[i]);
    	}
    	return os.toByteArray();
    }
}
