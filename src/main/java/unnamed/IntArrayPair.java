/*
 * Abstract model whose subclasses supply two arrays: row indices and column indices.
 */
package unnamed;

public abstract class IntArrayPair extends BaseModel
{
    public abstract int[] getRowIndices();

    public abstract int[] getColumnIndices();
}
