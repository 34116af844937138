/*
 * Splits tags into TagGroup batches for monitoring and picks group IDs for them. groupTags packs
 * non-constant tags first-fit into fixed-size groups for validation. groupTagsByKind builds
 * separate direct, indirect and constant lists, whose limits and payload size come from
 * configuration. A new direct or indirect group gets the lowest ID from 1 to 16 not already used
 * by a group of the same type, whether in the monitors passed to the constructor or in the list
 * being built.
 */
package unnamed;

import com.renlalio.common.model.monitor.MonitorTagGroup;
import com.renlalio.common.model.monitor.TagGroup;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTagList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * This class provides helper functions for various types of monitoring tag grouping rules.
 */
public class MonitorGroupBuilder extends TagByteSize {
    /**
     * The pool of candidate group IDs, 1 to 16, shared by all builders, so direct and indirect
     * groups can hold at most 16 distinct IDs per group type.
     */
    private static final ArrayList<Integer> systemIds =
        new ArrayList<Integer>();
    private int maxPayloadSize = 1024;
    private int maxSystemIdQty = 64;
    private int maxArrayEntityQty = 32;
    /**
     * Not read from configuration; it is the size of every group that groupTags creates.
     */
    private int defaultGroupSize = 96;

    private List<TagGroup> monitors;

    static {
        for (int i = 1; i <= 16; i++) {
            systemIds.add(i);
        }
    }

    /**
     * Finds free group ID to be able to assign to a new monitor group entry.
     *
     * @param groupType target group type
     * @param monitors1 first list of monitors to be searched
     * @param monitors2 second list of monitors to be searched
     * @return group ID available
     * @throws GroupIdExhaustedException if group ID is exhausted
     */
    private static synchronized int findFreeGroupId(int groupType,
            List<TagGroup> monitors1, List<TagGroup> monitors2) {
        // Starts from all 16 IDs and removes those taken by groups of the same type. For example,
        // type 0 groups holding 1 and 2 leave 3 as the result, because a TreeSet returns its
        // smallest element first.
        TreeSet<Integer> ids = new TreeSet<Integer>(systemIds);
        for (List<TagGroup> monitors : Arrays.asList(monitors1, monitors2)) {
            if (monitors != null) {
                for (TagGroup monitor : monitors) {
                    if (monitor.getGroupType() == groupType) {
                        ids.remove(monitor.getGroupId());
                    }
                }
            }
        }
        // When all 16 are in use, the error is logged and the unchecked exception goes to the
        // caller; TagMonitorManager.startMonitors catches it and turns it into a listener event.
        if (ids.isEmpty()) {
            GroupIdExhaustedException ex = new GroupIdExhaustedException();
            LegacyLogger.log(LegacyLogger.ERROR, ex.getMessage());
            throw ex;
        }
        return ids.first();
    }

    public MonitorGroupBuilder(List<TagGroup> monitors) {
        // The defaults in the field initializers apply only when these readers return them; each
        // reader falls back to its default for a zero or negative configured value.
        this.maxPayloadSize = this.readMaxPayloadSize();
        this.maxSystemIdQty = this.readMaxSystemIdQty();
        this.maxArrayEntityQty = this.readMaxArrayEntityQty();

        this.monitors = monitors;
    }

    /**
     * Groups the non-constant tags without regard to their monitor types.
     *
     * @param tags tags to be monitored
     * @return the group list of the target tags
     */
    public List<TagGroup> groupTags(AdcTagList tags) {
        MonitorGroupList groupList = new MonitorGroupList(this.defaultGroupSize);
        for (AdcAbstractTag tag : tags.getTags()) {
            // Constant tags are skipped here; only groupTagsByKind groups them.
            if (tag.getMonitorType() != AdcAbstractTag.MonitorType.CONSTANT) {
                groupList.addTag(tag);
            }
        }
        return groupList;
    }

