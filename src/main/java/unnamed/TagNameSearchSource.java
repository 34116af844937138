/*
 * Searches the tasks of a project for instructions that use a tag name, or for comments that hold
 * a text; each hit is a task entry under a "Tasks" node. With exactMatch set, only whole tag
 * names match.
 */
package unnamed;

import com.renlalio.common.model.instruction.AdcDataOperand;
import com.renlalio.common.model.instruction.AdcInstruction;
import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.project.AdcTask;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.List;

public class TagNameSearchSource extends SearchSource<TaskEntryItem> {

    public TagNameSearchSource(AdcProject project) {
        this(project, false);
    }

    public TagNameSearchSource(AdcProject project, boolean exactMatch) {
        super(project, new NamedNode("Tasks"));
        setExactMatch(exactMatch);
    }

    /** The task, rung and instruction comments that hold the text, with the options of the running search. */
    @Override
    protected List<TaskEntryItem> searchAll(String query) {
        List<TaskEntryItem> results = new ArrayList<>();
        if (project == null) {
            return results;
        }
        for (AdcTask task : project.getTasks()) {
            if (hasMatch(query, task.getComment(), options)) {
                results.add(new TaskEntryItem(query, task, 1, 0, rootNode));
            }
        }
        forEachRung((task, rung, row) -> {
            if (hasMatch(query, rung.getComment(), options)) {
                results.add(new TaskEntryItem(query, task, 1, 0, rung, row, rootNode));
            }
            for (int col = 0; col < rung.sizeOfRung(); col++) {
                AdcInstruction instruction = rung.getInstruction(col);
                if (instruction != null && hasMatch(query, instruction.getComment(), options)) {
                    results.add(new TaskEntryItem(query, task, 1, 0, rung, instruction, row, col, null, rootNode));
                }
            }
        });
        return results;
    }

    @Override
    protected List<TaskEntryItem> searchByMode(String query, Integer mode) {
        return searchInstructions(query, new SearchFilter(mode));
    }

    /** One entry for each instruction with operand tags that the filter matches, counting them. */
    private List<TaskEntryItem> searchInstructions(String query, SearchFilter filter) {
        List<TaskEntryItem> results = new ArrayList<>();
        forEachRung((task, rung, row) -> {
            for (int col = 0; col < rung.sizeOfRung(); col++) {
                AdcInstruction instruction = rung.getInstruction(col);
                if (instruction == null) {
                    continue;
                }
                int count = 0;
                List<SearchMatch> matches = filter.collectsMatches() ? new ArrayList<>() : null;
                for (AdcDataOperand operand : instruction.getDataOperands()) {
                    if (operand == null) {
                        continue;
                    }
                    for (AdcDataOperand member : operand.getMembers(AdcAbstractTag.class)) {
                        if (member.getTag() != null && filter.matches(query, member.getTag())) {
                            count++;
                            // In discover mode the entry keeps each matched tag once.
                            for (SearchMatch match : matches == null ? List.<SearchMatch>of() : filter.collectMatches(query, member.getTag())) {
                                if (filter.isNewMatch(match, matches)) {
                                    matches.add(match);
                                }
                            }
                        }
                    }
                }
                if (count > 0) {
                    results.add(new TaskEntryItem(query, task, count, 0, rung, instruction, row, col, matches, rootNode));
                }
            }
        });
        return results;
    }
}
