/*
 * Paths between exported HMI pages, used by the page link script.
 */
package unnamed;

public class PagePaths {

	private PagePaths() {
	}

	/**
	 * The path of the page's file relative to the given base directory.
	 */
	public static String toRelativePath(String pageName, String baseDirectory, int depth) {
		throw new UnsupportedOperationException("gap");
	}
}
