/*
 * Works out what should happen to the tags bound to PLC module IO addresses when modules, chassis
 * or base groups are deleted or replaced, and then applies those tag edits through the undo
 * manager. Each static check method builds a TagReferenceFinder, registers one or more old modules
 * with it (and optionally a replacement), and then calls applyChanges. Registration must come
 * first, because applyChanges only walks the per-module TagState maps that registration fills.
 * Registration pairs old IO addresses with new ones by ref type and channel index. It then
 * records, for each tag and module, whether the tag is still present, whether it is used, and
 * whether it is to be deleted. A static initializer indexes the PLC model definitions by family
 * class and category class for findModelDefs.
 */
package unnamed;

import static com.renlalio.common.model.plc.AdcModuleDefine.getModelDefList;
import static java.util.stream.Collectors.toList;

import com.renlalio.common.model.HotSwappable;
import com.renlalio.common.model.ftp.AdcVersionId;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcExternalCommModule;
import com.renlalio.common.model.plc.AdcIoComponent;
import com.renlalio.common.model.plc.AdcIoModule;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcModuleDefine.ComponentModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.ModelDef;
import com.renlalio.common.model.plc.AdcModuleDefine.PlcModelDef;
import com.renlalio.common.model.plc.AdcModuleKey;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.AdcRemoteSlaveModule;
import com.renlalio.common.model.plc.AdcSlot;
import com.renlalio.common.model.plc.px.PxModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcTag;
import com.renlalio.common.model.tag.AdcTagSystemId;
import com.renlalio.common.model.tag.IOAddress;
import com.renlalio.common.model.tag.IOAddress.AddressSpace;

