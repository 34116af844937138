/*
 * Options of a program comparison: which parts are compared.
 */
package com.renlalio.common.model;


public class AnalogyOptions {
    public AnalogyOptions() {
    }

    public boolean comparesInstComment() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean comparesRungComment() {
        throw new UnsupportedOperationException("gap");
    }

    public int comparesStaticConstants() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean comparesTaskComment() {
        throw new UnsupportedOperationException("gap");
    }

    public int comparesTunableConstants() {
        throw new UnsupportedOperationException("gap");
    }

    public void setInstCommentCompared(boolean instCommentCompared) {
        throw new UnsupportedOperationException("gap");
    }

    public void setRungCommentCompared(boolean rungCommentCompared) {
        throw new UnsupportedOperationException("gap");
    }

    public void setStaticConstCompared(boolean staticConstCompared) {
        throw new UnsupportedOperationException("gap");
    }

    public void setTaskCommentCompared(boolean taskCommentCompared) {
        throw new UnsupportedOperationException("gap");
    }

    public void setTunableConstCompared(boolean tunableConstCompared) {
        throw new UnsupportedOperationException("gap");
    }
}
