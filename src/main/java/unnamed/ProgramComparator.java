/*
 * Compares two versions of a ladder program at three levels: tasks, rung groups and element pairs.
 * compareTasks pairs tasks by scan option and name, then runs compareRungs on each equal pair.
 * compareRungs groups rungs by rung number, diffs the group keys and wraps the result in a
 * RungDiff, which diffs the rungs inside each matched group and then the element pairs inside each
 * matched rung. The rung maps are instance state rewritten by every compareRungs call, and options
 * is shared with ElementPair and briefly altered during rung matching, so one instance runs one
 * comparison at a time.
 */
package unnamed;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.AdcRllProgram;
import com.renlalio.common.model.rll.RllElement;
import com.renlalio.common.model.rll.RllRung;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Ladder program comparator that compares task, rung and element differences
 * based on user given analogy options.
 **/
public class ProgramComparator {
	
	/**
	 * Rung groups of the last programs given to compareRungs, keyed by rung number plus one; every
	 * call replaces both maps, and the getters, compareRungElements and RungDiff read whatever
	 * they hold at that moment.
	 */
	protected Map<Integer, List<RllRung>> oldRungs;
	protected Map<Integer, List<RllRung>> newRungs;
	/**
	 * Read by task comparison, rung comparison and ElementPair; compareRungs clears its
	 * instruction-comment flag while matching rungs and then sets it back.
	 */
	protected AnalogyOptions options;


	/**
	 * Constructor.
	 * @param options analogy comparison options to use.
	 */
	public ProgramComparator(AnalogyOptions options) {
		this.options = options;
	}
	
	
	/**
	 * Get the old rungs on a mapping key.
	 * @param key rung number key.
	 * @return list of consecutive rungs of the old program mapped to the key,
	 * or an empty list if the key is null.
	 */
	public List<RllRung> getOldRungElements(Integer key) {
		// A non-null key that is not in the map returns null from the lookup, not an empty list.
		return (key == null) ? Collections.<RllRung>emptyList() : oldRungs.get(key);
	}
	
	
	/**
	 * Get the new rungs on a mapping key.
	 * @param key rung number key.
	 * @return list of consecutive rungs of the new program mapped to the key,
	 * or an empty list if the key is null.
	 */
	public List<RllRung> getNewRungElements(Integer key) {
		return (key == null) ? Collections.<RllRung>emptyList() : newRungs.get(key);
	}


