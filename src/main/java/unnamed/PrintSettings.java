/*
 * Options of a printout (logo on or off, page count of the last pagination...); save stores them
 * for the next printout and reset returns them to their defaults.
 */
package unnamed;

public class PrintSettings {
	private boolean logoEnabled;
	private int pageCount;

	public PrintSettings() {
	}

	public boolean isLogoEnabled() {
		return logoEnabled;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void save() {
		throw new UnsupportedOperationException("gap");
	}

	public void reset() {
		throw new UnsupportedOperationException("gap");
	}
}
