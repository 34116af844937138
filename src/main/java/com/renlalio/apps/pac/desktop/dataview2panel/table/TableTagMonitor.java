/*
 * Keeps, per MonitorHolder, the tags that holder currently shows on screen, and has the union of
 * all lists monitored and written on the PLC. addMonitoredTags first drops the given holders'
 * entries, then asks each holder's listener for its visible tags, stores them and sends the full
 * list; removeTags drops entries again and sends the other holders' tags anew. A listener
 * measures its holder's on-screen rectangle, and a tag source returns the leaf tags of the rows
 * inside it. When onTagList receives a list, every holder that still has tags is told to refresh.
 */
package com.renlalio.apps.pac.desktop.dataview2panel.table;

import com.renlalio.common.model.monitor.DataListener;
import com.renlalio.common.model.project.AdcProjectLink;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcConstTag;
import com.renlalio.common.model.tag.AdcTagList;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.OnlineState;
import unnamed.PlcManager;
import unnamed.PropertyChangeModel;
import unnamed.TagMonitorFacade;

/**
 * Collects the tags currently shown by the registered holders and
 * has them monitored on the PLC.
 */
public class TableTagMonitor extends PropertyChangeModel
	implements DataListener {
	
	/**
	 * The instance is created eagerly, so the private constructor runs once and registers the PLC
	 * state listener once.
	 */
	private static TableTagMonitor instance = new TableTagMonitor();
	
	@Deprecated
	private class TimedEntry {
		
		public Date time;
		
	}
	
	@Deprecated
	private class TimeComparator implements Comparator {

		public int compareTimes(TimedEntry e1, TimedEntry e2) {
			return e1.time.getTime() < e2.time.getTime() ? -1 : 1;
		}
		
		@Override
		public int compare(Object o1, Object o2) {
			return compareTimes((TimedEntry) o1, (TimedEntry) o2);
		}
		
	}
	
	@Deprecated
	private List<TimedEntry> pendingEntries = new LinkedList<TimedEntry>();

	@Deprecated
	private final int maxEntries = 256;

	@Deprecated
	private TimeComparator timeComparator = new TimeComparator();

	/**
	 * Set when addMonitoredTags sends tags, and cleared by removeTags after it passes the id to
	 * monitorTag.
	 */
	private String plcId;
	
	private Map<MonitorHolder, List<AdcAbstractTag>> tagsByHolder = new HashMap<>();
	
	
	/**
	 * Holds the result of the last monitorTag call in startMonitor; removeTags and
	 * flushPendingTags reset it to false.
	 */
	public boolean monitoring;

	
	public static TableTagMonitor getInstance() {
		return instance;
	}
	
	private TableTagMonitor() {
		PlcManager.addListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				
				// Whenever the PLC manager's State property changes to 0, all collected tags are
				// written again.
				if ("State".equals(event.getPropertyName())
						&& 0 == (int)event.getNewValue()) {
					
					sendAllTags();
					
				}
				
			}
			
		});
	}
	
	public void startMonitor() {

		if (!OnlineState.isOnline()) {
			return;
		}
	
		monitoring = new TagMonitorFacade().monitorTag(PlcManager.getProjectLink().getPlcId(), this);
		
		firePropertyChange("prop.monitor.stopped", true, false);

	}
	
	/**
	 * Returns true when monitoring was set or any tags are collected, and always resets
	 * monitoring. It contacts the PLC and fires prop.monitor.stopped from false to true only when
	 * online and there is something to flush.
	 */
	public boolean flushPendingTags() {
		
		AdcTagList tagList = collectAllTags();
		
		boolean touched = monitoring || tagList.sizeOfTags() > 0;	
		monitoring = false;

		if (OnlineState.isOnline() && touched) {

			new TagMonitorFacade().monitorTags(PlcManager.getProjectLink(), tagList, this);
			firePropertyChange("prop.monitor.stopped", false, true);

		}
		
		return touched;
		
	}
	
	public void addMonitoredTags(List<MonitorHolder> holders) {
		
		// Removing first makes a holder's new tags replace its old ones, even when offline, where
		// the method stops right after.
		stopTags(holders);
		
		if (!OnlineState.isOnline()) {
			return;
		}

		Map<MonitorHolder, List<AdcAbstractTag>> tagsToMonitor = new HashMap<>();
		
		// Holders with a null listener contribute nothing.
		holders.forEach(c -> {
			Stream.of(c.getListener())
				.filter(t -> t != null)
				.forEach(t -> tagsToMonitor.put(c, t.getVisibleTags()));
		});
		
		int cEntries = tagsToMonitor.values().stream().mapToInt(tags -> tags.size()).sum();

		// Stored lists are only extended when at least one holder reported a visible tag.
		if (cEntries > 0) {
			
			synchronized (this) {
				holders.forEach(c -> getTagsFor(c).addAll(
						tagsToMonitor.getOrDefault(c, Collections.emptyList())));
			}
			
		}
			
		// The sent list covers every holder, not just the ones passed in, so holders added earlier
		// stay monitored.
		AdcTagList tagList = collectAllTags();
		
		if (tagList.sizeOfTags() > 0) {

			// Send tags to the PLC! 
			AdcProjectLink link = PlcManager.getProjectLink();
			
			plcId = link.getPlcId();
			
			TagMonitorFacade tmFacade = new TagMonitorFacade();
			
			tmFacade.monitorTags(link, tagList, this);
			
			tmFacade.writeTagCollection(PlcManager.getProjectLink(), tagList.getTags());
			
			
		}
		
	}
	
	public void removeTags(List<MonitorHolder> holders) {
		
		stopTags(holders);
		// The holders not given stay monitored: their tags are sent again.
		addMonitoredTags(Collections.emptyList());
	}
	
	private void stopTags(List<MonitorHolder> holders) {
		
		String stopped;
		// the monitor is stopped outside this object's lock, which a monitor reply's onTagList takes
		synchronized (this) {
			monitoring = false;
			holders.forEach(c -> tagsByHolder.remove(c));
			stopped = plcId;
			plcId = null;
		}
		
		if (stopped != null) {
			new TagMonitorFacade().monitorTag(stopped, this);
		}
		
	}
	

	/*
	 * Writes all collected tags to the PLC.
	 */
	public void sendAllTags() {

		AdcTagList tagList = collectAllTags();

		if (tagList.sizeOfTags() > 0) {

			// Send tags to the PLC! 
			TagMonitorFacade tmFacade = new TagMonitorFacade();

			tmFacade.writeTagCollection(PlcManager.getProjectLink(), tagList.getTags());

		}
		
	}
	
	private synchronized List<AdcAbstractTag> getTagsFor(MonitorHolder holder) {
		List<AdcAbstractTag> tags = tagsByHolder.get(holder);
		if (tags == null) {
			tags = new ArrayList<>();
			tagsByHolder.put(holder, tags);
		}
		return tags;
	}
	
	/**
	 * A tag shown by two holders appears twice in the result.
	 */
	private synchronized AdcTagList collectAllTags() {
		
		return new AdcTagList(tagsByHolder.values().stream()
			.flatMap(tags -> tags.stream())
			.collect(Collectors.toList()));
	}
	
	/**
	 * Only holders with a non-empty list are returned, so holders removed or without visible tags
	 * are not refreshed.
	 */
	private synchronized List<MonitorHolder> getHoldersWithTags() {
		
		return tagsByHolder.entrySet().stream()
				.filter(e -> !e.getValue().isEmpty())
				.map(e -> e.getKey())
				.collect(Collectors.toList());
	}
	
	
	@Override
	public void onEvent(int type, Object data) {
	}
	
	@Override
	public void onTagList(Object caller, AdcTagList tagList) {
	
		if (tagList == null) {
			return;
		}
		
		getHoldersWithTags().forEach(c -> c.getListener().refreshTags());
		
	}

	
	public interface TagMonitorListener extends ChangeListener {
		
		TableTagSource getTagSource();
		
		Timer getTimer();
		void setTimer(Timer timer);
		
		boolean isActive();
		void setActive(boolean active);
		
		
		void refreshTags();
		
		
		/**
		 * Any change event marks the listener active, and its timer is restarted only while
		 * online.
		 */
		@Override
		default void stateChanged(ChangeEvent e) {
			activateAndRestart();
		}

		default void activateAndRestart() {
			setActive(true);
			if (OnlineState.isOnline()) {
				getTimer().restart();
			}
		}
		
		/**
		 * The implementing object must be a Component. No tags are returned when its holder
		 * (itself or the nearest MonitorHolder ancestor) is missing, not showing, or outside its
		 * parent's area. Otherwise the enclosing viewport's view position and extent are used, or
		 * the component's own size at (0,0), converted to screen coordinates.
		 */
		default List<AdcAbstractTag> getVisibleTags() {
			
			Component monitorHolder = (Component) this;
			
			Component c = (monitorHolder instanceof MonitorHolder) 
				? monitorHolder 
				: SwingUtilities.getAncestorOfClass(MonitorHolder.class, monitorHolder);
			
			if (c == null || !c.isShowing()) {
				return Collections.emptyList();
			}
			
			Component p = c.getParent();

			if (p != null
					&& !c.getBounds().intersects(0, 0, p.getWidth(), p.getHeight())) {
				return Collections.emptyList();
			}
			
			Point pt = new Point();
			Dimension size = monitorHolder.getSize();

			JViewport view = (JViewport) 
					SwingUtilities.getAncestorOfClass(JViewport.class, monitorHolder);

			if (view != null) {
				
				pt = view.getViewPosition();
				size = view.getExtentSize();
				
			}
			
			SwingUtilities.convertPointToScreen(pt, monitorHolder);

			return getTagSource().getTagsInRect(new Rectangle(pt, size));
		}
		
	}
	
	
	public interface MonitorHolder {

		/**
		 * May return null; the defaults below then do nothing, and isActive returns false.
		 */
		TagMonitorListener getListener();
		
		default void setTimer(Timer timer) {
			
			TagMonitorListener listener = getListener();
			if (listener != null) {
				listener.setTimer(timer);
			}
		}
		
		default boolean isActive() {
			TagMonitorListener listener = getListener(); 
			return listener != null && listener.isActive();
		}
		
		default void setActive(boolean active) {
			TagMonitorListener listener = getListener();
			if (listener != null) {
				listener.setActive(active);
			}
		}
		
		default void restart2() {
			
			TagMonitorListener listener = getListener();
			if (listener != null) {
				listener.activateAndRestart();
			}
		}

	}
	
	public interface VisibleTagSource {
		
		Component getComponent();
		
		List<AdcAbstractTag> getTags();

		/**
		 * Returns null when the rectangle, moved to component coordinates, misses the component's
		 * bounds.
		 */
		default Point toVisiblePoint(Rectangle pt) {

			Component comp = getComponent();
			
			Point clientPt = pt.getLocation();
			SwingUtilities.convertPointFromScreen(clientPt, comp);

			if (!new Rectangle(0, 0, comp.getWidth(), comp.getHeight())
					.intersects(clientPt.x, clientPt.y, pt.width, pt.height)) {
				
				return null;
			}
			
			return clientPt;
		}

		/**
		 * Expands each tag into its member tags and keeps those that are neither constants nor
		 * compound; null gives an empty list.
		 */
		default List<AdcAbstractTag> leafTags(List<AdcAbstractTag> tags) {

			if (tags == null) {
				return Collections.emptyList();
			}
			
			return tags.stream()
					.flatMap(tag -> tag.getMemberTags(AdcAbstractTag.class).stream())
					.filter(tag -> !(tag instanceof AdcConstTag) && !tag.isCompound())
					.collect(Collectors.toList());
			
		}

		/**
		 * Any overlap with the component returns all leaf tags, not only those inside the
		 * rectangle.
		 */
		default List<AdcAbstractTag> getTagsInRect(Rectangle pt) {

			if (toVisiblePoint(pt) == null) {
				return Collections.emptyList();
			}
			
			return leafTags(getTags());
		}
		
	}

	
	public interface TableTagSource extends VisibleTagSource {
		
		JTable getTable();
		
		List<AdcAbstractTag> getRowTags(int row);

		@Override
		default Component getComponent() {
			return getTable();
		}

		// override if a row has a nested source
		default VisibleTagSource getNestedSource(int row) {
			return null;
		}
		
		// tags are collected per row instead
		@Override
		default List<AdcAbstractTag> getTags() {
			// Table sources supply tags row by row through getRowTags instead.
			return null;
		};
		
		@Override
		default List<AdcAbstractTag> getTagsInRect(Rectangle pt) {

			Point visibleClientPt = toVisiblePoint(pt);
			if (visibleClientPt == null) {
				return Collections.emptyList();
			}
			
			JTable table = getTable();

			int i = 0, rowCount = table.getRowCount(), y = 0;
			// Sums row heights until the running bottom edge reaches the visible top, and i moves
			// past that start row because its height is already in y. Example with 20-pixel rows,
			// top 45 and height 50: rows end at 20, 40 and 60, so start is 2. The bottom is 95,
			// and rows 3 and 4 are added as y climbs to 80 and 100, giving rows 2 to 4.
			while (i < rowCount && (y += table.getRowHeight(i)) < visibleClientPt.y) {
				i++;
			}
			int start = i++;

			int bottom = visibleClientPt.y + pt.getSize().height;
			
			while (i < rowCount && y < bottom) {
				y += table.getRowHeight(i++);
			}

			List<AdcAbstractTag> tags = new ArrayList<>();
			for (int r = start; r < i; r++) {
				
				// View rows are mapped to model rows before nested sources or row tags are
				// requested, and a nested source gets the whole screen rectangle.
				int actualRow = TableModelWrapperUtils.getActualRowAt(table.getModel(), r);
				
 				VisibleTagSource nested = getNestedSource(actualRow);

				tags.addAll(
						nested != null ? nested.getTagsInRect(pt) : leafTags(getRowTags(actualRow)));
			}

			return tags;
		}
	}

	
	
}