	/**
	 * Generates a diff between two lists of tasks.
	 * @param then first task list (old version).
	 * @param now second task list (new version).
	 * @return diff of the task lists.
	 */
	public DiffList<AdcTask> compareTasks(List<AdcTask> then, List<AdcTask> now) {
 		// tasks match on scan option and task name
		ListDiffer listDiff = new ListDiffer(then, now, new ListDiffer.Matcher() {
			public boolean sameTask(AdcTask c1, AdcTask c2) {
				return c1.getScanOption() == c2.getScanOption() && c1.getTaskName().equals(c2.getTaskName());
			}
			@Override
			public boolean isSame(Object o1, Object o2) {
				return sameTask((AdcTask)o1, (AdcTask)o2);
			} 
		});
		List<ListDiffer.Edit> diffs = listDiff.diff();
		
		// an equal task whose comment (if compared) or program rungs differ
		// is turned into a change
		int numDiffs = diffs.size();
		for (int dx = 0; dx < numDiffs; dx++) {
			ListDiffer.Edit diff = diffs.get(dx);

			// Name and scan option alone decide EQUAL, so each EQUAL edit is checked further: if
			// compared comments differ or the rung diff has any non-EQUAL entry, it is replaced by
			// a CHANGE with the same indices. Example: two tasks alike except for one disabled
			// rung become CHANGE, because RungDiff marks that rung's entry CHANGE.
			if (diff.getOp() == ListDiffer.Op.EQUAL) {
				int thenDx = diff.getOldIndex();
				AdcTask thenTask = then.get(thenDx);
				AdcRllProgram thenProgram = thenTask.getProgram();
				int nowDx  = diff.getNewIndex();
				AdcTask nowTask = now.get(nowDx);
				AdcRllProgram nowProgram = nowTask.getProgram();

				// determine if comment and rungs are unchanged
				boolean unchangedTask =
					(!options.comparesTaskComment() || thenTask.getComment().equals(nowTask.getComment())) &&
					(thenProgram == nowProgram || thenProgram != null && nowProgram != null &&
						!compareRungs(thenProgram, nowProgram).hasChanges());
				
				// convert equivalent task from 'equal' to 'change'
				if (!unchangedTask) diffs.set(dx, new ListDiffer.Edit(ListDiffer.Op.CHANGE, thenDx, nowDx));
			}
		}

		return new DiffList<AdcTask>(diffs, then, now);
	}
	
	
	/**
	 * Generates a rung diff of two programs.
	 * @param old first program (old version).
	 * @param now second program (new version).
	 * @return rung diff for both programs or null if either program is
	 * null.
	 */
	public RungDiff compareRungs(AdcRllProgram old, AdcRllProgram now) {
		if (old == null || now == null) return null;
		
		// don't compare instruction comments during the rung compare; the
		// previous setting is restored afterwards
		boolean prevICOption = options.comparesInstComment();
		// Rung matching then ignores instruction comments, so rungs that differ only there can
		// still be paired as the same rung.
		options.setInstCommentCompared(false);
		
		// group the rungs of each program by rung number
		oldRungs = mapRungsByNumber(old.getRungs());
		newRungs = mapRungsByNumber(now.getRungs());
		
		// The edits returned below carry indices into these lists, and RungDiff maps those indices
		// back to group keys through the same lists.
		List<Integer> oldRungKeys = new ArrayList<Integer>(oldRungs.keySet());
		List<Integer> newRungKeys = new ArrayList<Integer>(newRungs.keySet());
		
		// determine what rungs are inserted, deleted, changed or unchanged
		ListDiffer listDiff = new ListDiffer(oldRungKeys, newRungKeys,
			// rungs are equal if their elements compare unchanged
			new ListDiffer.Matcher() {
				public boolean sameRung(Integer old, Integer now) {
					return compareRungElements(old, now).isUnchanged();
				}
				@Override
				public boolean isSame(Object o1, Object o2) {
					return sameRung((Integer)o1, (Integer)o2);
				} 
			},
			// check if last elements of the first rungs are shallowly the same
			new ListDiffer.Matcher() {
				public boolean sameLastElement(Integer old, Integer now) {
					// The looser matcher looks only at the last element of the first rung in each
					// group; two null elements match, a null old element against a non-null new
					// one does not.
					RllElement oldLastElet = oldRungs.get(old).get(0).getLastElement();
					RllElement nowLastElet = newRungs.get(now).get(0).getLastElement();
					return oldLastElet == nowLastElet ||
						oldLastElet != null && oldLastElet.matchesShallow(nowLastElet);
				}
				@Override
				public boolean isSame(Object o1, Object o2) {
					return sameLastElement((Integer)o1, (Integer)o2);
				} 
			});
		List<ListDiffer.Edit> rungDiff = listDiff.diff();
		
		// The caller's setting is restored before the RungDiff is built, so the sub-rung and
		// element diffs computed inside RungDiff use it, while the key matching above ran with
		// instruction comments off.
		options.setInstCommentCompared(prevICOption);
		return new RungDiff(rungDiff, oldRungKeys, newRungKeys);
	}
	
	
	/**
	 * Generates a diff of the rungs mapped to two rung keys.
	 * @param oldK key of the rungs in the old rung map.
	 * @param nowK key of the rungs in the new rung map.
	 * @return diff of the rungs in the old and new programs.
	 */
	private DiffList<RllRung> compareRungElements(Integer oldK, Integer nowK) {
		// Keys are looked up in the current instance maps, so they must come from the latest
		// compareRungs call.
		List<RllRung> oldRungs = this.oldRungs.get(oldK);
		List<RllRung> newRungs = this.newRungs.get(nowK);

		ListDiffer listDiff = new ListDiffer(oldRungs, newRungs,
			// rungs are equal if their element levels compare unchanged
			new ListDiffer.Matcher() {
				public boolean elementsUnchanged(RllRung c1, RllRung c2) {
					return compareElements(c1, c2).isUnchanged();
				}
				@Override
				public boolean isSame(Object o1, Object o2) {
					return elementsUnchanged((RllRung)o1, (RllRung)o2);
				} 
			},
			// on last element
			new ListDiffer.Matcher() {
				public boolean sameLastElement(RllRung c1, RllRung c2) {
					RllElement e1 = c1.getLastElement(), e2 = c2.getLastElement();
					// Identical references, including two nulls, match; otherwise the first
					// element must be non-null and shallowly match the second.
					return e1 == e2 || e1 != null && e1.matchesShallow(e2);
				}
				@Override
				public boolean isSame(Object o1, Object o2) {
					return sameLastElement((RllRung)o1, (RllRung)o2);
				} 
			});
		List<ListDiffer.Edit> elementDiff = listDiff.diff();
		
		return new DiffList<RllRung>(elementDiff, oldRungs, newRungs);
	}
	
	
	/**
	 * Generates a diff of the element pairs of two rungs.
	 * @param old version of rung to compare.
	 * @param now version of rung to compare.
	 * @return diff of the element pairs between the old rung and the new rung.
	 */
	private DiffList<ElementPair> compareElements(RllRung old, RllRung now) {
		// pair up the elements at positions x and x + 1 of each rung
		List<ElementPair> old_level = new ArrayList<ElementPair>();
		// Elements are taken two at a time from position 0 up to the last programmed position e,
		// giving e / 2 + 1 pairs when e is at least 0. Example: e = 3 gives (0,1) and (2,3); e = 4
		// adds (4,5), whose second position lies past e. A negative e gives an empty list.
		for (int x = 0, e = old.getLastProgrammedElementPosition(); x <= e; x += 2) {
			old_level.add(new ElementPair(old.getElement(x), old.getElement(x + 1)));
		}
		List<ElementPair> now_level = new ArrayList<ElementPair>();
		for (int x = 0, e = now.getLastProgrammedElementPosition(); x <= e; x += 2) {
			now_level.add(new ElementPair(now.getElement(x), now.getElement(x + 1)));
		}

		ListDiffer listDiff = new ListDiffer(old_level, now_level,
			// element pair equality using the analogy options
			new ListDiffer.Matcher() {
				public boolean samePair(ElementPair c1, ElementPair c2) {
					// Uses ElementPair.equals, which applies the analogy options; the second
					// matcher below uses the shallow comparison only.
					return c1.equals(c2);
				}
				@Override
				public boolean isSame(Object o1, Object o2) {
					return samePair((ElementPair)o1, (ElementPair)o2);
				} 
			}, 
			// shallow element pair match
			new ListDiffer.Matcher() {
				public boolean matchesPairs(ElementPair c1, ElementPair c2) {
					return c1.matchesPair(c2);
				}
				@Override
				public boolean isSame(Object o1, Object o2) {
					return matchesPairs((ElementPair)o1, (ElementPair)o2);
				} 
			});
		List<ListDiffer.Edit> levelDiff = listDiff.diff();

		return new DiffList<ElementPair>(levelDiff, old_level, now_level);
	}
	
	

