/*
 * Tests of ListDiffer, the list comparison under project and program comparison: kept items,
 * deletions, insertions and changes, in list order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ListDifferTest {

    private static final ListDiffer.Matcher SAME = new ListDiffer.Matcher() {
        @Override
        public boolean isSame(Object oldItem, Object newItem) {
            return oldItem.equals(newItem);
        }
    };

    /** Items with the same first letter are one item changed. */
    private static final ListDiffer.Matcher SAME_LETTER = new ListDiffer.Matcher() {
        @Override
        public boolean isSame(Object oldItem, Object newItem) {
            return oldItem.toString().charAt(0) == newItem.toString().charAt(0);
        }
    };

    private static String diff(List<String> oldList, List<String> newList, ListDiffer.Matcher change) {
        return new ListDiffer(oldList, newList, SAME, change).diff().toString();
    }

    @Test
    void sameListsAreAllEqual() {
        assertEquals("[EQUAL(0, 0), EQUAL(1, 1)]", diff(List.of("a", "b"), List.of("a", "b"), null));
    }

    @Test
    void withoutChangeMatcherDifferentItemsAreDeletedAndInserted() {
        assertEquals("[EQUAL(0, 0), DELETE(1, -1), EQUAL(2, 1), INSERT(-1, 2)]",
                diff(List.of("a", "b", "c"), List.of("a", "c", "d"), null));
    }

    @Test
    void changeMatcherPairsItemsBetweenEqualOnes() {
        assertEquals("[EQUAL(0, 0), INSERT(-1, 1), CHANGE(1, 2), EQUAL(2, 3)]",
                diff(List.of("a", "b1", "c"), List.of("a", "x", "b2", "c"), SAME_LETTER));
        assertEquals("[CHANGE(0, 0), DELETE(1, -1)]",
                diff(List.of("b1", "q"), List.of("b2"), SAME_LETTER));
    }

    @Test
    void emptySideGivesOnlyInsertsOrDeletes() {
        assertEquals("[INSERT(-1, 0), INSERT(-1, 1)]", diff(List.of(), List.of("a", "b"), SAME_LETTER));
        assertEquals("[DELETE(0, -1)]", diff(List.of("a"), List.of(), SAME_LETTER));
    }
}
