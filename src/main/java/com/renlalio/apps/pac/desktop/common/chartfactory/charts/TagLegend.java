/*
 * Chart legend entry of a tag: the colour its trend is drawn in.
 */
package com.renlalio.apps.pac.desktop.common.chartfactory.charts;

import java.awt.Color;

public class TagLegend {
    private Color color = Color.BLUE;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
