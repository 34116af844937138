/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): the result of
 * a text search: the selected match (1-based) and the number of matches.
 */
package com.teamdev.jxbrowser.search;

public final class FindResult {
    private final int selectedMatch;
    private final int numberOfMatches;

    public FindResult(int selectedMatch, int numberOfMatches) {
        this.selectedMatch = selectedMatch;
        this.numberOfMatches = numberOfMatches;
    }

    public boolean isSearching() {
        return false;
    }

    public int selectedMatch() {
        return selectedMatch;
    }

    public int numberOfMatches() {
        return numberOfMatches;
    }
}
