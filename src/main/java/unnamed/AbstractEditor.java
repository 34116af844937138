package unnamed;

/**
 * AbstractEditor - base class for Saveable implementations.
 */
public abstract class AbstractEditor implements Saveable
{
}
