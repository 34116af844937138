/*
 * Tracks a HashMap value for the EditableValue contract. initValue keeps the given map and takes a
 * shallow clone of it as the snapshot. isChanged compares the current map with that snapshot using
 * equals. updateValue replaces the current map but leaves the snapshot, so changes are measured
 * against the last initValue. The listener and refresh methods do nothing.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.HashMap;

/**
 * Implementation of the EditableValue interface to enable values of type
 * Map&lt;K, V>
 *
 * @param <K>
 * @param <V>
 */
public class MapValue<K, V> implements EditableValue
{
  protected HashMap<K, V> snapshot = null, map = null;

  /**
   * @return the modified Map
   */
  public HashMap<K, V> getMap()
  {
    // Return the modified Map
    return map;
  }

  /**
   * @return the snapshot Map of type Map that was set before the values are
   * changed
   */
  public HashMap<K, V> getSnapshot()
  {
    // Return the snapshot Map
    return snapshot;
  }

  /**
   * @inheritDocs
   */
  @Override
  public void setDefaultValue(Object value)
  {
    // Synchronize the map with the provided Map
    map = (HashMap<K, V>)value;
    // Requires a non-null HashMap; the clone is shallow, so a change inside a value object shared
    // by both maps is not seen as a difference.
    snapshot = (HashMap<K, V>)map.clone();
  }

  /**
   * @inheritDocs
   */
  @Override
  public void setCurrentValue(Object value)
  {
    // Synchronize the map with the provided Map
    map = (HashMap<K, V>)value;
  }

  /**
   * @inheritDocs
   */
  @Override
  public boolean isModified()
  {
    // Assume the map hasn't changed
    boolean changed = false;

    // Check if the collection is yet to be created
    if (map == null)
    {
      // Check if the snapshot hasn't been set
      if (snapshot != null)
      {
        // The collection has been removed
        changed = true;
      }
    }

    // The map exists
    else
    {
      // Check if the map has been changed
      changed = !map.equals(snapshot);
    }

    // A null map counts as changed only when a snapshot exists; if both are null, the value is
    // unchanged.
    return changed;
  }

  /**
   * @inheritDocs
   */
  @Override
  public void addValueListener(ValueListener listener)
  {
  }

  /**
   * @inheritDocs
   */
  @Override
  public void addActionListener(ActionListener listener)
  {
  }

  /**
   * @inheritDocs
   */
  @Override
  public void refresh()
  {
  }

  /**
   * @inheritDocs
   */
  @Override
  public Object getDefaultValue()
  {
    return getSnapshot();
  }

  /**
   * @inheritDocs
   */
  @Override
  public Object getValue()
  {
    return getMap();
  }
}
