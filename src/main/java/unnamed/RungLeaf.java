/*
 * Edge of the rung graph used by RungFormatter and RungChecker.
 */
package unnamed;


public class RungLeaf {
    private boolean visited;

    public RungGroup getSource() {
        throw new UnsupportedOperationException("gap");
    }

    public RungGroup getTarget() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isEmpty() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isLeaf() {
        throw new UnsupportedOperationException("gap");
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }
}