import java.awt.Component;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class TagReferences {
	/**
	 * Sums up how many of a module's candidate tags are marked deleted; toString gives the
	 * tri-state strings "true", "indeterminate" and "false".
	 */
	public enum DeletedState {
		ALL_DELETED {
			public String toString() { return "true"; }
		},
		SOME_DELETED {
			public String toString() { return "indeterminate"; }
		},
		NONE_DELETED {
			public String toString() { return "false"; }
		}
	}
	
	/**
	 * Keyed first by PLC family class and then by category class; filled once by the static
	 * initializer at the end of the class and only read afterwards.
	 */
	private static final Map<Class<? extends HotSwappable>, Map<Class<?>, List<PlcModelDef>>> categoryModelDefs;
	
	/** Searches for Plc models associated with any of the modules classes specified in the given list. */
	public static List<PlcModelDef> findModelDefs(Class<? extends HotSwappable> modelDefClass, List<Class<?>> classes) {
		// modelDefClass must be a family class that has definitions; otherwise this is null and a
		// non-empty classes list fails in the containsKey filter.
		var defsByCategory = categoryModelDefs.get(modelDefClass);
		// Classes with no definitions are skipped and unavailable definitions are dropped.
		// distinct removes a definition listed under several of the given classes, keeping the
		// order in which definitions are first met.
		return classes.stream()
			.filter(c -> defsByCategory.containsKey(c))
			.flatMap(c -> defsByCategory.get(c).stream())
			.filter(def -> def.isAvailable())
			.distinct()
			.collect(toList());
	}
	
	/** Checks for tag references to a single module */
	public static boolean checkModuleReferences(Component owner, AdcModule module, AdcModuleKey.Location location, AdcProject project) {
		// With keepExisting false, every old address that gets paired is removed from further
		// consideration.
		var searchListener = new TagReferenceFinder(project, false);
		// With no replacement, no old address is paired, so every tag on the module counts as not
		// present. Unused tags become deleted and used ones get their IO address cleared.
		searchListener.registerModules(module, location, null, null);
		// The edits are performed inside applyChanges; false comes back only when an exception was
		// thrown while applying them.
		boolean proceed = searchListener.applyChanges();
		return proceed;
	}
	
	/** Checks for tag references to all of the modules */
	public static boolean checkEntryReferences(Component owner, List<Entry<AdcModuleKey.Location, AdcModule>> entries, AdcProject project) {
		var searchListener = new TagReferenceFinder(project, false);
		// All modules are registered into the same finder, so applyChanges below handles every
		// entry's tags in one pass.
		ProgressDialog.run(SwingUiHelper.activeWindow(), "Searching for tag references...", true, () -> {
			int n = entries.size();
			for (int i=0; i<n; i++) {
				var entry = entries.get(i);
				AdcModule module = entry.getValue();
				// Null modules are skipped, so empty positions in the list are allowed.
				if (module != null) {
					searchListener.registerModules(module, entry.getKey(), null, null);
				}
			}
		});
		return searchListener.applyChanges();
	}
	
	public static boolean checkModuleReplacement(Component owner, AdcModule module, AdcModuleKey.Location location, AdcModule newModule, AdcProject project) {
		// Replacement without the add-only behaviour, so paired old addresses are always consumed.
		return checkModuleReplacementWithFlag(owner, module, location, newModule, false, project);
	}
	
	/** Checks for tag references for a module that is being replaced with a new module of a different type */
	public static boolean checkModuleReplacementWithFlag(Component owner, AdcModule module, AdcModuleKey.Location location, AdcModule newModule, boolean addOnly, AdcProject project) {
		// addOnly becomes keepExisting. When it is true and the new module has more addresses in a
		// list than the old one, the paired old addresses stay in the list and so their tags count
		// as not present.
		var searchListener = new TagReferenceFinder(project, addOnly);
		// The replacement is registered at the same location as the module it replaces.
		searchListener.registerModules(module, location, newModule, location);
		return searchListener.applyChanges();
	}
	
	/** Checks for tag references for a chassis being deleted */
	public static boolean checkChassisReferences(Component owner, AdcBaseGroup group, AdcBaseChassis chassis, AdcProject project) {
		var searchListener = new TagReferenceFinder(project, false);
		ProgressDialog.run(SwingUiHelper.activeWindow(), "Searching for tag references...", true, () -> {
			// Only slots holding a module contribute; each module's location is rebuilt from the
			// group, base and slot numbers.
			for (AdcSlot slot : chassis.getSlots()) {
				AdcModule module = slot.getAdminModule();
				if (module != null) {
					// The group number comes from the group passed in, so chassis must belong to
					// group for the locations to match.
					AdcModuleKey.Location location = new AdcModuleKey.Location(group.getGroupNumber(), chassis.getBaseNumber(), slot.getSlotNumber());
					searchListener.registerModules(module, location, null, null);
				}
			}
		});
		return searchListener.applyChanges();
	}
	
	/** Checks for tag references for a base group being deleted */
	public static boolean checkGroupReferences(Component owner, List<? extends AdcBaseGroup> groups, AdcProject project) {
		var searchListener = new TagReferenceFinder(project, false);
		ProgressDialog.run(SwingUiHelper.activeWindow(), "Searching for tag references...", true, () -> {
			// Walks every slot of every chassis of every group, registering each occupied slot
			// exactly as checkChassisReferences does.
			for (AdcBaseGroup group : groups) {
				for (AdcBaseChassis chassis : group.getChassis()) {
					for (AdcSlot slot : chassis.getSlots()) {
						AdcModule module = slot.getAdminModule();
						if (module != null) {
							AdcModuleKey.Location location = new AdcModuleKey.Location(group.getGroupNumber(), chassis.getBaseNumber(), slot.getSlotNumber());
							searchListener.registerModules(module, location, null, null);
						}
					}
				}
			}
		});
		return searchListener.applyChanges();
	}
	
	/**
	 * Collects all tags of the unknown status bits of the external comm modules
	 * in the specified project.
	 */
	public static TreeSet<AdcTag> collectStatusTags(AdcProject project) {
		// Which status bits are unknown depends on the running application version, so results can
		// differ between versions.
		AdcVersionId versionId = AppVersion.PROJECT_VERSION;
		// Ordered and de-duplicated by the tag-name comparator, so a tag reached through two bits
		// is returned once.
		TreeSet<AdcTag> tags = new TreeSet<>(new TagComparator());
		ArrayList<AdcBaseGroup> groups = new ArrayList<>();
		AdcPlc plc = project.getPlcConfig();
		// The local group is visited first, then the remote groups in their own order.
		groups.add(plc.getLocalBaseGroup());
		for (AdcBaseGroup group : plc.getRemoteBaseGroups()) {
			groups.add(group);
		}
		for (AdcBaseGroup group : groups) {
			int groupNum = group.getGroupNumber();
			for (AdcBaseChassis chas : group.getChassis()) {
				int baseNum = chas.getBaseNumber();
				for (AdcSlot slot : chas.getSlots()) {
					int slotNum = slot.getSlotNumber();
					AdcModule plcModule = slot.getAdminModule();
					if (plcModule instanceof AdcExternalCommModule) {
						var plcCommModule = (AdcExternalCommModule)plcModule;
						// A null result means the module has no such bits, and it is skipped.
						int[] bitIndex = plcCommModule.getUnknownStatusBits(versionId);
						if (bitIndex != null) {
							for (int bi : bitIndex) {
								// Slot 0 always uses base 0 in the system id. For example, group
								// 2, base 3, slot 0, bit 5 gives (180, 2, 0, 0, 5), while slot 4
								// gives (180, 2, 3, 4, 5).
								int base = slotNum==0 ? 0 : baseNum;
								var tagSysId = new AdcTagSystemId(180, groupNum, base, slotNum, bi);
								// Bits whose system id has no tag in the project are ignored.
								AdcTag tag = project.findTagBySysId(tagSysId.getSysId());
								if (tag != null) {
									tags.add(tag);
								}
							}
						}
					}
				}
			}
		}
		return tags;
	}
	
	/** Finds the first remote group whose slave module has an IO update option set. If none, returns -1. */
	public static int findIoUpdateGroup(AdcProject project) {
		for (AdcBaseGroup baseGroup : project.getPlcConfig().getRemoteBaseGroups()) {
			// Assumes the module at (1, 0) of every remote group is an AdcRemoteSlaveModule;
			// anything else fails the cast.
			var adminModule = (AdcRemoteSlaveModule)baseGroup.getAdminModule(1, 0);
			// Any non-zero option counts as set, and the first matching group in iteration order
			// wins.
			if (adminModule.getIOUpdateOption() != 0) {
				return baseGroup.getGroupNumber();
			}
		}
		return -1;
	}
	
	/**
	 * Object used to collect info about a tag search operation.
	 */
	public static class TagReferenceFinder {
		// Modules by location, in location order
		private Map<AdcModuleKey.Location, AdcModule> locationModules = new TreeMap<>();
		// List of tags for each module with their replacement Tag Name & IO Address if they have one
		private Map<AdcModule, Map<AdcTag, TagState>> moduleTagStates = new HashMap<>();
		// Module usage state
		private Map<AdcModule, Boolean> moduleUsed = new HashMap<>();
		// Module tag deleted state
		private Map<AdcModule, DeletedState> moduleDeletedState = new HashMap<>();

		/**
		 * Target of the index lookups used when building the rename lists.
		 */
		private AdcProject project;
		/**
		 * Fetched once in the constructor and used for every lookup of a tag by IO address string.
		 */
		private TagNameDictionary tagnameDictionary;
		/**
		 * Read only by mapAddresses, to decide whether paired old addresses are removed.
		 */
		private boolean keepExisting;
		
		/**
		 * Searchers run, in the order added by the constructor, to collect the places that
		 * reference a tag; each is switched to exact-match mode before use.
		 */
		private List<SearchTarget<? extends TagTreeEntry<?>>> handlers = new ArrayList<>();
		
		/**
		 * State of one tag within one registered module. ioAddress holds the address it was paired
		 * with, and newIoAddress holds the old address it collapses onto, if any.
		 */
		private static class TagState {
			private boolean present;
			private boolean used;
			private boolean deleted;
			/**
			 * Starts at the UNSET sentinel so that the first update always computes deleted.
			 */
			private IOAddress ioAddress = IOAddress.UNSET;
			/**
			 * Non-null only for the second and later old ref-type-180 addresses that share a point
			 * number; it holds the first of them.
			 */
			private IOAddress newIoAddress; 
			private List<? extends TagTreeEntry<?>> items;
			
			private TagState(AdcTag tag, List<? extends TagTreeEntry<?>> items) {
				// A tag counts as used if it has a non-zero Modbus start address or if any
				// searcher found a reference to it.
				used = tag.getModbusStartAddr()!=0 || !items.isEmpty();
				this.items = items;
			}
			
			/**
			 * deleted is recomputed only when either address differs from the previous call. A
			 * repeat registration with the same addresses therefore keeps a flag that setDeleted
			 * changed.
			 */
			private void update(boolean present, IOAddress ioAddress, IOAddress newIoAddress) {
				this.present = present;
				// If the IO addresses changed
				if (this.ioAddress==IOAddress.UNSET || (this.ioAddress==null ? ioAddress!=null : !this.ioAddress.equals(ioAddress))
				|| (this.newIoAddress==null ? newIoAddress!=null : !this.newIoAddress.equals(newIoAddress))) {
					// Deleted when the tag is neither present nor used, or whenever it collapses
					// onto another old address.
					deleted = (!present && !used) || newIoAddress!=null;
				}
				this.ioAddress = ioAddress;
				this.newIoAddress = newIoAddress;
			}
			
			private boolean isUsed() {
				return used;
			}
			
			/**
			 * Unused here means both not present and not used, which is exactly the case that sets
			 * deleted without a replacement.
			 */
			private boolean isUnused() {
				return !present && !used;
			}
			
			private boolean isDeleted() {
				return deleted;
			}
			
			/**
			 * Only tags that collapse onto another address and that have references need those
			 * references moved.
			 */
			private boolean hasNewAddress() {
				return newIoAddress!=null && used;
			}
			
			/**
			 * The three tests below are only true when newIoAddress is null. They are mutually
			 * exclusive and drive the rename, delete and clear steps in applyChanges.
			 */
			private boolean isRenameNeeded() {
				return newIoAddress==null && !deleted && present;
			}
			
			private boolean isDeleting() {
				return newIoAddress==null && deleted;
			}
			
			private boolean isRestoreNeeded() {
				return newIoAddress==null && !deleted && !present;
			}
			
			private void setDeleted(boolean deleted) {
				this.deleted = deleted;
			}
			
			/**
			 * One description per reference the searchers found; these become the row contents in
			 * collectMergeInfo.
			 */
			private List<String> getItemDescriptions() {
				return items.stream()
						.map(item -> item.getDescription())
						.collect(toList());
			}
			
			/**
			 * Chooses a name in this order. With liveChanges set and no new address, it returns
			 * empty. With a new address, it uses the name of the tag found at the paired address.
			 * If the tag is not present, it uses the converted name. If the tag's name equals its
			 * own IO address, it uses the paired address string, so a tag named A at address A
			 * paired to B becomes B. Otherwise it keeps the name.
			 */
			private String getDisplayName(TagNameDictionary tagnameDictionary, AdcTag tag, boolean liveChanges) {
				String tagname = tag.getTagName();
				String ioAddrName = ioAddress==null ? null : ioAddress.getIOAddressString();
				return liveChanges && !hasNewAddress() ? ""
						: hasNewAddress() ? tagnameDictionary.findTagByIoAddress(ioAddrName).getTagName()
						: !present ? tag.convertTagName()
						: ioAddrName!=null && tagname.equals(tag.getIOAddress()) ? ioAddrName
						: tagname;
			}
			
			private String getIoAddressString() {
				// The && binds first: the address is shown if the tag is kept, present and paired,
				// or if it has a new address. Otherwise the result is empty.
				return !deleted && present && ioAddress!=null || hasNewAddress() ? ioAddress.getIOAddressString() : "";
			}
			
			/**
			 * For a collapsing tag, any references are pointed at the tag at newIoAddress, and the
			 * old tag is then deleted as an undoable edit. Tags without references are only
			 * deleted.
			 */
			private void applyNewAddress(TagNameDictionary tagnameDictionary, AdcTag tag) {
				if (newIoAddress!=null) {
					if (items!=null && !items.isEmpty()) {
						// Remap the tag items
						AdcTag newTag = tagnameDictionary.findTagByIoAddress(newIoAddress.getIOAddressString());
						items.stream().forEach(item -> item.accepts(newTag));
					}
					// Delete the old tag
					UndoHistory.performAndPost(new TagDeleteEdit(tag, null, false));
				}
			}
		}

		/**
		 * Every finder runs the same seven searchers, so each newly seen tag costs one search per
		 * searcher.
		 */
		public TagReferenceFinder(AdcProject project, boolean keepExisting) {
			this.project = project;
			tagnameDictionary = project.getTagnameDictionary();
			this.keepExisting = keepExisting;
			handlers.add(new TagNameSearchSource(project, true));
			handlers.add(new HardwareConfigSearch(project, false));
			handlers.add(new DataViewSearcher(project, true));
			handlers.add(new DataLoggerSearcher(project));
			handlers.add(new HistogramSearcher(project));
			handlers.add(new ExternalDeviceSearcher(project));
			handlers.add(new ServiceSearch(project));
		}
		
		/**
		 * The order matters. References are first moved off collapsing tags, visited in location
		 * order through the TreeMap. Then non-collapsing tags are deleted or cleared. Last, the
		 * renames are done as one undoable step.
		 */
		public boolean applyChanges() {
			try {
				// Store the merges
				locationModules.forEach((location, module) ->
					moduleTagStates.get(module).forEach((tag, state) ->
						state.applyNewAddress(tagnameDictionary, tag)));
				// Delete tags or clear their IO addresses where they have no new address
				moduleTagStates.values().stream().forEach(stateMap ->
					stateMap.forEach((tag, state) -> {
						// Collapsing tags also have deleted set, but isDeleting requires a null
						// newIoAddress, so applyNewAddress is the only thing that deletes them.
						// Restore-needed tags get an empty IO address instead of being removed.
						AsyncUndoableEdit edit = state.isDeleting() ? new TagDeleteEdit(tag, null, false) :
								state.isRestoreNeeded() ? tag.getSetIOAddressUndoEdit("", false) : null;
						if (edit!=null) {
							UndoHistory.performAndPost(edit);
						}
					}));
				// Create the tag renames so we can undo/redo them
				var oldTag = new ArrayList<AdcTag>();
				var oldTagname = new ArrayList<String>();
				var oldTagSysId = new ArrayList<AdcTagSystemId>();
				var oldSysId = new ArrayList<String>();
				var oldIoAddressStr = new ArrayList<String>();
				var newTagname = new ArrayList<String>();
				var newTagSysId = new ArrayList<AdcTagSystemId>();
				var newSysId = new ArrayList<String>();
				var newIoAddressStr = new ArrayList<String>();
				var tagIndex = new ArrayList<Integer>();
				moduleTagStates.values().forEach(states ->
					states.forEach((tag, state) -> {
						if (state.isRenameNeeded()) {
							oldTag.add(tag);
							oldTagname.add(tag.getTagName());
							AdcTagSystemId tagSysId = tag.getTagSystemId();
							oldTagSysId.add(tagSysId);
							oldSysId.add(tagSysId.getSysId());
							oldIoAddressStr.add(tag.getIOAddress());
							// Update the tag name 
							String tagname = state.getDisplayName(tagnameDictionary, tag, false);
							newTagname.add(tagname);
							// Update the tag system id if it is the IO address
							AdcTagSystemId tagSysId2 = tag.getSystemId().equals(tag.getIOAddress())
									? new AdcTagSystemId(state.getIoAddressString()) : tag.getTagSystemId();
							newTagSysId.add(tagSysId2);
							newSysId.add(tagSysId2.getSysId());
							// Update the IO address
							String ioAddressStr = state.getIoAddressString();
							newIoAddressStr.add(ioAddressStr);
							// Note the tag index
							tagIndex.add(project.findTagIndex(tag));
						}
					}));
				// The first action applies the new values and then updates the dictionary, passing
				// the old values so it can find the old entries. The second action reverses this
				// with the lists swapped.
				UndoHistory.performActions(
					() -> {
						// Each peek runs per element because forEach is the terminal step, so all
						// three setters run for every index.
						IntStream.range(0, oldTag.size())
							.peek(i -> oldTag.get(i).basicSetTagName(newTagname.get(i)))
							.peek(i -> oldTag.get(i).basicSetTagSystemId(newTagSysId.get(i)))
							.forEach(i -> oldTag.get(i).basicSetIOAddress(newIoAddressStr.get(i)));
						tagnameDictionary.updateTagEntries(oldTag, oldTagname, oldSysId, oldIoAddressStr, tagIndex);
					},
					() -> {
						IntStream.range(0, oldTag.size())
							.peek(i -> oldTag.get(i).basicSetTagName(oldTagname.get(i)))
							.peek(i -> oldTag.get(i).basicSetTagSystemId(oldTagSysId.get(i)))
							.forEach(i -> oldTag.get(i).basicSetIOAddress(oldIoAddressStr.get(i)));
						tagnameDictionary.updateTagEntries(oldTag, newTagname, newSysId, newIoAddressStr, tagIndex);
					});
				return true;
			} catch (Exception e) {
				// Any exception from the steps above turns into false for the caller.
				return false;
			}
		}
		
		/**
		 * Can be called repeatedly; module state from earlier calls is reused and updated, not
		 * replaced.
		 */
		public void mergeEntries(List<Entry<AdcModuleKey.Location, AdcModule>> mergedEntries, List<Entry<AdcModuleKey.Location, AdcModule>> addedEntries) {
			// Old address to the new address it is paired with.
			Map<IOAddress, IOAddress> ioAddressMap = new HashMap<>();
			// Despite its name, this collects the old addresses left unpaired after matching; a
			// tag whose address is in it counts as not present.
			List<IOAddress> matchedAddresses = new ArrayList<>();
			// Later ref-type-180 old addresses that share a point number, each mapped to the first
			// old address of that point.
			Map<IOAddress, IOAddress> replacedAddresses = new HashMap<>();
			// Group the IO addresses of both module lists by ref type
			Map<Integer, List<List<IOAddress>>> mergedRefTypeAddr = groupAddressesByRef(mergedEntries);
			Map<Integer, List<List<IOAddress>>> addedRefTypeAddr = groupAddressesByRef(addedEntries);
			// Match up the IO addresses
			mergedRefTypeAddr.keySet().forEach(refType -> {
				List<List<IOAddress>> mergeChannelAddresses = mergedRefTypeAddr.get(refType);
				List<List<IOAddress>> newChannelAddresses = addedRefTypeAddr.get(refType);
				// Slot 0 can be null when a ref type appears only in channel lists; both branches
				// below allow for that.
				List<IOAddress> mergedCommon = mergeChannelAddresses.get(0);
				List<IOAddress> newCommon = newChannelAddresses==null ? null : newChannelAddresses.get(0);
				if (refType==180) {
					// Match the common addresses by point number
					if (mergedCommon!=null) {
						// With no new common list, the empty map makes every old address fail the
						// filter, so none is paired.
						Map<Integer, List<IOAddress>> newCommonByPointNum = newCommon==null ? Collections.emptyMap()
								: newCommon.stream().collect(Collectors.groupingBy(addr -> addr.getPoint()));
						// Iterates over a copy because mergedCommon is shrunk inside the stream.
						// For example, old A and B at point 3 with new C at point 3 give A to C
						// and B to C, plus B replaced by A, and both are removed.
						new ArrayList<>(mergedCommon).stream()
							.filter(addr -> newCommonByPointNum.containsKey(addr.getPoint()))
							.collect(Collectors.groupingBy(addr -> addr.getPoint()))
							.values().stream()
							// And make sure we don't consider it again
							.peek(libBits -> mergedCommon.removeAll(libBits))
							// Map each address to the first new address of its point, and all but the first to the first old one
							.forEach(libBits ->
								libBits.stream()
									.peek(libAddr -> ioAddressMap.put(libAddr, newCommonByPointNum.get(libAddr.getPoint()).get(0)))
									.skip(1)
									.forEach(libAddr -> replacedAddresses.put(libAddr, libBits.get(0))));
					}
					// Channel slots from 1 upward are paired position by position, slot by slot;
					// slot 0 was already handled by point number.
					if (newChannelAddresses!=null) {
						// Make sure we don't consider these again
						IntStream.range(1, Math.min(mergeChannelAddresses.size(), newChannelAddresses.size()))
							.forEach(i -> mapAddresses(ioAddressMap, mergeChannelAddresses.get(i), newChannelAddresses.get(i)));
					}
				} else {
					// Map the common addresses in order
					mapAddresses(ioAddressMap, mergedCommon, newCommon);
				}
				// Note the addresses that were left unmapped
				mergeChannelAddresses.stream()
					.filter(addrs -> addrs!=null)
					.forEach(addrs -> matchedAddresses.addAll(addrs));
			});
			// Update the tags from the program modules
			mergedEntries.forEach(entry -> {
				AdcModuleKey.Location location = entry.getKey();
				AdcModule module = entry.getValue();
				Map<AdcTag, TagState> tagStates = moduleTagStates.get(module);
				// The first time a module is seen it gets an insertion-ordered map and its
				// location is recorded for applyChanges.
				if (tagStates==null) {
					tagStates = new LinkedHashMap<>();
					locationModules.put(location, module);
					moduleTagStates.put(module, tagStates);
				}
				Map<AdcTag, TagState> tagStates2 = tagStates; // Effectively final 
				module.getIoComponents().forEach(component -> {
					IOAddress ioAddress = component.getIoAddress();
					// Components whose address has no tag are skipped. Lookups in the maps rely on
					// IOAddress equality between this address and the ones built in
					// addComponentAddresses.
					AdcTag tag = tagnameDictionary.findTagByIoAddress(ioAddress.getIOAddressString());
					if (tag!=null) {
						TagState state = tagStates2.get(tag);
						// References are searched only once per tag per module; later merges reuse
						// the stored list.
						if (state==null) {
							state = new TagState(tag, handlers.stream()
								.peek(h -> h.setExactMatch(true))
								.map(h -> h.findReferences(tag.getTagName()))
								.filter(items -> items!=null)
								.flatMap(items -> items.stream())
								.collect(toList()));
							tagStates2.put(tag, state);
						}
						// The component's address picks its paired address as the state's
						// ioAddress and its collapse target as newIoAddress; both are null when
						// absent.
						state.update(!matchedAddresses.contains(ioAddress), ioAddressMap.get(ioAddress), replacedAddresses.get(ioAddress));
					}
				});
				// Also marks the module as registered for containsModule.
				moduleUsed.put(module, tagStates2.values().stream().anyMatch(state -> state.isUsed()));
				updateDeletedState(module);
			});
		}

		/**
		 * A null new module gives an empty added list, so every address of the old module stays
		 * unpaired.
		 */
		public void registerModules(AdcModule oldModule, AdcModuleKey.Location oldModuleLocation, AdcModule newModule, AdcModuleKey.Location newModuleLocation) {
			mergeEntries(Arrays.asList(new SimpleEntry<>(oldModuleLocation, oldModule)),
					newModule==null ? Collections.emptyList() : Arrays.asList(new SimpleEntry<>(newModuleLocation, newModule)));
		}
		
		public void collectMergeInfo(Vector<Vector<String>> listVector) {
			// Each row is a Vector of the tag's reference descriptions; toString gives the
			// old-to-new name and address line shown for it.
			class TagMergeInfo extends Vector<String> implements Comparable<TagMergeInfo> {
				private AdcTag tag;
				private TagState state;
				
				private TagMergeInfo(AdcTag tag, TagState state) {
					super(state.getItemDescriptions());
					this.tag = tag;
					this.state = state;
				}

				@Override
				public String toString() {
					return tag.getTagName() + " (" + tag.getIOAddress() + ") -> "
						+ state.getDisplayName(tagnameDictionary, tag, false) + " (" + state.getIoAddressString() + ")";
				}
				
				public int compareByAddress(TagMergeInfo o) {
					return tag.getIOAddressObj().compareTo(o.tag.getIOAddressObj());
				}
				
				@Override
				public int compareTo(TagMergeInfo o) {
					return compareByAddress(o);
				}
			}
			// Only tags whose references must move get a row, and rows are sorted by the old tag's
			// IO address.
			moduleTagStates.values().stream()
				.flatMap(stateMap -> stateMap.entrySet().stream())
				.filter(e -> e.getValue().hasNewAddress())
				.map(e -> new TagMergeInfo(e.getKey(), e.getValue()))
				.sorted()
				.forEach(tmi -> listVector.add(tmi));
		}
		
		/**
		 * Common status items are added only for component-model modules. Channel lists and points
		 * are added only for IO modules that have an address space, with points appended to slot 0
		 * after the common items; a Protos X terminal's points are appended to slot 0 as well.
		 */
		private Map<Integer, List<List<IOAddress>>> groupAddressesByRef(List<Entry<AdcModuleKey.Location, AdcModule>> mergeEntries) {
			HashMap<Integer, List<List<IOAddress>>> channelAddresses = new HashMap<>();
			mergeEntries.forEach(entry -> {
				AdcModuleKey.Location location = entry.getKey();
				AdcModule module = entry.getValue();
				ModelDef modelDef = module.getModelDef();
				AddressSpace addressSpace = null;
				if (modelDef instanceof ComponentModelDef) {
					addressSpace = ((ComponentModelDef)modelDef).getIoAddressSpace();
					addComponentAddresses(channelAddresses, 0, addressSpace, location, module.getCommonStatusItems());
				}
				if (module instanceof AdcIoModule && addressSpace!=null) {
					AdcIoModule ioModule = (AdcIoModule)module;
					addComponentAddresses(channelAddresses, 1, addressSpace, location, ioModule.getChannelFaultStatus());
					addComponentAddresses(channelAddresses, 2, addressSpace, location, ioModule.getChannelBurnoutStatus());
					addComponentAddresses(channelAddresses, 3, addressSpace, location, ioModule.getChannelUnderRangeStatus());
					addComponentAddresses(channelAddresses, 4, addressSpace, location, ioModule.getChannelOverRangeStatus());
					addComponentAddresses(channelAddresses, 0, addressSpace, location, ioModule.getPoints());
				}
				if (module instanceof PxModule) {
					addComponentAddresses(channelAddresses, 0, addressSpace, location, ((PxModule)module).getPoints());
				}
			});
			return channelAddresses;
		}
		
		/**
		 * Works in three passes: make a list per ref type, pad it with nulls so the slot at index
		 * exists and give that slot a list, then append one address per component. For example,
		 * index 3 on an empty list adds four nulls and sets slot 3 to an empty list.
		 */
		private void addComponentAddresses(HashMap<Integer, List<List<IOAddress>>> channelAddresses, int index, AddressSpace addressSpace, AdcModuleKey.Location location, List<? extends AdcIoComponent> components) {
			if (components != null && !components.isEmpty()) {
				components.stream()
					.map(component -> component.getRefType())
					.filter(refType -> channelAddresses.get(refType)==null)
					.forEach(refType -> channelAddresses.put(refType, new ArrayList<>()));
				components.stream()
					.map(component -> channelAddresses.get(component.getRefType()))
					.peek(refTypeAddrs -> refTypeAddrs.addAll(Collections.nCopies(refTypeAddrs.size()>index ? 0 : index-refTypeAddrs.size()+1, null)))
					.filter(refTypeAddrs -> refTypeAddrs.get(index)==null)
					.forEach(refTypeAddrs ->
					refTypeAddrs.set(index, new ArrayList<>()));
				components.stream()
						.forEach(component -> channelAddresses.get(component.getRefType()).get(index)
						.add(new IOAddress(addressSpace, component.getRefType(), new AdcModuleKey(location, true), component.getPointNumber())));
			}
		}

		/**
		 * Pairs by position up to the shorter length. With old 6 and new 4, the first 4 are paired
		 * and cleared and 2 stay unpaired. With old 4 and new 6, the first 4 are paired but
		 * cleared only when keepExisting is false.
		 */
		private void mapAddresses(Map<IOAddress, IOAddress> ioAddressMap, List<IOAddress> oldAddresses, List<IOAddress> newAddresses) {
			if (oldAddresses != null && newAddresses != null) {
				int oSize = oldAddresses.size();
				int nSize = newAddresses.size();
				int mapSize = Math.min(oSize, nSize);
				IntStream.range(0, mapSize)
					.forEach(i -> ioAddressMap.put(oldAddresses.get(i), newAddresses.get(i)));
				if (!keepExisting || oSize>=nSize) {
					// Make sure we don't consider these IO addresses again
					oldAddresses.subList(0, mapSize).clear();
				}
			}
		}

		/**
		 * Only unused or deleted tags are considered, split by deleted. If none are deleted the
		 * result is NONE_DELETED, and that includes the case with no candidates.
		 */
		private void updateDeletedState(AdcModule module) {
			var groupedTags = moduleTagStates.get(module).values().stream()
				.filter(state -> state.isUnused() || state.isDeleted())
				.collect(Collectors.partitioningBy(state -> state.isDeleted()));
			DeletedState deletedState = groupedTags.get(true).isEmpty() ? DeletedState.NONE_DELETED
					: groupedTags.get(false).isEmpty() ? DeletedState.ALL_DELETED
					: DeletedState.SOME_DELETED;
			moduleDeletedState.put(module, deletedState);
		}
		
		public boolean containsModule(AdcModule module) {
			return this.moduleUsed.containsKey(module);
		}
		
		public Collection<AdcTag> getTags(AdcModule module) {
			Map<AdcTag, TagState> tagStates = moduleTagStates.get(module);
			// Unregistered modules give an empty set; otherwise the live key set is returned, in
			// component order.
			Set<AdcTag> tags = tagStates==null ? null : tagStates.keySet();
			return tags==null ? Collections.emptySet() : tags;
		}
		
		public boolean isModuleUsed(AdcModule module) {
			Boolean result = moduleUsed.get(module);
			return result!=null && result;
		}
		
		public DeletedState getDeletedState(AdcModule module) {
			return moduleDeletedState.get(module);
		}
		
		public String getIoAddressString(AdcModule module, AdcTag tag) {
			// Like the getters below, this returns the default value (null or false) when the
			// module or tag was never registered.
			return getAttribute(module, tag, null, (state, stateTag) -> state.getIoAddressString());
		}
		
		public String getMergedName(AdcModule module, AdcTag tag, boolean liveChanges) {
			return getAttribute(module, tag, null, (state, stateTag) -> state.getDisplayName(tagnameDictionary, stateTag, liveChanges));
		}
		
		public boolean isTagUsed(AdcModule module, AdcTag tag) {
			return getAttribute(module, tag, false, (state, stateTag) -> state.isUsed());
		}
		
		public boolean isTagDeleted(AdcModule module, AdcTag tag) {
			return getAttribute(module, tag, false, (state, stateTag) -> state.isDeleted());
		}
		
		public boolean isTagUnused(AdcModule module, AdcTag tag) {
			return getAttribute(module, tag, false, (state, stateTag) -> state.isUnused());
		}
		
		/**
		 * Every module must have been registered, or the map lookup gives null. Tags with no shown
		 * address add an empty string, and duplicates collapse.
		 */
		public Set<String> getIoAddressStrings(List<AdcModule> modules) {
			return modules.stream()
					.flatMap(module -> moduleTagStates.get(module).values().stream())
					.map(state -> state.getIoAddressString())
					.collect(Collectors.toSet());
		}
		
		public boolean hasUnusedTags(AdcModule module) {
			// The module must have been registered.
			for (TagState state : moduleTagStates.get(module).values()) {
				if (state.isUnused()) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Unknown modules and tags are ignored. The flag survives later merges unless the tag's
		 * addresses change.
		 */
		public void setTagDeleted(AdcModule module, AdcTag tag, boolean deleted) {
			Map<AdcTag, TagState> tagStates = moduleTagStates.get(module);
			if (tagStates != null) {
				TagState state = tagStates.get(tag);
				if (state != null) {
					state.setDeleted(deleted);
					updateDeletedState(module);
				}
			}
		}
		
		/**
		 * Only unused tags are toggled; used tags keep their flag. The module must have been
		 * registered.
		 */
		public void setModuleDeleted(AdcModule module, boolean deleted) {
			Map<AdcTag, TagState> tagStates = moduleTagStates.get(module);
			for (TagState state : tagStates.values()) {
				if (state.isUnused()) {
					state.setDeleted(deleted);
				}
			}
			updateDeletedState(module);
		}
		
		private interface AttributeGetter<T> {
			public T getAttribute(TagState tagState, AdcTag tag);
		}
		
		/**
		 * Looks up the module's state map and then the tag's state, and applies getter only when
		 * both exist.
		 */
		private <T> T getAttribute(AdcModule module, AdcTag tag, T defaultValue, AttributeGetter<T> getter) {
			Map<AdcTag, TagState> tagStates = moduleTagStates.get(module);
			TagState tagState = tagStates==null ? null : tagStates.get(tag);
			return tagState==null ? defaultValue : getter.getAttribute(tagState, tag);
		}
	}
	
	static {
		// Group the plc model defs by module category class
		categoryModelDefs = getModelDefList(false).stream()
				.filter(pmd -> pmd instanceof PlcModelDef)
				.map(pmd -> (PlcModelDef)pmd)
				.flatMap(pmd -> pmd.getCategoryClasses().stream().map(ecc -> new SimpleEntry<Class<?>, PlcModelDef>(ecc, pmd)))
				.collect(Collectors.groupingBy(
						entry -> entry.getValue().getPlcFamilyClass(),
						Collectors.groupingBy(
								entry -> entry.getKey(),
								Collectors.mapping(entry -> entry.getValue(), toList()))));
	}
}
