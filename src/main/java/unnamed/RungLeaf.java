/*
 * Edge of the rung graph used by RungFormatter and RungChecker: it runs from a source group to a
 * target group. An edge without a source carries nothing (empty); one without a target ends
 * nowhere (a leaf).
 */
package unnamed;


public class RungLeaf {
    private boolean visited;
    private RungGroup source;
    private RungGroup target;

    public RungGroup getSource() {
        return source;
    }

    public void setSource(RungGroup source) {
        this.source = source;
    }

    public RungGroup getTarget() {
        return target;
    }

    public void setTarget(RungGroup target) {
        this.target = target;
    }

    public boolean isEmpty() {
        return source == null;
    }

    public boolean isLeaf() {
        return target == null;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
