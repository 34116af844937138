/*
 * Search source of the search panel that matches the search text against the comments of the
 * project's tags; each hit is a tag item under a "Comments" node.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;
import com.renlalio.common.model.tag.AdcAbstractTag;

import java.util.ArrayList;
import java.util.List;

public class CommentSearchListener extends SearchSource<Object> {

	public CommentSearchListener(AdcProject project) {
		super(project, new NamedNode("Comments"));
	}

	@Override
	protected List<Object> searchAll(String query) {
		List<Object> results = new ArrayList<>();
		if (project == null) {
			return results;
		}
		for (AdcAbstractTag tag : project.getTags()) {
			if (searching && hasMatch(query, tag.getComment(), options)) {
				results.add(new TagItem(tag, tag.getDataType(), rootNode));
			}
		}
		return results;
	}

	/** Comments are searched as text alone; the tag search modes do not apply. */
	@Override
	protected List<Object> searchByMode(String query, Integer mode) {
		return searchAll(query);
	}
}
