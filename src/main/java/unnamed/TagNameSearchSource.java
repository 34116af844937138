/*
 * Searches the tasks of a project for instructions that use a tag name; each hit is a task entry
 * under a "Tasks" node. With exactMatch set, only whole tag names match.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.util.List;

public class TagNameSearchSource extends SearchSource<TaskEntryItem> {

    private final boolean exactMatch;

    public TagNameSearchSource(AdcProject project) {
        this(project, false);
    }

    public TagNameSearchSource(AdcProject project, boolean exactMatch) {
        super(project, new NamedNode("Tasks"));
        this.exactMatch = exactMatch;
    }

    @Override
    protected List<TaskEntryItem> searchAll(String query) {
        throw new UnsupportedOperationException("gap");
    }

    @Override
    protected List<TaskEntryItem> searchByMode(String query, Integer mode) {
        throw new UnsupportedOperationException("gap");
    }
}
