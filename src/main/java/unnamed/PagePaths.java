/*
 * Paths between exported HMI pages, used by the page link script.
 */
package unnamed;

import com.renlalio.common.model.hmi.HMI;
import com.renlalio.common.model.hmi.HMIDataManager;

public class PagePaths {

	private PagePaths() {
	}

	/**
	 * The path of the page's file relative to the given base directory. Pages are written to
	 * group/page.html below the HMI output folder (underscores as spaces), so the base is that
	 * folder seen from a page; the page is looked for in the first depth groups.
	 */
	public static String toRelativePath(String pageName, String baseDirectory, int depth) {
		String file = pageName.replace("_", " ") + ".html";
		HMIDataManager data = HMIDataManager.getInstance();
		for (HMI group : data.getHMIs().subList(0, Math.min(depth, data.getHMIs().size()))) {
			if (group.getEditors().stream().anyMatch(page -> pageName.equals(page.getName()))) {
				return baseDirectory + "/" + group.getName().replace("_", " ") + "/" + file;
			}
		}
		// A page of no group stands beside the linking page.
		return file;
	}
}
