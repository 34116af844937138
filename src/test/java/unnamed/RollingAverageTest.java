/*
 * Tests of RollingAverage: the average covers only the latest 100 samples.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RollingAverageTest {

    private static void add(int value, int times) {
        for (int i = 0; i < times; i++) {
            RollingAverage.addSample(value);
        }
    }

    @Test
    void oldestSamplesDropOutAfterOneHundred() {
        add(7, 100);
        assertEquals(7, RollingAverage.average());
        add(3, 50);
        assertEquals(5, RollingAverage.average());
        add(3, 50);
        assertEquals(3, RollingAverage.average());
    }
}
