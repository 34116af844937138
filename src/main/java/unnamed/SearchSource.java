/*
 * Searches one area of a project (data view, hardware configuration, services...) for tags
 * whose names match a query, giving one result row type T. The nested matchers decide what
 * matches: SearchMatcher is the base over any model object, SearchFilter matches a tag's name.
 * A search runs while the source is searching; clearing the flag stops it early. The static
 * helpers find a text in another text with the case and whole-word options of the search panel.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.rll.RllRung;
import com.renlalio.common.model.tag.AdcAbstractTag;

// Implemented raw: the result rows extend TagTreeEntry raw, and the reference check keeps the
// sources as SearchTarget<? extends TagTreeEntry<?>>.
@SuppressWarnings("rawtypes")
public abstract class SearchSource<T> implements SearchTarget {

    /** Index of the case-sensitive flag in the options of hasMatch and getMatcher. */
    public static final int OPTION_CASE_SENSITIVE = 0;
    /** Index of the whole-word flag in the options of hasMatch and getMatcher. */
    public static final int OPTION_WHOLE_WORD = 1;

    protected final AdcProject project;
    protected final NamedNode rootNode;
    /** True while a search may go on; clearing it stops the running search. */
    protected volatile boolean searching;
    /** Case and whole-word options of the running text search, or null. */
    protected boolean[] options;
    /** Whether findReferences matches whole tag names only. */
    private boolean exactMatch;

    protected SearchSource(AdcProject project, NamedNode rootNode) {
        this.project = project;
        this.rootNode = rootNode;
    }

    /** The node the source's results hang under. */
    public NamedNode getRootNode() {
        return rootNode;
    }

    /** Starts (true) or stops (false) searching; starting loads the project area first. */
    public void setSearching(boolean searching) {
        if (searching) {
            loadBaseGroups();
        }
        this.searching = searching;
    }

    /** Reads the project area to search; called when searching starts. */
    protected void loadBaseGroups() {
    }

    /** All results for query. */
    protected abstract List<T> searchAll(String query);

    /** The results for query in a search mode (TagSearchPanelBase.MODE_SINGLE, MODE_DISCOVER). */
    protected abstract List<T> searchByMode(String query, Integer mode);

    /** All results whose text matches pattern with the case and whole-word options. */
    protected List<T> search(String pattern, boolean[] options) {
        this.options = options;
        try {
            return searchAll(pattern);
        } finally {
            this.options = null;
        }
    }

    /** Makes findReferences match whole tag names only (or any name containing the query). */
    public void setExactMatch(boolean exactMatch) {
        this.exactMatch = exactMatch;
    }

    /** The results referring to the tag named tagName. */
    public List<T> findReferences(String tagName) {
        setSearching(true);
        try {
            return searchByMode(tagName, exactMatch ? TagSearchPanelBase.MODE_SINGLE : null);
        } finally {
            searching = false;
        }
    }

    /** The result entries of a tag search for pattern in a mode (MODE_SINGLE, MODE_DISCOVER or null). */
    protected List<T> collectMatches(String pattern, Integer mode) {
        return searchByMode(pattern, mode);
    }

    /** Walks the rungs of the project's ladder tasks while searching, with each rung's row in its task. */
    protected void forEachRung(RungVisitor visitor) {
        forEachRung(project, (task, rung, row) -> {
            if (searching) {
                visitor.visit(task, rung, row);
            }
        });
    }

    /** Walks the rungs of the ladder tasks of a project (none without one), with each rung's row in its task. */
    public static void forEachRung(AdcProject project, RungVisitor visitor) {
        if (project == null) {
            return;
        }
        for (AdcTask task : new ArrayList<>(project.getTasks())) {
            List<RllRung> rungs = task.getProgram() == null ? List.of() : task.getProgram().getRungs();
            for (int row = 0; row < rungs.size(); row++) {
                visitor.visit(task, rungs.get(row), row);
            }
        }
    }

    /** One rung of a task, at its row. */
    public interface RungVisitor {
        void visit(AdcTask task, RllRung rung, int row);
    }

    /** Whether searchText occurs in text under the options; false for a null text. */
    public static boolean hasMatch(String searchText, String text, boolean[] options) {
        return getMatcher(searchText, text, options) != null;
    }

    /**
     * A matcher over text positioned at the first occurrence of searchText, a pattern whose
     * special characters the caller has escaped, or null when it does not occur. options[0] makes
     * the search case-sensitive, options[1] matches whole words only.
     */
    public static Matcher getMatcher(String searchText, String text, boolean[] options) {
        if (searchText == null || text == null) {
            return null;
        }
        boolean caseSensitive = options != null && options.length > OPTION_CASE_SENSITIVE && options[OPTION_CASE_SENSITIVE];
        boolean wholeWord = options != null && options.length > OPTION_WHOLE_WORD && options[OPTION_WHOLE_WORD];
        String regex = searchText;
        if (wholeWord) {
            regex = "\\b" + regex + "\\b";
        }
        Matcher matcher = Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                .matcher(text);
        return matcher.find() ? matcher : null;
    }

    /** Decides whether a model object of type M matches a query. */
    protected abstract class SearchMatcher<M> {

        protected abstract boolean matches(String query, Object object);

        /** The search mode the matcher runs in, or null. */
        protected Integer getLimit() {
            return null;
        }

        /** Whether the matcher gathers the single hits too (in discover mode). */
        protected boolean collectsMatches() {
            return TagSearchPanelBase.MODE_DISCOVER.equals(getLimit());
        }

        /** The number of hits for query in object: 1 when it matches, else 0. */
        protected int countMatches(String query, M object) {
            return matches(query, object) ? 1 : 0;
        }

        /** The tag hits for query in object; by default none. */
        protected List<SearchMatch> collectMatches(String query, Object object) {
            return new ArrayList<>();
        }

        /** The tag hits of the operands that operandMatcher accepts. */
        protected List<SearchMatch> collectNestedMatches(String query, SearchMatcher<AdcDataOperand> operandMatcher,
                Iterable<? extends AdcDataOperand> operands) {
            List<SearchMatch> matches = new ArrayList<>();
            for (AdcDataOperand operand : operands) {
                if (operand != null && operandMatcher.matches(query, operand)) {
                    for (SearchMatch match : operandMatcher.collectMatches(query, operand)) {
                        if (isNewMatch(match, matches)) {
                            matches.add(match);
                        }
                    }
                }
            }
            return matches;
        }

        /** Whether no hit in matches is for the same tag as match. */
        protected boolean isNewMatch(SearchMatch match, List<SearchMatch> matches) {
            for (SearchMatch other : matches) {
                if (other.getTagName().equalsIgnoreCase(match.getTagName())) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Matches a tag whose name contains the query (with the running search's options), or, in
     * MODE_SINGLE, a tag whose name is the query.
     */
    protected class SearchFilter extends SearchMatcher<AdcAbstractTag> {
        private final Integer mode;

        public SearchFilter(Integer mode) {
            this.mode = mode;
        }

        @Override
        protected Integer getLimit() {
            return mode;
        }

        public boolean matchesTag(String query, AdcAbstractTag tag) {
            String name = tag.getTagName();
            if (name == null || query == null) {
                return false;
            }
            if (TagSearchPanelBase.MODE_SINGLE.equals(mode)) {
                return name.equalsIgnoreCase(query);
            }
            return hasMatch(Pattern.quote(query), name, options);
        }

        @Override
        protected boolean matches(String query, Object object) {
            return object instanceof AdcAbstractTag && matchesTag(query, (AdcAbstractTag) object);
        }

        @Override
        protected List<SearchMatch> collectMatches(String query, Object object) {
            List<SearchMatch> matches = new ArrayList<>();
            if (matches(query, object)) {
                AdcAbstractTag tag = (AdcAbstractTag) object;
                matches.add(new SearchMatch(query, tag.getNameRemainder(query), tag.getTagName(),
                        tag.getBaseTagName(), tag.getDataType()));
            }
            return matches;
        }
    }
}
