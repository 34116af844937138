/*
 * Trended tag entry of a histogram: the name of the tag trended.
 */
package com.renlalio.apps.pac.plc.histogram;


public class TagInfo {
    private final String tagName;

    public TagInfo(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
