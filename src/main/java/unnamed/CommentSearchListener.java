/*
 * Search source of the search panel that matches the search text against the comments of the
 * project (rung, instruction and tag comments).
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.util.List;

public class CommentSearchListener extends SearchSource<Object> {

	public CommentSearchListener(AdcProject project) {
		super(project, new NamedNode("Comments"));
	}

	@Override
	protected List<Object> searchAll(String query) {
		throw new UnsupportedOperationException("gap");
	}

	@Override
	protected List<Object> searchByMode(String query, Integer mode) {
		throw new UnsupportedOperationException("gap");
	}
}
