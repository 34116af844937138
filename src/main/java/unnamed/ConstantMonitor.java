/*
 * Reads the current values of constant tags from the target on request and writes them back into
 * the tags. sendReadRequests, called from run when a dispatcher is present, queues one
 * memory-transfer request per named tag on the dispatcher's Channel. It also records each tag
 * under its compiled address in tagsById. Replies arrive either at handleReply here or at the
 * ReplyHandler given to the first constructor. handleReply looks the tag up by the echoed address,
 * decodes the bytes by tag kind and then passes the whole tag list to the DataListener. Requests
 * must be sent before replies can be matched, because both phases share tagsById.
 */
package unnamed;

import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.CommDispatcher;

import java.util.HashMap;
import java.util.Vector;

/**
 * Poll the values of constants on demand.
 */
public class ConstantMonitor extends PollCycleWorker {

    private AdcTagList tagList = null;
    /**
     * Maps the compiled address of each requested tag to that tag, so a reply that carries only
     * the address can find it; two tags at the same address leave only the later one.
     */
    private HashMap<Integer, AdcConstTag> tagsById = new HashMap<Integer, AdcConstTag>();
    /**
     * When set, replies go to this handler instead of to this monitor's handleReply.
     */
    private ReplyHandler owner2 = null;
    private DataListener listener = null;

    public ConstantMonitor(CommDispatcher comm, Object owner, AdcTagList tagList, ReplyHandler key, DataListener listener) {

	    super(comm, owner, key, "Constant Monitor(" + tagList.sizeOfTags() + ")");

	    this.tagList = tagList;
	    this.owner2 = key;
	    this.listener = listener;
    }
    

    public ConstantMonitor(CommDispatcher comm, Object owner, AdcTagList tagList, DataListener listener) {

	    super(comm, owner, listener, "Constant Monitor(" + tagList.sizeOfTags() + ")");

	    this.tagList = tagList;
	    this.listener = listener;
    }

    @Override
	public void run() {

   		// Without a dispatcher nothing is sent, but reset still runs, so the worker ends in the
   		// same state as after a normal pass.
   		if(getComm() == null) {
    		reset();
			return;
    	}

   		sendReadRequests();
   		reset();
	}

   
    /**
     * Send read requests to target.
     */
    public void sendReadRequests() {

    	ProjectCompiler compiler = ContextFactory.getContext(AdcSystem.getCurrentProject());
		Channel pd = getComm().getChannel();
    	
        for(AdcAbstractTag abstractTag : tagList.getTags()) {

            if(abstractTag.getTagName() != null) {

                AdcConstTag tag = (AdcConstTag)abstractTag;
            	int tagLength = tag.getConstValue().dataSize();
                Integer address = compiler.getTagAddress(tag);

                tagsById.put(address, tag);

            	// Request payload is [1, address, length in bytes]; handleReply reads the address
            	// and length back from indices 1 and 2 of the reply.
            	Vector data = new Vector();
            	data.add(Integer.valueOf(1));
            	data.add(address);
            	data.add(Integer.valueOf(tagLength));

        	    Request req = new Request();
    	        req.setCommand(SystemCommand.TRANSFER_MEMORY_DATA);
        	    req.setData(data);
        	    req.setTarget(getOwner());
        	    req.setReplyHandler((owner2 == null ? this : owner2));

        	    // only queue the request if it is not already pending
        	    if(!pd.contains(req))
        	    	pd.send(req);
            }
        }
    }


    /**
     * A read request reply was received from the target.
     */
    @Override
	public void handleReply(Object tag, Reply reply) {

    	int errcode = reply.getStatus();
    	Vector replyData = (Vector)reply.getData();

    	if(errcode != 0 || replyData == null) {
    		return;
    	}

    	// Indices 1 and 2 echo the address and length, and index 3 holds the raw bytes read.
    	int addr = ((Integer)replyData.get(1)).intValue();
    	int len =  ((Integer)replyData.get(2)).intValue();
    	byte[] data = (byte[])replyData.get(3);

    	AdcConstTag ctag = tagsById.get(addr);
    	// Replies for an address this monitor did not request are ignored.
    	if(ctag == null) return;
    	    
    	int val = 0;

    	if(TagUtils.isBooleanTag(ctag)) {
            // Only the first byte is used, read as unsigned, so 0xFF becomes 255; an empty reply
            // stores 0.
            if(len >= 1) {
            	val = ByteUtils.readByte(data, 0) & 0xff;
            }
            ctag.setCurnValue(val);
        }

        else if(TagUtils.isStringTag(ctag)) {

            ctag.setCurnValue(data);
        }

        else {

        	// Numeric values need at least four bytes; a shorter reply leaves the tag's current
        	// value untouched.
        	if(len >= 4) {
        		ctag.setCurnValue(ByteUtils.readInt(data, 0));
        	}
        }

    	// The listener gets the whole tag list once per reply, not only the tag that changed.
    	if(errcode == 0 && listener != null)
	    	listener.onTagList(getOwner(), tagList);
    }
}
