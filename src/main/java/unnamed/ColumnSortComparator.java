/*
 * Orders the values of a table column: numbers by value, text optionally ignoring case, other
 * values of one Comparable class by their own order, and anything else by its text. Nulls come
 * first.
 */
package unnamed;

import java.util.Comparator;

public class ColumnSortComparator<T> implements Comparator<T> {

    private final boolean ignoreCase;

    public ColumnSortComparator(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compare(T first, T second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        if (first instanceof Number && second instanceof Number) {
            return Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue());
        }
        if (first instanceof String && second instanceof String) {
            return ignoreCase ? ((String) first).compareToIgnoreCase((String) second)
                    : ((String) first).compareTo((String) second);
        }
        if (first instanceof Comparable && first.getClass() == second.getClass()) {
            return ((Comparable) first).compareTo(second);
        }
        String firstText = first.toString();
        String secondText = second.toString();
        return ignoreCase ? firstText.compareToIgnoreCase(secondText) : firstText.compareTo(secondText);
    }
}
