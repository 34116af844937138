/*
 * The choices of an editable combo box or palette: named items (PaletteItem, a name and the
 * object it stands for), kept in groups and found by name. Module editors also use it as the
 * register of names already taken, to keep new names unique.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EditValue {

    /** The items of one group, in order. */
    public static class ItemGroup extends ArrayList<PaletteItem> {
        private static final long serialVersionUID = 1L;

        private final String name;

        public ItemGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static final String DEFAULT_GROUP = "";

    private final Map<String, ItemGroup> groups = new LinkedHashMap<>();
    private final boolean sorted;

    public EditValue() {
        this(false);
    }

    /** With sorted, each group keeps its items in order of their names. */
    public EditValue(boolean sorted) {
        this.sorted = sorted;
    }

    public void addItem(PaletteItem item) {
        addItem(DEFAULT_GROUP, item);
    }

    public void addItem(String group, PaletteItem item) {
        ItemGroup items = groups.computeIfAbsent(group, ItemGroup::new);
        items.add(item);
        if (sorted) {
            items.sort(Comparator.comparing(PaletteItem::getName, String.CASE_INSENSITIVE_ORDER));
        }
    }

    /** The groups by name, in the order they were first used. */
    public Map<String, ItemGroup> getGroups() {
        return groups;
    }

    /** The first item of the given name, or null. */
    public PaletteItem findItem(String name) {
        for (ItemGroup group : groups.values()) {
            for (PaletteItem item : group) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The first item whose object the filter matches and which the filter lists under the given
     * name, in any case (an instruction typed as "mrx" is MRX), or null.
     */
    public PaletteItem findItem(String name, BindingFilter filter) {
        for (ItemGroup group : groups.values()) {
            for (PaletteItem item : group) {
                if (filter == null || filter.matches(item.getData())) {
                    List<String> names = filter == null ? List.of(item.getName()) : filter.getNames(item.getData());
                    if (names.stream().anyMatch(name::equalsIgnoreCase)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public boolean containsName(String name) {
        return findItem(name) != null;
    }
}
