/*
 * Tests of RungNumberComparator: breakpoint rows sorted by rung label main.sub in number order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RungNumberComparatorTest {

    @Test
    @SuppressWarnings("unchecked")
    void labelsSortByMainThenSubNumber() {
        List<String> labels = new ArrayList<>(Arrays.asList("125.10", "9.3", "125.2", "9.0"));
        labels.sort(new RungNumberComparator());
        assertEquals(Arrays.asList("9.0", "9.3", "125.2", "125.10"), labels);
    }

    @Test
    void equalLabelsCompareEqual() {
        assertEquals(0, new RungNumberComparator().compareRungNumbers("12.4", "12.4"));
    }

    @Test
    void labelsWithoutSubNumberOrDigitsDoNotThrow() {
        RungNumberComparator comparator = new RungNumberComparator();
        assertEquals(1, comparator.compareRungNumbers("12", "3.1"));
        assertEquals(-1, comparator.compareRungNumbers("a.1", "3.1"));
    }
}