	/**
	 * Groups consecutive rungs with the same rung number. Each group is keyed
	 * by its rung number plus one.
	 * @param rungs list of rungs to map.
	 * @return A tree map of the rung groups keyed to their rung numbers.
	 */
	private TreeMap<Integer, List<RllRung>> mapRungsByNumber(List<RllRung> rungs) {
		// Walks the rungs once, starting a new group whenever the rung number changes. Example:
		// numbers 0, 0, 1, 3 give key 1 with two rungs, key 2 with one and key 4 with one, the
		// last group being stored after the loop. An empty input (a task with no rung) stores no
		// group, as there is no rung to match.
		TreeMap<Integer, List<RllRung>> rungMap = new TreeMap<Integer, List<RllRung>>();
		int mapKey = 1;
		List<RllRung> mapList = new ArrayList<RllRung>();

		for (RllRung rung : rungs) {
			int extRungNum = rung.getRungNumber() + 1;
			if (extRungNum != mapKey) {
				// The empty check keeps key 1 from being stored when the first rung number is not
				// 0; a number that returns after a different one puts its later group under the
				// same key, replacing the earlier group.
				if (!mapList.isEmpty()) rungMap.put(mapKey, mapList);
				mapKey = extRungNum;
				mapList = new ArrayList<RllRung>();
			}
			mapList.add(rung);
		}
		
		if (!mapList.isEmpty()) rungMap.put(mapKey, mapList);

		return rungMap;
	}
	
	
	/**
	 * Pair of ladder elements that can be compared shallowly or with the
	 * instance analogy options.
	 */
	private class ElementPair {
		/**
		 * Both comparisons below accept null on either side: two nulls match, exactly one null
		 * never does.
		 */
		private RllElement l, r;

		
		/**
		 * Constructor.
		 * @param l left element.
		 * @param r right element.
		 */
		private ElementPair(RllElement l, RllElement r) {
			this.l = l;
			this.r = r;
		}
		
		
		/**
		 * Gets the left element.
		 * @return element.
		 */
		private RllElement getLeft() {
			return l;
		}
		
		
		/**
		 * Gets the right element.
		 * @return element.
		 */
		private RllElement getRight() {
			return r;
		}
		
		
		/**
		 * Compares two elements shallowly for equality.
		 * @param c1 first element to compare.
		 * @param c2 second element to compare.
		 * @return true if they are the same object, or both are non-null and
		 * they shallowly match; otherwise false.
		 */
		private boolean sameElement(RllElement c1, RllElement c2) {
			return c1 == c2 || c1 != null && c2 != null && c1.matchesShallow(c2);
		}
		
		
		/**
		 * Compares two elements for equality subject to the instance's
		 * analogy options.
		 * @param c1 first element to compare.
		 * @param c2 second element to compare.
		 * @return true if they are the same object, or both are non-null and
		 * they match; otherwise false.
		 */
		private boolean matchesElement(RllElement c1, RllElement c2) {
			// Unlike sameElement this applies the analogy options, whose instruction-comment flag
			// depends on when it runs.
			return c1 == c2 || c1 != null && c2 != null && c1.matches(c2, options);
		}
		
		
		/**
		 * Compares two element pairs for shallow equality.
		 * @param c1 pair to compare.
		 * @return true if the element pairs shallowly match; otherwise false.
		 */
		private boolean matchesPair(ElementPair c1) {
			return sameElement(this.l, c1.l) && sameElement(this.r, c1.r);
		}
		

