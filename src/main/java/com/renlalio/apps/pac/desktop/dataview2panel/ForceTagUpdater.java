/*
 * Turns off forcing for every named force entry of the open project and reports the outcome to the
 * user. run collects the entries, clears each entry's force flag, and sends them in one list to
 * the PLC link through a TagMonitorFacade, registering itself as the listener. The reply arrives
 * in onTagVector, which moves to the Swing event thread, starts a forced-state query, and then
 * either resends all table tags or shows an error dialog. The other listener callbacks do nothing.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;

import com.renlalio.apps.pac.desktop.dataview2panel.table.TableTagMonitor;
import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.monitor.VectorListener;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcDataType;
import com.renlalio.common.model.tag.AdcForceTagEntry;
import com.renlalio.common.model.tag.AdcForceTagList;
import com.renlalio.common.model.tag.AdcTagList;

import java.util.Vector;

import javax.swing.SwingUtilities;

import unnamed.ForcedStateQueryTask;
import unnamed.ProjectManager;
import unnamed.Dialogs;
import unnamed.SwingUiHelper;
import unnamed.ResourceLoader;
import unnamed.LegacyLogger;
import unnamed.TagMonitorFacade;
import unnamed.PlcManager;

/**
 * Helper class which is responsible for turning off the forces of the project's force entries
 */
public class ForceTagUpdater implements DataListener, VectorListener, Runnable
{
	/**
	 * Turn off the forces of the project's force entries.
	 */
	@Override
	public void run()
	{
		try {
			// Returns an empty list when no project is open or it has no force data, so the loop
			// and the send are both skipped.
			Vector<AdcForceTagEntry> entries = getForceEntries();
			Vector<AdcForceTagEntry> removeEntries = new Vector<AdcForceTagEntry>();
			Vector<AdcAbstractTag> removeTags = new Vector<AdcAbstractTag>();

			for (AdcForceTagEntry entry : entries) {
				AdcDataType curnValue = entry.getForceTag().getCurnValue();
				// instanceof is false only when curnValue is null, so any current value is passed
				// along with the cleared flag, and a null value leads to the single-argument
				// update.
				if (curnValue instanceof AdcDataType) {
					entry.update(Boolean.FALSE, curnValue);
				}
				else {
					entry.update(Boolean.FALSE);
				}
				removeEntries.add(entry);
				removeTags.add(entry.getForceTag());
			}

			// Nothing is sent when no entry qualified.
			if (removeEntries.size() > 0) {
				// Turn off all forceEnable flags
				TagMonitorFacade monitor = new TagMonitorFacade();
				AdcForceTagList remForceList = new AdcForceTagList(removeEntries);
				// Passing this means the acknowledgement for the update is delivered to
				// onTagVector.
				monitor.forceTags(PlcManager.getProjectLink(), remForceList, this);
			}
		}
		catch (Exception e) {
            LegacyLogger.log(e);
		}
	}

	@Override
	public void onTagVector(Object sender, final int ackId, final Vector<AdcAbstractTag> ackTags)
	{
		// The work is queued onto the Swing event thread, where the table update and the dialogs
		// below run.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The forced-state query starts on its own thread for every reply, whatever the
				// ackId.
				new Thread(new ForcedStateQueryTask()).start();

				// Only ackId 0 leads to resending all table tags. For 500 and 501 the returned tag
				// names are listed one per tab-indented line between two messages. Any other value
				// shows a generic failure message.
				if (ackId == 0) {
					TableTagMonitor.getInstance().sendAllTags();
				}
				else if (ackId == 500 || ackId == 501) {
					StringBuffer sb = new StringBuffer();
					sb.append(ResourceLoader.getString("apps/uilabels/AdcForcedEdits", "FORCE_TAG_UPDATE_ERR1") + "\n\n");

					for (int i = 0; i < ackTags.size(); i++) {
						sb.append("\t" + ackTags.get(i).getTagName() + "\n");
					}

					sb.append("\n" + ResourceLoader.getString("apps/uilabels/AdcForcedEdits", "FORCE_TAG_UPDATE_ERR2"));

					String msg = sb.toString();
					Dialogs.showMessage(SwingUiHelper.getMainFrame(), msg, ResourceLoader.getString("apps/uilabels/AdcForcedEdits", "UPDATE_FORCE_TAG"));
				}
				else {
					String msg = ResourceLoader.getString("apps/uilabels/AdcForcedEdits", "FORCE_TAG_UPDATE_FAILED");
					Dialogs.showMessage(SwingUiHelper.getMainFrame(), msg, ResourceLoader.getString("apps/uilabels/AdcForcedEdits", "UPDATE_FORCE_TAG"));
				}
			}
		});
	}

	@Override
	public void onTagList(Object sender, AdcTagList tags)
	{
		// No-op
	}

	@Override
	public void onEvent(int eventId, Object event)
	{
		// No-op
	}

	/**
	 * Builds a new list, so the project's own force data vector is not changed here.
	 */
	private Vector<AdcForceTagEntry> getForceEntries()
	{
		Vector<AdcForceTagEntry> entries = new Vector<AdcForceTagEntry>();
		AdcProject project = ProjectManager.getProject();
		if (project != null) {
			Vector <AdcForceTagEntry> tmp = project.getForceData();
			if (tmp != null) {
				for (AdcForceTagEntry entry : tmp) {
					// Keep the entry only if both its force flag and force value tags have a name.
					if ((entry.getForceFlag().getTagName() != null) && (entry.getForceValue().getTagName() != null)) {
						entries.add(entry);
					}
				}
			}
		}
		return entries;
	}
}
