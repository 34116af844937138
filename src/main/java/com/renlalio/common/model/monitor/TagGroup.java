/*
 * Groups tags for monitoring under a shared base tag and runs one request that polls those bases.
 * addTag and addTagOfIds map each tag's monitor base to a list of the tags that depend on it, and
 * charge id and tag counts against the group's limits. startRequest then builds a monitor over the
 * base tags only. Each reply goes to that request, and handleReply then copies every base's
 * current value into its dependent tags. stopRequest stops the request but keeps it, so a later
 * startRequest does nothing.
 */
package com.renlalio.common.model.monitor;

import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcTagList;
import com.renlalio.core.comm.CommDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ReplyHandler;
import unnamed.Reply;
import unnamed.DataGroupMonitor;
import unnamed.PollCycleWorker;

public class TagGroup implements ReplyHandler {
	
	/**
	 * Identifies a group by type and id; equals compares both fields exactly.
	 */
	public static class GroupKey {
		
		private int groupType;
		private int groupId;

		public GroupKey(int groupType, int groupId) {
			this.groupType = groupType;
			this.groupId = groupId;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof GroupKey) {
				GroupKey key = (GroupKey)obj;
				return this.groupType == key.groupType &&
								this.groupId == key.groupId;
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			// Packs type above id: type 2 and id 5 give 0x20005. Larger ids only cause hash
			// collisions, since equals still checks both fields.
			return groupType << 16 | groupId;
		}
	}

	private int groupType;
	private int groupId;	
	private int usedIdCount = 0;
	private int maxIdCount;
	private int usedTagCount = 0;
	private int maxTagCount = Integer.MAX_VALUE;
	/**
	 * Maps each monitor base to the tags that read their values from it; the base itself is not
	 * put in its own list.
	 */
	private Map<AdcAbstractTag, List<AdcAbstractTag>> tagGroups =
		new HashMap<AdcAbstractTag, List<AdcAbstractTag>>();
	/**
	 * Null until startRequest; once set, further startRequest calls are ignored and replies are
	 * processed.
	 */
	protected PollCycleWorker request;

	/**
	 * Leaves type and id at 0 and maxTagCount unlimited.
	 */
	public TagGroup(int maxIdCount) {
		this.maxIdCount = maxIdCount;
	}

	public TagGroup(int groupType, int groupId, int maxIdCount, int maxTagCount) {
		this.groupType = groupType;
		this.groupId = groupId;
		this.maxIdCount = maxIdCount;
		this.maxTagCount = maxTagCount;
	}

	public int getGroupType() {
		return groupType;
	}	

	public int getGroupId() {
		return groupId;
	}
	
	public GroupKey getKey() {
		return new GroupKey(groupType, groupId);
	}

	public List<AdcAbstractTag> getTags() {
		// Copies the base keys into a new list, so changing that list does not alter the group.
		return new ArrayList<AdcAbstractTag>(tagGroups.keySet());
	}
	
	public List<AdcAbstractTag> getTagsFor(List<AdcAbstractTag> bases) {
		List<AdcAbstractTag> derivedTags = new ArrayList<AdcAbstractTag>();
		for (AdcAbstractTag base : bases) {
			// Each base must be a key here; an unknown base yields null, and addAll then throws
			// NullPointerException.
			derivedTags.addAll(tagGroups.get(base));
		}
		return derivedTags;
	}	
	
	public List<AdcAbstractTag> getAllTags() {
		List<AdcAbstractTag> tags = new ArrayList<AdcAbstractTag>();
		for (List<AdcAbstractTag> tagGroup : tagGroups.values()) {
			tags.addAll(tagGroup);
		}
		return tags;
	}
	
	/**
	 * Charges the tag's long system id count as ids and no tags, with the duplicate check on.
	 */
	public boolean addTag(AdcAbstractTag tag) {
		return addTagInternal(tag, tag.getNumTagLongSystemIds(),
			0,
			true);
	}
	
	/**
	 * Charges a single id, and numIds as tags.
	 */
	public boolean addTagOfIds(AdcAbstractTag tag, int numIds, boolean checkForDuplicates) {
		return addTagInternal(tag,
			1,
			numIds,
			checkForDuplicates);
	}
	
	private boolean addTagInternal(AdcAbstractTag tag, int reqdIdCount, int reqdTagCount, boolean checkForDuplicates) {
		AdcAbstractTag base = tag.getMonitorBase();

		// Check if tag cannot be monitored
		if (base == null) {
			return true;
		}

		// A tag whose base is already present (compareTo gives 0) joins that list at no cost and
		// the method returns true; if the same instance is already in the list, it is not added
		// twice.
		if (checkForDuplicates) {
			for (AdcAbstractTag key : tagGroups.keySet())
			{
				if (key.compareTo(base) == 0)
				{
					List<AdcAbstractTag> tagGroup = tagGroups.get(key);
	
					for (AdcAbstractTag t : tagGroup)
					{
						if (t == tag)
							return true;
					}
					tagGroup.add(tag);
					return true;
				}
			}
		}

		// Example: with 8 of 10 ids used and 3 required, 11 exceeds 10, so the method returns
		// false and nothing changes.
		int totalIdCount = usedIdCount + reqdIdCount;
		int totalTagCount = usedTagCount + reqdTagCount;
		if (totalIdCount > maxIdCount || totalTagCount > maxTagCount)
		{
			return false; // Not enough free space in the current group
		}

		// Add the base tag and the original tag to a new group
		List<AdcAbstractTag> tagGroup = new ArrayList<AdcAbstractTag>();
		// Without the duplicate check, the map's own key equality decides, and a base already
		// present gets a new list in place of its old one.
		tagGroups.put(base, tagGroup);
		tagGroup.add(tag);

		usedIdCount = totalIdCount;
		usedTagCount = totalTagCount;

		return true;
	}

	@Override
	public void handleReply(Object connector, Reply reply) {
		// Copy data from base tags to derived tags
		if (request != null)
		{
			// The request handles the reply before the copy, so each base value read below
			// reflects that reply.
			request.handleReply(connector, reply);
			
			for (AdcAbstractTag base : tagGroups.keySet())
			{
				AdcDataType value = base.getCurnValue();
	
				List<AdcAbstractTag> tagGroup = tagGroups.get(base);
				for (AdcAbstractTag tag : tagGroup)
				{
					// The identity test skips a tag that is its own base, since it already holds
					// the value.
					if (tag != base)
					{
						tag.setCurnValue(value);
					}
				}
			}
		}
	}
	
	public void startRequest(CommDispatcher dispatcher, Object connector,
		ReplyHandler watchdog, DataListener listener) {
		// Only the base tags are sent to the monitor; derived tags get their values through
		// handleReply.
		if (request == null)
		{
			request = new DataGroupMonitor(dispatcher,
				connector,
				groupType,
				groupId,
				new AdcTagList(getTags()),
				watchdog);
			request.start();
		}
	}

	public void stopRequest() {
		if (request != null)
		{
			request.stop();
		}
	}

	@Override
	public String toString() {
		StringBuilder thisBuffer = new StringBuilder();

		thisBuffer.append("groupType=");
		thisBuffer.append(this.groupType);
		thisBuffer.append(", ");
		thisBuffer.append("groupId=");
		thisBuffer.append(this.groupId);

		return thisBuffer.toString();
	}
}