    /**
     * Groups tags separately for different kinds of monitor types
     * and at the same time according to the order of tag's monitor type.
     *
     * @param tags tags to be monitored
     * @param activeTags the list of the tags monitored already
     * @return the group list of the target tags
     */
    public List<TagGroup> groupTagsByKind(AdcTagList tags, AdcTagList activeTags) {
        TypedGroupList directList = new TypedGroupList(0, this.maxSystemIdQty);
        TypedGroupList indirectList = new TypedGroupList(1, this.maxArrayEntityQty);
        TypedGroupList constList = new TypedGroupList();

        List<AdcAbstractTag> activeTagList = activeTags.getTags();
        for (AdcAbstractTag tag : tags.getTags()) {
            AdcAbstractTag.MonitorType tagMonitorType = tag.getMonitorType();
            // Constant tags are grouped even when not validated, and without the monitored flag.
            // Other tags are taken only if found in activeTags, and a non-constant tag that is
            // neither direct nor indirect is dropped.
            if (tag.getMonitorType() == AdcAbstractTag.MonitorType.CONSTANT) {
                constList.addTagToGroup(tag, false);
            }
            else if (activeTagList.contains(tag)) {
                if (tagMonitorType == AdcAbstractTag.MonitorType.INDIRECT) {
                    indirectList.addTagToGroup(tag, true);
                }
                else if (tagMonitorType == AdcAbstractTag.MonitorType.DIRECT) {
                    directList.addTagToGroup(tag, true);
                }
            }
        }

        // The order is direct, then indirect, then constant groups, which is the order in which
        // TagMonitorManager registers and starts them.
        ArrayList<TagGroup> monitorList = new ArrayList<TagGroup>();
        monitorList.addAll(directList);
        monitorList.addAll(indirectList);
        monitorList.addAll(constList);
        return monitorList;
    }

    /**
     * Reads maximum payload size of PLC communication for monitoring tags.
     *
     * @return max payload size
     */
    private int readMaxPayloadSize() {
        int val =
            Config.getInt("core/conf/AdcPlcComm", "MAX_PAYLOAD_SIZE");
        return (val > 0) ? val : 1024;
    }

    /**
     * Reads maximum number of systemIDs for direct monitoring tags.
     *
     * @return max systemID number
     */
    private int readMaxSystemIdQty() {
        int val =
            Config.getInt("core/conf/AdcPlcComm", "MAX_SYSTEM_ID_QTY");
        return (val > 0) ? val : 64;
    }

    /**
     * Reads maximum number of systemIDs for indirect monitoring tags.
     *
     * @return max systemID number
     */
    private int readMaxArrayEntityQty() {
        int val =
            Config.getInt("core/conf/AdcPlcComm", "MAX_ARRAY_ENTITY_QTY");
        return (val > 0) ? val : 32;
    }

    /**
     * Physically groups tags according to their sizes and systemIDs.
     */
    private class MonitorGroupList extends ArrayList<TagGroup> {
        protected int groupSize;

        protected MonitorGroupList(int groupSize) {
            this.groupSize = groupSize;
        }

        /**
         * First fit: the tag goes into the first existing group that accepts it, or else into a
         * new group.
         */
        protected void addTag(AdcAbstractTag tag) {
            for (TagGroup elem : this) {
                if (elem.addTag(tag)) {
                    return;
                }
            }
            TagGroup newGroup = new TagGroup(this.groupSize);
            this.add(newGroup);
            newGroup.addTag(tag);
        }
    }

    /**
     * Physically groups tags according to their types but also according to their systemIDs.
     */
    private class TypedGroupList extends MonitorGroupList {
        private int groupType;
        private int nextGroupId;

        /**
         * The constant list uses group type 9, an unlimited group size and IDs counted up from
         * 256, so it never draws from the 1 to 16 pool.
         */
        protected TypedGroupList() {
            super(Integer.MAX_VALUE);
            this.groupType = 9;
            this.nextGroupId = 256;
        }

        protected TypedGroupList(int groupType, int groupSize) {
            super(groupSize);
            this.groupType = groupType;
            // The value -1 marks that IDs come from findFreeGroupId instead of from a counter.
            this.nextGroupId = -1;
        }

        protected void addTagToGroup(AdcAbstractTag tag, boolean monitored) {
            int tagSize = getByteSize(tag);
            for (TagGroup elem : this) {
                if (elem.addTagOfIds(tag, tagSize, monitored)) {
                    return;
                }
            }

            int groupId;
            if (this.nextGroupId < 0) {
                // Passing this list as well keeps the new ID distinct from groups created earlier
                // in the same call, which are not yet registered.
                groupId = MonitorGroupBuilder.findFreeGroupId(groupType, MonitorGroupBuilder.this.monitors, this);
            }
            else {
                groupId = this.nextGroupId++;
            }

            final TagGroup newGroup;
            // Only constant groups become MonitorTagGroup instances; every group gets the
            // configured payload size.
            if (this.groupType == 9) {
                newGroup = new MonitorTagGroup(groupId, this.groupSize, MonitorGroupBuilder.this.maxPayloadSize);
            }
            else {
                newGroup = new TagGroup(this.groupType, groupId, this.groupSize, MonitorGroupBuilder.this.maxPayloadSize);
            }

            this.add(newGroup);
            newGroup.addTagOfIds(tag, tagSize, monitored);
        }
    }

    /**
     * Defines exception thrown when all the possible group IDs are consumed.
     */
    static class GroupIdExhaustedException extends RuntimeException {
        GroupIdExhaustedException() {
            super("No more group ID available");
        }
    }
}
