/*
 * Searches the project's PLC hardware configuration for modules whose tags match a query,
 * returning one ModuleSlotItem per hit that locates the module by group, base and slot.
 * loadBaseGroups fills the group list that searchGroups walks, so it must run before any search.
 * The walk goes group, then chassis, then slot, then module: it matches admin IO and status tags
 * when enabled, then the module's user data tags. The inherited searching flag is checked in every
 * loop condition, so clearing it ends the walk early with the results found so far.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcBaseChassis;
import com.renlalio.common.model.plc.AdcBaseGroup;
import com.renlalio.common.model.plc.AdcModule;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.plc.UserDataProvider;
import com.renlalio.common.model.plc.hsio.AdcHsModule;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;
import com.renlalio.common.model.tag.AdcTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class HardwareConfigSearch extends SearchSource<ModuleSlotItem> {
	/**
	 * Local base group first, then the remote groups in the order the PLC returns them; rebuilt
	 * from scratch on every load.
	 */
	private ArrayList<AdcBaseGroup> baseGroups;

	/**
	 * When true, the default, module IO and status tags are matched as well; the two-argument
	 * constructor can turn this off.
	 */
	private boolean searchAdminTags = true;

	public HardwareConfigSearch(AdcProject project) {
		super(project, new NamedNode("Hardware Configuration"));
	}

	public HardwareConfigSearch(AdcProject project, boolean admin) {
		this(project);
		searchAdminTags = admin;
	}

	@Override
	protected void loadBaseGroups() {
		baseGroups = new ArrayList<AdcBaseGroup>();

		if (project != null) {
			final AdcPlc plc = project.getPlcConfig();

			// The local group is always added first, so its hits come before remote ones; with a
			// null project the list stays empty and every search returns nothing.
			baseGroups.add(plc.getLocalBaseGroup());
			for (Object group : plc.getRemoteBaseGroups())
				baseGroups.add((AdcBaseGroup) group);
		}
	}

	@Override
	protected List<ModuleSlotItem> searchAll(final String query) {
		return searchByMode(query, (Integer)null);
	}

	@Override
	protected List<ModuleSlotItem> searchByMode(final String query, final Integer filter) {
		return searchGroups(query, new SearchFilter(filter));
	}

	@SuppressWarnings({"ConstantConditions"})
	private List<ModuleSlotItem> searchGroups(String query, SearchMatcher<AdcAbstractTag> filter) {
		ArrayList<ModuleSlotItem> results = new ArrayList<ModuleSlotItem>();

		for (final Iterator iter = baseGroups.iterator(); searching && iter.hasNext();) {
			final AdcBaseGroup group = (AdcBaseGroup)iter.next();
			final int groupNumber = group.getGroupNumber();

			final Vector chassis = group.getChassis();
			for (int chasInx = 0; searching && chasInx < chassis.size(); chasInx++) {
				final AdcBaseChassis chass = (AdcBaseChassis) chassis.elementAt(chasInx);
				final int baseNumber = chass.getBaseNumber();

				final int numSlots = chass.getNumSlots();
				for (int slotNum = 0; searching && slotNum < numSlots; slotNum++) {
					// Slots without an admin module are skipped.
					final AdcModule module = chass.getAdminModule(slotNum);
					if (module != null) {
						final String partNumber = module.getPartNumber();

						if (searchAdminTags) {
							Vector<AdcTag> modTags = TagUtils.getModuleIoTags(project, module);
							// Status tags are appended after IO tags, and each matching tag adds
							// its own item, so a module with three matching tags gives three items
							// at the same location.
							modTags.addAll(TagUtils.getModuleStatusTags(project, module));

							for (int tInx = 0; searching && tInx < modTags.size(); tInx++) {
								if (filter.matches(query, modTags.elementAt(tInx))) {
									results.add(new ModuleSlotItem(query, groupNumber, baseNumber, slotNum, partNumber, rootNode));
								}
							}
						}

						if (module instanceof UserDataProvider) {
							List<AdcDataOperand> userTags = ((UserDataProvider) module).getTags();
							if (userTags != null) {
								Integer limit = filter.getLimit();
								// The null check must come first, because comparing a null Integer
								// with the mode constant would unbox it and throw.
								boolean doHsBlocks = limit != null && limit == TagSearchPanelBase.MODE_DISCOVER;

								boolean isHsModule = module instanceof AdcHsModule;
								// Allocated only when both conditions hold, which are exactly the
								// cases that reach the add below.
								List<SearchMatch> blockTags = (doHsBlocks && isHsModule) ? new ArrayList<SearchMatch>() : null;

								for (AdcDataOperand operand : userTags) {
									// Null operands and operands without a tag are skipped.
									AdcAbstractTag tag = (operand != null) ? operand.getTag() : null;

									if (tag != null && filter.matches(query, tag)) {
										if (isHsModule) {
											if (doHsBlocks) {
												SearchMatch bt = new SearchMatch(query,
														tag.getNameRemainder(query),
														tag.getTagName(),
														tag.getBaseTagName(),
														tag.getDataType());
												// isNewMatch decides whether this match duplicates
												// one already gathered for the module.
												if (filter.isNewMatch(bt, blockTags))
													blockTags.add(bt);
											} else {
												// Outside discover mode each matching tag on a
												// high-speed module gives its own item, with no
												// block list and the flag set.
												results.add(new ModuleSlotItem(
														query, groupNumber, baseNumber, slotNum, partNumber, rootNode, null, true));
											}
										} else {
											results.add(new ModuleSlotItem(query, groupNumber, baseNumber, slotNum, partNumber, rootNode));
										}
									}
								}
								// After all operands, a high-speed module gives at most one
								// aggregated item; for example, four matching operands with two
								// distinct matches give one item holding two matches.
								if (doHsBlocks && blockTags != null && !blockTags.isEmpty()) {
									results.add(new ModuleSlotItem(
											query, groupNumber, baseNumber, slotNum, partNumber, rootNode, blockTags, true));
								}
							}
						}
					}
				}
			}
		}
		return results;
	}
}
