/*
 * Writes every tag of a cloned list and, once as many replies as counted tags have arrived,
 * reports the failed tags to a VectorListener monitor. run queues one request per tag. A tag with
 * no system ids gets a memory transfer to its resolved address; any other tag gets the same
 * id-based update that TagWriter builds. handleReply matches each reply to a tag purely by arrival
 * order through replyIndex and collects the tags whose return code is nonzero. Unlike TagWriter,
 * run neither stops on a lost connection nor resets, so the list is still there while the replies
 * come in.
 */
package unnamed;

import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.system.AdcSystem;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This class writes values of a tag list and reports the failed tags
 * once all replies are received.
 */
public class TagBatchWriter extends TagWriter {

    /**
     * Resolver for the current system; it is created when the first tag without system ids is met
     * and reused for later tags.
     */
    private ProjectCompiler converter = null;

    /**
     * Number of requests sent by run; handleReply treats the reply that brings replyIndex up to
     * this value as the last one.
     */
    private int tagCount = 0;
    /**
     * Zero-based position of the next expected reply, used directly as an index into sentTags.
     */
    private int replyIndex = 0;
    /**
     * Collects tags whose reply had a nonzero return code; the vector itself is handed to the
     * monitor.
     */
    private Vector<AdcAbstractTag> failedTags =
            new Vector<AdcAbstractTag>();
    /**
     * Tags for which a request was sent, in sending order.
     */
    private Vector<AdcAbstractTag> sentTags =
            new Vector<AdcAbstractTag>();

    /**
     * Empty constructor for setter/factory injection.
     */
    public TagBatchWriter() {
    }

    /**
     * Constructor for constructor injection.
     * @param comm assigns <b>CommDispatcher</b> instance.
     * @param owner assigns caller object.
     * @param tagList assigns <b>AdcTagList</b> instance.
     * @param monitor assigns <b>VectorListener</b> instance.
     */
    public TagBatchWriter(CommDispatcher comm, Object owner,
            AdcTagList tagList, VectorListener monitor) {
        // The list must be non-null here, since its size is read right after this call.
        super(comm, owner, tagList, monitor);

        // Copy tag names of constant tags into the cloned list.
        AdcAbstractTag srcTag;
        // Walks the caller's list and writes into the clone at the same index, casting the clone's
        // tag to AdcConstTag; this requires the clone to keep the order and types of the caller's
        // list.
        int count = tagList.sizeOfTags();
        for (int i = 0; i < count; i++) {
            srcTag = tagList.getTag(i);
            // Only constant tags get their name copied across; other tags in the clone are left as
            // cloned.
            if (srcTag instanceof AdcConstTag) {
                ((AdcConstTag) getTagList().getTag(i)).setTagName(
                        ((AdcConstTag) srcTag).getTagName());
            }
        }
    }

    /**
     * Queue a write request for each tag of the list.
     */
    @Override
    public void run() {
        if (getComm() == null) {
            reset();
            return;
        }

        // Obtain MessageQueue reference.
        Channel msgQ = getComm().getChannel();

        // Start processing list of tags.
        AdcAbstractTag tag;
        int tagType;

        // Requests are gathered first; their number is stored in a field so that handleReply can
        // tell when the final reply has arrived.
        Vector<Request> requests = new Vector<Request>();
        int count = getTagList().sizeOfTags();

        for (int i = 0; i < count; i++) {
            tag = getTagList().getTag(i);
            // Null entries, and tags of type 141 or 151, get no request.
            if (tag == null) continue;
            tagType = tag.getDataType();
            if (tagType == 141 || tagType == 151) {
                continue;
            }

            Request request = new Request();
            Vector requestDetails = new Vector();
            AdcDataType editValue =
                    tag.getEditValue();

            // Assign command and details for memory transfer or system ids
            if (tag.getTagLongSystemIds().length == 0) {
                // No system ids: write directly into memory
                if (this.converter == null) {
                    // Resolved once per worker from the current system and kept for the rest of
                    // the list.
                    this.converter = ContextFactory.getContext(AdcSystem.getCurrentProject());
                }
                request.setCommand(SystemCommand.TRANSFER_MEMORY_DATA);
                // Memory-transfer layout: a leading 0, the resolved address, the value's data size
                // and its basic value. ControlValueWriteTask uses the same leading 0 for its writes,
                // and MemoryPoller uses 1 for its read.
                requestDetails.add(new Integer(0));
                requestDetails.add(this.converter.getTagAddress(tag));
                requestDetails.add(editValue.dataSize());
                requestDetails.add(editValue.getBasicValue());
            } else {
                long[] longSystemIds = tag.getAllLongSystemIds();
                // Assign command and details for a single id or an id array
                if (longSystemIds.length == 1) {
                    // Same choice as TagWriter.buildRequest: one id is sent as a single element,
                    // and two or more ids are sent as the whole array.
                    request.setCommand(SystemCommand.UPDATE_DATA_INFO);
                    requestDetails.add(longSystemIds[0]);
                } else {
                    request.setCommand(SystemCommand.UPDATE_IND_DATA_INFO);
                    requestDetails.add(longSystemIds);
                }
                requestDetails.add(editValue.getSimpleValue());
            }

            request.setData(requestDetails);
            request.setTarget(getOwner());
            request.setReplyHandler(this);

            // Keep request and tag for sending and reply matching.
            requests.add(request);
            this.sentTags.add(tag);
        }

        this.tagCount = requests.size();
        if (this.tagCount == 0 && getMonitor() != null) {
            ((VectorListener) getMonitor()).onTagVector(getOwner(), 0, null);
        }
        // Add requests to queue.
        for (Request r : requests) {
            msgQ.send(r);
        }

    }


    /**
     * Reset object.
     */
    @Override
    public void reset() {
        // Only the base reset runs, and through TagWriter.reset it drops the tag list; tagCount,
        // replyIndex and failedTags keep their values.
        super.reset();
    }

    /**
     * Collect failed tags and notify the monitor after the last reply.
     *
     * @param source caller object
     * @param msg reply containing result of operation
     */
    @Override
    public void handleReply(Object source, Reply msg) {
        // Assign return code.
        int rc = msg.getStatus();

        // The tag is looked up before the index advances, so the first reply maps to the first
        // sent tag.
        AdcAbstractTag tag = this.sentTags.get(this.replyIndex);
        this.replyIndex++;
        // Example: with tagCount 3, replies one and two only record failures; the third raises
        // replyIndex to 3 and takes the notify branch.
        if (this.replyIndex < this.tagCount) {
            if (rc != 0) {
                this.failedTags.add(tag);
            }
        } else {
            // Last reply: record failure and notify monitor.
            if (rc != 0) {
                this.failedTags.add(tag);
            }

            // Without a monitor, failures are still collected but never reported.
            if (getMonitor() != null) {
                // The monitor gets status 1 with the failed tags, or status 0 with null when every
                // reply succeeded.
                if (this.failedTags.size() > 0) {
                    ((VectorListener) getMonitor()).onTagVector(
                            getOwner(), 1, this.failedTags);
                } else {
                    ((VectorListener) getMonitor()).onTagVector(
                            getOwner(), 0, null);
                }
            }
        }
    }
}
