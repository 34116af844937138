/*
 * A tag found in a Data View tab, with its rows.
 */
package com.renlalio.apps.pac.desktop.dataview2panel;


public class TagSearchResult {
}