		/**
		 * Compares a pair of elements for equality subject to the
		 * instance's analogy options.
		 * @param obj element pair to compare to.
		 * @return true if both elements match; otherwise false.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ElementPair) {
				ElementPair ep = (ElementPair)obj;
				// Left is compared with left and right with right; an object of any other type is
				// never equal.
				return matchesElement(this.l, ep.l) && matchesElement(this.r, ep.r);
			}
				
			return false;
		}
	}

	
	
	/**
	 * Diff entry holding the diff type, the old and new values and the
	 * order of the entry in its diff list.
	 */
	public class DiffEntry<T> implements Comparable {
		// type of compare (deletion, insertion, equality or change)
		private ListDiffer.Op type;
		// objects compared
		private T oldValue, newValue;
		// order of the entry in its diff list
		private int order;
		
		
		/**
		 * Constructor.
		 * @param type delete/insert/equal/change type.
		 * @param oldValue old item compared.
		 * @param newValue new item compared.
		 * @param order order of the entry.
		 */
		private DiffEntry(ListDiffer.Op type, T oldValue, T newValue, int order) {
			this.type = type;
			this.oldValue = oldValue;
			this.newValue = newValue;
			this.order = order;
		}

		
		/**
		 * Sets the diff type.
		 */
		private void setType(ListDiffer.Op type) {
			this.type = type;
		}
		
		
		/**
		 * Gets the diff type.
		 * @return delete/insert/equal/change value.
		 */
		public ListDiffer.Op getType() {
			return type;
		}
		
		
		/**
		 * Gets the old value of the diff.
		 * @return value.
		 */
		public T getOldValue() {
			return oldValue;
		}
		
		
		/**
		 * Gets the new value of the diff.
		 * @return value.
		 */
		public T getNewValue() {
			return newValue;
		}
		
		
		/**
		 * Tests for equality by comparing type and the instances items
		 * for identity.
		 * @return true if type and items are the same; otherwise false.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof DiffEntry) {
				DiffEntry fc = (DiffEntry)obj;
				return fc.type == this.type && fc.oldValue == this.oldValue && fc.newValue == this.newValue;
			}
			
			return false;
		}
		
		
		/**
		 * Combines the type hash with the low byte of each value's hash.
		 * @return hash code.
		 */
		@Override
		public int hashCode() {
			// Example: an old value hashing to 0x1234 contributes 0x3400 and a new value hashing
			// to 5 contributes 0x05, both ORed with the type hash shifted left 16 bits; a null
			// value contributes 0. Only the low byte of each value hash is used.
			return type.hashCode() << 16 |
				(oldValue == null ? 0 : oldValue.hashCode() << 8 & 0xff00) |
				(newValue == null ? 0 : newValue.hashCode() & 0xff);
		}
		
		
		/**
		 * Compares the order of this diff entry to another.
		 * @param cmp the diff entry to compare.
		 * @return the difference of the two orders.
		 */
		public int compareOrder(DiffEntry<T> cmp) {
			return order - cmp.order;
		}
		
		
		/**
		 * Compares the order of this diff entry to another.
		 * @param cmp the diff entry to compare.
		 * @return the difference of the two orders.
		 */
		@Override
		public int compareTo(Object cmp) {
			// RungDiff keeps entries as TreeMap keys, which are ordered and found through this
			// method, so keys differ only by order and not by equals; changing an entry's type
			// after insertion leaves its position valid.
			return compareOrder((DiffEntry)cmp);
		}
	}
	
	
	/**
	 * List of diff entries built from the edits of a list diff, in edit order.
	 **/
	public class DiffList<T> extends ArrayList<DiffEntry<T>> {
		/**
		 * Entries are numbered 0, 1, 2 in the order addEntry is called.
		 */
		private int order = 0;
		
