/*
 * Options of a program comparison: whether task, rung and instruction comments and tunable and
 * static constants are compared. Everything is compared by default.
 */
package com.renlalio.common.model;

public class AnalogyOptions {

    private boolean taskCommentCompared = true;
    private boolean rungCommentCompared = true;
    private boolean instCommentCompared = true;
    private boolean tunableConstCompared = true;
    private boolean staticConstCompared = true;

    public boolean comparesTaskComment() {
        return taskCommentCompared;
    }

    public void setTaskCommentCompared(boolean taskCommentCompared) {
        this.taskCommentCompared = taskCommentCompared;
    }

    public boolean comparesRungComment() {
        return rungCommentCompared;
    }

    public void setRungCommentCompared(boolean rungCommentCompared) {
        this.rungCommentCompared = rungCommentCompared;
    }

    public boolean comparesInstComment() {
        return instCommentCompared;
    }

    public void setInstCommentCompared(boolean instCommentCompared) {
        this.instCommentCompared = instCommentCompared;
    }

    public boolean comparesTunableConstants() {
        return tunableConstCompared;
    }

    public void setTunableConstCompared(boolean tunableConstCompared) {
        this.tunableConstCompared = tunableConstCompared;
    }

    public boolean comparesStaticConstants() {
        return staticConstCompared;
    }

    public void setStaticConstCompared(boolean staticConstCompared) {
        this.staticConstCompared = staticConstCompared;
    }
}
