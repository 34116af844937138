/*
 * Searches the project's internal servers, plus the SNTP service when that feature is enabled, and
 * returns a ModuleItem for each server holding a tag operand that matches the query. Matching is
 * layered: ServerTagFilter accepts a server if any of its operands passes OperandFilter, which
 * takes the operand's tag and hands it to a new SearchFilter. loadBaseGroups must fill the server
 * list before search runs.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.plc.AdcPlc;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public class ServiceSearch extends SearchSource<ModuleItem> {
	private List<InternalServer> servers;

	private static String servicesName = "Services";

	public ServiceSearch(AdcProject project) {
		this(project, null);
	}

	public ServiceSearch(AdcProject project, SearchSource<?> parent) {
		// Given a parent, the Services node is created under the parent's root node at index 0;
		// otherwise it is its own root.
		super(project, parent != null ? new NamedNode(servicesName, parent.getRootNode(), 0) : new NamedNode(servicesName));
	}

	@Override
	protected void loadBaseGroups() {
		servers = new ArrayList<InternalServer>();

		if (project != null) {
			final AdcPlc plcConfig = project.getPlcConfig();
			servers.addAll(plcConfig.getInternalServers());

			// The SNTP service is appended after the internal servers, and only while the feature
			// is enabled.
			if (FeatureRegistry.Feature.SNTP.isEnabled())
				servers.add(plcConfig.getSntpService());
		}
	}

	@Override
	protected List<ModuleItem> searchAll(final String query) {
		return searchByMode(query, null);
	}

	@Override
	protected List<ModuleItem> searchByMode(final String query, final Integer filter) {
		// The same filter value both configures operand matching and comes back from getLimit,
		// where searchServers uses it to choose discover mode.
		return searchServers(query, new ServerTagFilter(new OperandFilter(filter), filter));
	}

	protected class ServerTagFilter extends SearchMatcher<InternalServer> {
		private SearchMatcher<AdcDataOperand> operandFilter;
		private Integer filterLimit;

		private ServerTagFilter(final SearchMatcher<AdcDataOperand> operandFilter, final Integer filterLimit) {
			this.operandFilter = operandFilter;
			this.filterLimit = filterLimit;
		}

		/**
		 * Stops at the first matching operand and returns false if none matches or searching is
		 * cleared; null operands never match.
		 */
		protected boolean matchesServer(final String query, final InternalServer server) {
			for (Iterator iter = server.getTags().iterator(); searching && iter.hasNext();) {
				final AdcDataOperand operand = (AdcDataOperand)iter.next();
				if (searching && operand != null && operandFilter.matches(query, operand)) {
					return true;
				}
			}

			return false;
		}

		@Override
		protected Integer getLimit() {
			return filterLimit;
		}

		@Override
		protected boolean matches(final String query, final Object object) {
			return matchesServer(query, (InternalServer) object);
		}
	}

	private class OperandFilter extends SearchMatcher<AdcDataOperand> {
		private Integer filterLimit;

		private OperandFilter(final Integer filterLimit) {
			this.filterLimit = filterLimit;
		}

		protected boolean matchesOperand(final String query, final AdcDataOperand operand) {
			final AdcAbstractTag tag = operand.getTag();
			// Operands without a tag never match; each call builds a new SearchFilter with the
			// stored limit.
			return tag != null ? ServiceSearch.this.new SearchFilter(filterLimit).matchesTag(query, tag) : false;
		}

		@Override
		protected boolean matches(final String query, final Object object) {
			return matchesOperand(query, (AdcDataOperand) object);
		}
	}

	private List<ModuleItem> searchServers(String query, SearchMatcher<InternalServer> filter) {
		ArrayList<ModuleItem> results = new ArrayList<ModuleItem>();

		for (final Iterator iter = servers.iterator(); searching && iter.hasNext();) {
			final InternalServer server = (InternalServer)iter.next();
			// Null entries in the server list are skipped.
			if (server != null) {
				Integer limit = filter.getLimit();
				// Discover mode applies only when the limit equals MODE_DISCOVER; a null limit is
				// checked first so it is never unboxed.
				boolean doContents = limit != null && limit == TagSearchPanelBase.MODE_DISCOVER;

				if (filter.matches(query, server)) {
					if (doContents) {
						// In discover mode the item also carries the matches that the inherited
						// collectMatches gathers from the server.
						final List tags = filter.collectMatches(query, server);
						results.add(new ModuleItem(query, server, tags, rootNode));
					} else {
						results.add(new ModuleItem(query, server, rootNode));
					}
				}
			}
		}
		return results;
	}
}