		/**
		 * Constructor for a new (empty) diff list.
		 **/
		private DiffList() {
			super();
		}
		
		
		/**
		 * Constructor for a diff list that holds the values referenced by
		 * the given edits.
		 * @param edits list of edits between the two lists.
		 * @param oldList original list.
		 * @param newList new list.
		 **/
		private DiffList(List<ListDiffer.Edit> edits, List<T> oldList, List<T> newList) {
			super();
			
			for (ListDiffer.Edit edit : edits) {
				ListDiffer.Op type = edit.getOp();
				int oldX = edit.getOldIndex();
				// An INSERT has no old value and a DELETE no new value; an index at or past the
				// end of its list also gives null instead of throwing.
				T oldValue = type != ListDiffer.Op.INSERT && oldX < oldList.size() ? oldList.get(oldX) : null;
				int newX = edit.getNewIndex();
				T newValue = type != ListDiffer.Op.DELETE && newX < newList.size() ? newList.get(newX) : null;
				addEntry(type, oldValue, newValue);
			}
		}
		
		
		/**
		 * Adds a new diff entry.
		 * @param type type of entry.
		 * @param oldValue old value for the entry.
		 * @param newValue new value for the entry.
		 **/
		private void addEntry(ListDiffer.Op type, T oldValue, T newValue) {
			add(new DiffEntry<T>(type, oldValue, newValue, order++));
		}


		/**
		 * Checks if the diff list is unchanged by searching for a list
		 * element that has a type other than EQUAL. 
		 * @return true if no element was changed; otherwise false.
		 **/
		public boolean isUnchanged() {
			// An empty list counts as unchanged.
			for (DiffEntry entry : this)
				if (entry.getType() != ListDiffer.Op.EQUAL) return false;

			return true;
		}
	}


