/*
 * Keeps one shared registry of tag monitor groups per data listener, and drives how the groups are
 * set up and how their replies are routed. monitor expands the requested tags into monitor units
 * and asks the PLC to validate their system IDs, one group at a time. After the last validation
 * reply it builds typed groups through MonitorGroupBuilder, then registers and starts each one.
 * Replies from running groups come back through handleReply, which routes them by group key and
 * then passes each listener its monitored tag list. A one-permit semaphore keeps registration,
 * validation and teardown from overlapping, and stopMonitor removes a listener's groups and stops
 * them.
 */
package unnamed;

import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.monitor.TagGroup;
import com.renlalio.common.model.system.SystemTypes.SystemCommand;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.CommDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Semaphore;

public class TagMonitorManager
    extends ListenerRegistry
    implements ReplyHandler, Runnable {

    /** allows only one step of reply-post processing to inhibit concurrence **/
    private Semaphore replySemaphore = new Semaphore(1, true){
        public void release() {
            /** Semaphore can be released only one **/
            if (availablePermits() < 1) {
                super.release();
            }
        }
    };

    /**
     * Holds the running groups that have a key, so handleReply can route keyed replies; groups
     * with a null key are kept only in monitorsByUnit.
     */
    private Map<TagGroup.GroupKey, TagGroup> monitorsByKey =
        new HashMap<TagGroup.GroupKey, TagGroup>();

    /**
     * Holds every group registered for a listener, keyed or not, in registration order;
     * allMonitors reads it so that new group IDs avoid those already in use.
     */
    private Map<DataListener, List<TagGroup>> monitorsByUnit =
        new HashMap<DataListener, List<TagGroup>>();
    /**
     * Holds the flat list of tags each listener monitors; it is built in startMonitors and passed
     * to the listener on every refresh.
     */
    private Map<DataListener, AdcTagList> tagListsByUnit =
        new HashMap<DataListener, AdcTagList>();

    /** Key of the monitor group registered last among the active monitor groups.
     *  Listeners are refreshed when a reply for this group arrives. It is null
     *  if there is no active monitor group with a key. **/
    private TagGroup.GroupKey lastMonitorKey = null;

    private TagMonitorManager() {
    }

    private static TagMonitorManager instance = null;
    /**
     * Creates the single instance on the first call; every call, including later ones, replaces
     * its dispatcher with the one given.
     */
    public static synchronized TagMonitorManager getInstance(
            CommDispatcher comm) {
        if (instance == null) {
            instance = new TagMonitorManager();
        }
        instance.setComm(comm);
        return instance;
    }

    /**
     * Starts tag monitoring task. It sends several sequential commands in
     * order to handle appropriate grouping of the tags according to validity
     * of IDs of the request tags.
     *
     * @param target the target link object
     * @param tags tag list to be monitored
     * @param listener data listener responding poll results
     */
    public void monitor(final Object target,
            final AdcTagList tags, final DataListener listener) {
        // Without a PLC ID nothing is registered and the semaphore is not touched.
        String plcId = LinkKeyUtil.getPlcId(target);
        if (plcId != null) {
            try {
                replySemaphore.acquire();
                addListener(plcId, listener);
                MonitorRequest mr = new MonitorRequest(target, tags, listener);
                // When nothing needs validating, startMonitors has already run, so the permit is
                // given back here; otherwise it stays held until the last validation reply handler
                // releases it.
                if (mr.tryActivate()) {
                    replySemaphore.release();
                }
            }
            catch (Exception ex) {
                // Because release is guarded, this call is harmless even when acquire itself was
                // what failed.
                replySemaphore.release();
            }
        }
    }

    /**
     * Stops the group monitor task. It effects to the groups released from the
     * activations of the monitor units.
     *
     * @param plcId PLC ID string
     * @param listener listener object to be removed from the manager
     * @return true = the listener is registered
     */
    public boolean stopMonitor(final String plcId, final DataListener listener) {
        try {
            replySemaphore.acquire();
            // The return value reflects only the listener registration; the listener's groups are
            // unregistered and stopped either way.
            DataListener val = (DataListener) removeListener(plcId, listener);
            unregisterMonitors(listener);
            return (val != null);
        }
        catch (Exception ex) {
            return false;
        }
        finally {
            replySemaphore.release();
        }
    }

    /**
     * Obtains all the active tag monitors from the dictionary which keeps
     * registered tag monitors by associated data listeners. It does not remove
     * any monitor referred from it.
     *
     * @return the list of existing monitors
     */
    private List<TagGroup> allMonitors() {
        // Builds a new list on each call, so callers can hand it to MonitorGroupBuilder without
        // touching the registry maps.
        List<TagGroup> sumAll = new ArrayList<TagGroup>();
        for (List<TagGroup> monitors : monitorsByUnit.values()) {
            sumAll.addAll(monitors);
        }
        return sumAll;
    }

    /**
     * Registers the tag monitors for the data unit.
     *
     * @param listener the listener for the data to be monitored
     * @param monitors list of the tag monitors
     */
    private void registerMonitors(DataListener listener,
            List<TagGroup> monitors) {
        // An empty list leaves the registry unchanged, so a listener with no groups gets no
        // monitorsByUnit entry and is never refreshed by handleReply.
        if (monitors.isEmpty() == false) {
            List<TagGroup> monitorsForUnit = monitorsByUnit.get(listener);
            if (monitorsForUnit == null) {
                monitorsForUnit = new ArrayList<TagGroup>();
                monitorsByUnit.put(listener, monitorsForUnit);
            }
            for (TagGroup monitor : monitors) {
                TagGroup.GroupKey key = monitor.getKey();
                if (key != null) {
                    // Each keyed group overwrites lastMonitorKey, so after the loop it holds the
                    // key of the last keyed group in the list; for example, groups with keys A,
                    // null and B leave B.
                    lastMonitorKey = key;
                    monitorsByKey.put(key, monitor);
                }
                monitorsForUnit.add(monitor);
            }
        }
    }

    /**
     * Unregisters the tag monitors from the data unit listener and stops
     * all those activated monitor tasks.
     *
     * @param listener the data listener whose associated tag monitors are unregistered
     */
    private void unregisterMonitors(DataListener listener) {
        // Removing the listener's entry first means the rescan below sees only other listeners'
        // groups.
        List<TagGroup> tagMonitors = monitorsByUnit.remove(listener);
        if (tagMonitors != null) {
            for (TagGroup tagMonitor : tagMonitors) {
                monitorsByKey.remove(tagMonitor.getKey());
                tagMonitor.stopRequest();
            }
        }
        tagListsByUnit.remove(listener);

        /** Traces the last monitor group from the remaining monitors **/
        lastMonitorKey = null;
        boolean found = false;
        List<List<TagGroup>> monitorsLists =
            new ArrayList<List<TagGroup>>(monitorsByUnit.values());
        // Walks the remaining lists from the end, and each list from its own end, and stops at the
        // first group with a non-null key. The inner break ends one list and the found flag ends
        // the outer loop. If no keyed group remains, lastMonitorKey stays null and every reply
        // refreshes all listeners.
        for (ListIterator<List<TagGroup>> unitIter =
            monitorsLists.listIterator(monitorsLists.size());
            found == false && unitIter.hasPrevious();) {
            List<TagGroup> unitMonitors = unitIter.previous();
            for (ListIterator<TagGroup> iter =
                unitMonitors.listIterator(unitMonitors.size());
                iter.hasPrevious();) {
                TagGroup monitor = iter.previous();
                TagGroup.GroupKey mkey = monitor.getKey();
                if (mkey != null) {
                    lastMonitorKey = mkey;
                    found = true;
                    break;
                }
            }
        }
    }

    /**
     * Activates monitor tasks for each of the tags in the request list.
     *
     * @param target the target link object
     * @param tags the requested monitor tags
     * @param activeTags the tags whose system IDs were validated
     * @param listener data listener to receive monitored data
     */
    private void startMonitors(final Object target,
            AdcTagList tags, AdcTagList activeTags, DataListener listener) {
        /** Clears the value fields of the inactive monitor tags **/
        for (AdcAbstractTag monitorTag : tags.getTags()) {
            // Tags that failed validation lose their current value; when nothing was validated,
            // every tag does.
            if (activeTags.findTag(monitorTag) < 0) {
                monitorTag.clearCurnValue();
            }
        }

        AdcTagList monitoredTags = new AdcTagList();
        // The list is stored before grouping, so the listener keeps an entry here even if grouping
        // fails below.
        tagListsByUnit.put(listener, monitoredTags);

        try {
            CommDispatcher comm = getComm();

            List<TagGroup> activeMonitorGroups =
                new MonitorGroupBuilder(allMonitors()).groupTagsByKind(tags, activeTags);
            // All groups are registered before any is started, so a reply that arrives during
            // startRequest can already be routed by handleReply.
            registerMonitors(listener, activeMonitorGroups);

            for (TagGroup monitorGroup : activeMonitorGroups) {
                monitoredTags.addTags(monitorGroup.getAllTags());
                monitorGroup.startRequest(comm, target, this, listener);
            }
        }
        catch (MonitorGroupBuilder.GroupIdExhaustedException ex) {
            if (listener != null) {
                // Running out of group IDs is reported to the listener as event 703 instead of
                // propagating, and no group from this request has been registered.
                listener.onEvent(703, null);
            }
        }
    }

    /**
     * Handles reply information from monitor group tasks. The reply is passed
     * to the matching monitor groups, and the listeners are refreshed when the
     * reply for the last registered monitor group arrives.
     *
     * @param target the target link object
     * @param reply reply information
     */
    public void handleReply(Object target, Reply reply) {
        // The reply data is read as a vector with the group ID at index 0 and the group type at
        // index 1; shorter or missing data is ignored entirely.
        Vector<?> data = (Vector<?>) reply.getData();
        if (data != null && data.size() >= 2) {
            TagGroup.GroupKey rkey = null;

            int groupType = (Integer) data.get(1);
            /** A group type in range addresses a keyed monitor group **/
            if (groupType > 0 && groupType < 256) {
                int groupId = (Integer) data.get(0);
                rkey = new TagGroup.GroupKey(groupId, groupType);
                TagGroup monitor = monitorsByKey.get(rkey);
                if (monitor != null) {
                    monitor.handleReply(target, reply);
                }
            }
            else {
                for (List<TagGroup> monitors : monitorsByUnit.values()) {
                    for (TagGroup monitor : monitors) {
                        if (monitor.getKey() == null) {
                            monitor.handleReply(target, reply);
                        }
                    }
                }
            }

            /** Notifies the listeners of their monitored tags **/
            if (lastMonitorKey == null || lastMonitorKey.equals(rkey)) {
                // With rkey null, listeners are refreshed only when no keyed group is registered;
                // otherwise only a reply for the last registered key triggers the refresh.
                for (DataListener listener : monitorsByUnit.keySet()) {
                    listener.onTagList(target, tagListsByUnit.get(listener));
                }
            }
        }
    }

    /**
     * Defines a structure to receive start up request of grouping tags to be monitored.
     */
    private class MonitorRequest {
        /**
         * The dispatcher is captured when the request is created, so later setComm calls do not
         * change where its validations are sent.
         */
        private CommDispatcher commChannel = getComm();
        private Object target;
        private AdcTagList tags;
        private AdcTagList replyTags;
        private DataListener listener;

        private MonitorRequest(Object target, AdcTagList tags,
                DataListener listener) {
            this.target = target;
            /** Collects the monitor units of the non-array request tags **/
            this.tags = new AdcTagList();
            for (AdcAbstractTag tag : tags.getTags()) {
                if (tag != null && tag.isArrayTag() == false) {
                    this.tags.addTags(tag.getMonitorUnits());
                }
            }
            // Collects the tags that pass validation across all group replies; it becomes the
            // activeTags handed to startMonitors.
            this.replyTags = new AdcTagList();
            this.listener = listener;
        }

        /**
         * Sends validate requests for the system IDs of the grouped request tags,
         * or starts the monitor tasks at once if there is nothing to validate.
         * The invalidated tags are not registered as monitored tag.
         *
         * @return True, if the group monitor task can be activated immediately
         */
        private boolean tryActivate() {
            // Constant tags are left out of these groups, so they are never validated.
            List<TagGroup> groups = (new MonitorGroupBuilder(allMonitors())).groupTags(this.tags);

            if (groups.isEmpty()) {
                // With nothing to validate, monitoring starts at once with an empty validated
                // list, which clears the values of all non-constant tags and leaves only constant
                // tags to group.
                startMonitors(target, this.tags, this.replyTags, listener);
                return true;
            }
            else {
                for (Iterator<TagGroup> iter = groups.iterator(); iter.hasNext(); ) {
                    TagGroup monitor = iter.next();
                    // The system IDs of all tags in the group are concatenated in tag order, so
                    // [1, 2] then [3] gives [1, 2, 3]; the invalid indices in the reply are
                    // positions in this array.
                    long[] tagSystemIds = new long[0];
                    for (AdcAbstractTag tag : monitor.getTags()) {
                        long[] unitSystemIds = tag.getTagLongSystemIds();
                        long[] oldSystemIds = tagSystemIds;
                        tagSystemIds = new long[oldSystemIds.length + unitSystemIds.length];
                        System.arraycopy(oldSystemIds, 0, tagSystemIds, 0, oldSystemIds.length);
                        System.arraycopy(unitSystemIds, 0, tagSystemIds, oldSystemIds.length, unitSystemIds.length);
                    }
                    // Only the handler of the final group is marked last, and that handler calls
                    // startMonitors after adding its own tags.
                    sendValidate(tagSystemIds, new ValidateReplyHandler(monitor, iter.hasNext() == false));
                }
            }
            return false;
        }

        /**
         * Sends validate request containing system ID array.
         * @param systemIds system IDs to be checked
         * @param replyHandler reply handler to receive the validity result
         */
        private void sendValidate(long[] systemIds, ReplyHandler replyHandler) {
            // With no PD link, no request is sent and the handler gets a failure reply with no data
            // at once, so the last one gives the permit back.
            Channel chan = commChannel.getChannel();
            if (chan != null) {
                Request req = new Request();
                req.setTarget(target);
                req.setCommand(SystemCommand.VALIDATE_SYSTEM_ID);
                req.setReplyHandler(replyHandler);

                Vector<Object> paramVec = new Vector<Object>();
                // The parameters are the ID count followed by the ID array.
                paramVec.add(systemIds.length);
                paramVec.add(systemIds);

                req.setData(paramVec);

                chan.send(req);
            }
            else {
                replyHandler.handleReply(target, new Reply(1));
            }
        }

        /**
         * Defines the handler structure for the reply information from the validate command
         * in order to determine if the monitor tag is valid or not.
         */
        private class ValidateReplyHandler implements ReplyHandler {
            TagGroup monitor;
            /**
             * True only for the handler of the last group sent.
             */
            private boolean last;

            private ValidateReplyHandler(TagGroup monitor, boolean last) {
                this.monitor = monitor;
                this.last = last;
            }

            public void handleReply(Object target, Reply reply) {
                try {
                    Vector<?> data = (Vector<?>) reply.getData();
                    if (data != null) {
                        List<AdcAbstractTag> monitorTags = monitor.getTags();
                        // A positive value at index 0 means invalid IDs were found; they are
                        // listed as byte indices at index 1.
                        if ((Integer)data.get(0) > 0) {
                            List<AdcAbstractTag> invalidTags = new ArrayList<AdcAbstractTag>();
                            byte[] invalidIndices = (byte[])data.get(1);
                            for (byte invalidIdx : invalidIndices) {
                                // Each index is mapped to a tag through running sums of ID counts.
                                // With tags holding 2 and 3 IDs the sums are 2 then 5, so index 2
                                // hits the first tag and index 3 the second.
                                int endIdx = 0;
                                for (AdcAbstractTag tag : monitorTags) {
                                    endIdx += tag.getNumTagLongSystemIds();
                                    if (invalidIdx <= endIdx) {
                                        invalidTags.add(tag);
                                        break;
                                    }
                                }
                            }
                            // Invalid tags are removed from the list returned by getTags before
                            // the remaining ones are recorded.
                            monitorTags.removeAll(invalidTags);
                        }
                        replyTags.addTags(monitor.getTagsFor(monitorTags));
                        if (last) {
                            startMonitors(target, tags, replyTags, listener);
                        }
                    }
                }
                finally {
                    // Runs even if the reply cannot be read, so the permit taken in monitor is
                    // given back once the last group's reply arrives; the guarded release keeps
                    // later replies from adding more permits.
                    if (last) {
                        replySemaphore.release();
                    }
                }
            }
        }
    }
}
