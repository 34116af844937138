/*
 * Writes forced values and force-enable flags of tags to the PLC on behalf of the action that
 * started it: each tag's entry in the project's force data takes its flag and value, and the
 * entries go to the PLC in one force list; the owner, when it listens, hears the PLC's answer.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcForceTagList;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import unnamed.PlcManager;
import unnamed.ProjectManager;
import unnamed.TagMonitorFacade;

public class ForceUpdateTask implements Runnable
{
	private final Map valueMap;
	private final Map enableMap;
	private final Object owner;

	public ForceUpdateTask(Map valueMap, Map enableMap, Object owner)
	{
		this.valueMap = valueMap;
		this.enableMap = enableMap;
		this.owner = owner;
	}

	/**
	 * An owner for a view that forces tags with no action of its own: once the PLC has taken the
	 * forces, the tags' force state is read back, as the ladder's force actions read it.
	 */
	public static VectorListener readBack(final Collection<? extends AdcAbstractTag> tags)
	{
		return (source, status, failed) -> new Thread(
				() -> new TagMonitorFacade().writeTagCollection(PlcManager.getProjectLink(), tags)).start();
	}

	@Override
	public void run()
	{
		AdcProject project = ProjectManager.getProject();
		Vector<AdcForceTagEntry> entries = new Vector<AdcForceTagEntry>();
		if (project != null && project.getForceData() != null) {
			for (Object forceEntry : project.getForceData()) {
				AdcForceTagEntry entry = (AdcForceTagEntry) forceEntry;
				if (enableMap.containsKey(entry.getForceTag())) {
					Object value = valueMap.get(entry.getForceTag());
					if (value instanceof AdcDataType) {
						entry.update((Boolean) enableMap.get(entry.getForceTag()), (AdcDataType) value);
					} else {
						entry.update((Boolean) enableMap.get(entry.getForceTag()));
					}
					entries.add(entry);
				}
			}
		}
		if (!entries.isEmpty()) {
			new TagMonitorFacade().forceTags(PlcManager.getProjectLink(), new AdcForceTagList(entries),
					(owner instanceof VectorListener) ? (VectorListener) owner : null);
		}
	}
}