	/**
	 * Rung diff of two ladder programs along with the element diffs of
	 * the changed or unchanged rungs.
	 **/
	public class RungDiff {
		// diff list of rung differences
		private DiffList<Integer> rungDiffs;
		// rung element diff list -- only available if changed or unchanged
		private Map<DiffEntry<Integer>, Map<DiffEntry<RllRung>, DiffList<RllElement>>> elementDiffs;
		
		
		/**
		 * Constructor.
		 * @param edits diff edits between the rung keys.
		 * @param oldKeys list of keys of rung numbers on original program.
		 * @param nowKeys list of keys of rung numbers on changed program.
		 **/
		protected RungDiff(List<ListDiffer.Edit> edits, List<Integer> oldKeys, List<Integer> nowKeys) {
			// The old and new values of each entry are group keys, mapped from edit indices
			// through the key lists.
			rungDiffs = new DiffList<Integer>(edits, oldKeys, nowKeys);
			
			// get rung element diffs for each changed or unchanged rung
			elementDiffs  = new TreeMap<DiffEntry<Integer>, Map<DiffEntry<RllRung>, DiffList<RllElement>>>();
			
			for (DiffEntry diffEntry : rungDiffs) {

				// process changes and unchanged rungs
				ListDiffer.Op type = diffEntry.getType();
				// Inserted or deleted groups are not expanded, so getElementChanges returns null
				// for them.
				if (type == ListDiffer.Op.CHANGE || type == ListDiffer.Op.EQUAL) {
					int first = (Integer)diffEntry.getOldValue();
					int second = (Integer)diffEntry.getNewValue();
					
					// Diffs the rungs of both groups again using the outer maps, which must still
					// hold the programs this RungDiff describes; each sub-rung entry is then
					// expanded and may turn diffEntry into a CHANGE.
					for (DiffEntry elementDiff : compareRungElements(first, second)) {
						recordElementChange(diffEntry, elementDiff);
					}
				}
			}
		}
		
		
		/**
		 * Gets the top level rung diff.
		 * @return diff of the rungs.
		 */
		public DiffList<Integer> getRungDiffs() {
			return rungDiffs;
		}
		
		
		/**
		 * Gets the element-level diffs recorded under a rung diff entry.
		 * @param rungDiff key for the rungs
		 * @return map of rung diff entries to element diffs, or null.
		 */
		public Map<DiffEntry<RllRung>, DiffList<RllElement>> getElementChanges(DiffEntry<Integer> rungDiff) {
			// Because the TreeMap compares keys by order, any entry of this rung diff list with
			// the same order finds the recorded map.
			return elementDiffs.get(rungDiff);
		}
		
		
		/**
		 * Records the element diff of a rung difference under its rung-level
		 * entry and marks both entries as changed if the rungs differ.
		 * @param rungDiff rung-level entry to record under.
		 * @param subrungDiff rung difference to be recorded.
		 **/
		private void recordElementChange(DiffEntry<Integer> rungDiff, DiffEntry<RllRung> subrungDiff) {
			Map<DiffEntry<RllRung>, DiffList<RllElement>> map = elementDiffs.get(rungDiff);
			if (map == null) {
				map = new TreeMap<DiffEntry<RllRung>, DiffList<RllElement>>();
				elementDiffs.put(rungDiff, map);
			}
			
			// Stays null for sub-rung entries that are neither CHANGE nor EQUAL, which are still
			// stored in the map.
			DiffList<RllElement> elementDiffList = null;
			
			ListDiffer.Op type = subrungDiff.getType();
			if (type == ListDiffer.Op.CHANGE || type == ListDiffer.Op.EQUAL) {
				RllRung oldRung = subrungDiff.getOldValue();
				RllRung newRung = subrungDiff.getNewValue();

				DiffList<ElementPair> oldToNewLevelDiff = compareElements(oldRung, newRung);
				
				// split each element pair entry into two element entries
				elementDiffList = new DiffList<RllElement>();
				
				// Each pair entry becomes two element entries with the same op, left first, so the
				// list is twice the pair diff's length. Example: pair ops EQUAL, INSERT give
				// EQUAL, EQUAL, INSERT, INSERT at orders 0 to 3, the inserted pair contributing
				// null old elements.
				for (DiffEntry<ElementPair> level : oldToNewLevelDiff) {
					ListDiffer.Op op = level.getType();
					ElementPair oldEps = level.getOldValue();
					ElementPair newEps = level.getNewValue();
					elementDiffList.addEntry(op,
						oldEps == null ? null : oldEps.getLeft(), newEps == null ? null : newEps.getLeft());
					elementDiffList.addEntry(op,
						oldEps == null ? null : oldEps.getRight(), newEps == null ? null : newEps.getRight());
				}
				
				// rungs are changed if any element pair, the rung comment (if
				// compared) or the disabled status differs
				if (!oldToNewLevelDiff.isUnchanged() ||
					options.comparesRungComment() && !oldRung.getComment().equals(newRung.getComment()) ||
					oldRung.getDisabled() != newRung.getDisabled()) {
					// Both entries are marked, so a difference found only here, such as a changed
					// rung comment or disabled flag, makes hasChanges true and lets compareTasks
					// report the task as changed.
					subrungDiff.setType(ListDiffer.Op.CHANGE);
					rungDiff.setType(ListDiffer.Op.CHANGE);
				}
			}
			
			map.put(subrungDiff, elementDiffList);
		}
		
		
		/**
		 * Indicates whether the rung diff contains any changes.
		 * @return true if any rung diff entry is not equal.
		 */
		private boolean hasChanges() {
			// Also counts group entries that were marked CHANGE while the element diffs were
			// recorded.
			return !rungDiffs.isUnchanged();
		}
	}
}
