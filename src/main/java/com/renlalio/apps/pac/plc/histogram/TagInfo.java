/*
 * Trended tag entry of a histogram.
 */
package com.renlalio.apps.pac.plc.histogram;


public class TagInfo {
    public String getTagName() {
        throw new UnsupportedOperationException("gap");
    }
}
