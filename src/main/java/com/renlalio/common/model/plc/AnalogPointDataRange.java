/*
 * The range of the raw values of one analog point and the engineering units they stand for.
 */
package com.renlalio.common.model.plc;

public class AnalogPointDataRange implements java.io.Serializable {

    private final int min;
    private final int max;
    private final String units;

    public AnalogPointDataRange(int min, int max, String units) {
        this.min = min;
        this.max = max;
        this.units = units;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public String getUnits() {
        return units;
    }
}
