/*
 * Edge of the rung graph that carries rung elements.
 */
package unnamed;


public class RungElementLeaf extends RungLeaf {
}
