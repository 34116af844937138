/*
 * Chart legend entry of a tag.
 */
package com.renlalio.apps.pac.desktop.common.chartfactory.charts;

import java.awt.Color;

public class TagLegend {
    public Color getColor() {
        throw new UnsupportedOperationException("gap");
    }
}
