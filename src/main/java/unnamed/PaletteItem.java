/*
 * An entry of an EditValue list (a palette, a combo box of tasks or rungs): a display name and the
 * object it stands for.
 */
package unnamed;

public class PaletteItem {
	private final String name;
	private final Object data;

	public PaletteItem(String name, Object data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public Object getData() {
		return data;
	}

	@Override
	public String toString() {
		return name;
	}
}
