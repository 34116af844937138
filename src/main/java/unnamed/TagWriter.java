/*
 * Queues one write request per tag of a cloned tag list onto the dispatcher's message queue, then
 * resets itself. For each tag, run copies the tag's system ids and simple edit value into the
 * longSystemIds and editValue fields, and buildRequest reads those fields, so the two steps must
 * happen in that order for every tag. Each request names this worker as its listener, so replies
 * reach the handleReply inherited from PollingWorker. Tags of data type 141 or 151 are skipped,
 * and the loop stops early once the CPU connection is reported lost.
 */
package unnamed;

import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.CommDispatcher;

import java.util.Vector;

/**
 * This class will write value of multiple tags into CPU memory.
 * This can be done by calling <b>run</b> method of this class.
 * This class implements <b>run</b> method of Runnable interface to run in his own Thread.
 */
public class TagWriter extends PollingWorker {

    /**
     * Holds the result of clone() on the caller's list rather than the caller's list itself; it is
     * null when no list was given and after reset.
     */
    private AdcTagList tagList = null;
    /**
     * Scratch state for one tag: run sets both fields just before buildRequest reads them, so they
     * always belong to the tag being queued.
     */
    private long[] longSystemIds = null;
    private Object editValue = null;

    /**
     * Empty constructor for setter injection.
     */
    public TagWriter() {
    }

    /**
     * Constructor for setter injection.
     * @param comm assigns <b>CommDispatcher</b> instance.
     * @param owner assigns caller object.
     * @param monitor assigns <b>NotifyTarget</b> instance.
     */
    public TagWriter(CommDispatcher comm, Object owner, NotifyTarget monitor) {
        // Delegates with no tag list, so the four-argument constructor makes no clone and tagList
        // stays null.
        this(comm, owner, null, monitor);
    }

    /**
     * Constructor for setter injection.
     * @param comm assigns <b>CommDispatcher</b> instance.
     * @param owner assigns caller object.
     * @param tagList assigns <b>AdcTagList</b> instance.
     */
    public TagWriter(CommDispatcher comm, Object owner, AdcTagList tagList) {
        // Delegates with no monitor, so getMonitor returns null for this worker.
        this(comm, owner, tagList, null);
    }

    /**
     * Constructor for setter injection.
     * @param comm assigns <b>CommDispatcher</b> instance.
     * @param owner assigns caller object.
     * @param tagList assigns <b>AdcTagList</b> instance.
     * @param monitor assigns <b>NotifyTarget</b> instance.
     */
    public TagWriter(CommDispatcher comm, Object owner, AdcTagList tagList, NotifyTarget monitor) {
        // The base constructor stores the dispatcher, owner and monitor and creates the worker
        // thread named "Tag Write".
        super(comm, owner, monitor, "Tag Write");
        if (tagList != null) {
            this.tagList = (AdcTagList) tagList.clone();
        }
    }

    /**
     * @return instance of AdcTagList
     */
    public AdcTagList getTagList() {
        return tagList;
    }

    /**
     * Process all tags in list and queue a write request for each tag.
     */
    @Override
    public void run() {
        // Without a dispatcher there is no queue to write to, so the worker clears its references
        // and ends without sending anything.
        if (getComm() == null) {
            reset();
            return;
        }

        // Obtain MessageQueue reference.
        Channel msgQ = getComm().getChannel();

        // Start processing list of tags.
        Request request;
        int tagType;
        AdcTagList tagList = getTagList();
        if (tagList == null) {
            reset();
            return;
        }
        int tagCount = tagList.sizeOfTags();
        AdcAbstractTag tag;

        for (int i = 0; i < tagCount; i++) {
            tag = tagList.getTag(i);
            tagType = tag.getDataType();
            // Tags of data type 141 or 151 never get a write request, but they still take up a
            // position in the loop.
            if (tagType == 141 || tagType == 151) {
                continue;
            }

            // Assign received values into processing members.
            this.longSystemIds = tag.getAllLongSystemIds();
            // Only the simple form of the edit value is sent here, while TagBatchWriter sends the
            // basic value for memory transfers.
            this.editValue = tag.getEditValue().getSimpleValue();

            request = buildRequest();

            // Add request to queue.
            msgQ.send(request);

            // Read connection status.
            if (!OnlineState.isOnline()) {
                // The check comes after enqueue, so the current tag's request is already queued
                // when a lost connection ends the loop; only the tags after it are dropped.
                break;
            }
        }
        // Reset object.
        reset();
    }

    @Override
    public void reset() {
        // Clears the base dispatcher, owner and thread first, then the list and ids; editValue is
        // not cleared here.
        super.reset();
        this.tagList = null;
        this.longSystemIds = null;
    }

    /**
     * @return Request instance configured for writing value of specified tag
     */
    private Request buildRequest() {

        Request request = new Request();
        Vector requestDetails = new Vector();

        // Assign command and details for a single id or an id array
        if (this.longSystemIds.length == 1) {
            // Example: ids {42} give UPDATE_DATA_INFO with data [42, value]; ids {42, 43} give
            // UPDATE_IND_DATA_INFO with data [the long[] array, value]. An empty id array also
            // takes the array branch.
            request.setCommand(SystemCommand.UPDATE_DATA_INFO);
            requestDetails.add(this.longSystemIds[0]);
        } else {
            request.setCommand(SystemCommand.UPDATE_IND_DATA_INFO);
            requestDetails.add(this.longSystemIds);
        }
        // The value always comes second, after the single id or the id array.
        requestDetails.add(this.editValue);

        request.setData(requestDetails);
        request.setTarget(getOwner());
        // Registering this worker as the listener routes the reply to its handleReply.
        request.setReplyHandler(this);
        return request;
    }
}
