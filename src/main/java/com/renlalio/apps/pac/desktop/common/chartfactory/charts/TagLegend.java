/*
 * Chart legend entry of a tag: the tag whose trend it draws, the colour and the offset its trend
 * is drawn at (a saved data view keeps all three).
 */
package com.renlalio.apps.pac.desktop.common.chartfactory.charts;

import com.renlalio.common.model.tag.AdcAbstractTag;

import java.awt.Color;

public class TagLegend {
    private Color color = Color.BLUE;
    private final AdcAbstractTag tag;
    private final int offset;

    public TagLegend(AdcAbstractTag tag, Color color, int offset) {
        this.tag = tag;
        this.color = color;
        this.offset = offset;
    }

    public AdcAbstractTag getTag() {
        return tag;
    }

    public int getOffset() {
        return offset;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
