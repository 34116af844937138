/*
 * Keeps lists of ReplyListener listeners grouped under string keys, together with a CommDispatcher
 * reference. addListener and removeListener are synchronized and hand off to private helpers. The
 * helpers create a key's list on its first add, refuse duplicates, and drop the list once its last
 * listener is removed. run spins until its thread is interrupted, then release clears the
 * dispatcher, the map and the thread reference.
 */
package unnamed;

import com.renlalio.core.comm.CommDispatcher;

import java.util.Hashtable;
import java.util.Vector;

public class ListenerRegistry
        implements Runnable
{


  // data --

  private Thread workerThread = null;

  /**
   * this registry contains the lists of listeners, keyed by the
   * key given to "addListener".
   */
  private Hashtable<String, Vector<ReplyListener>> listenerMap = null;

  private CommDispatcher comm = null;


  /**
   * Protected, so instances come from subclasses or from this package.
   */
  protected ListenerRegistry()
  {
    listenerMap = new Hashtable<String, Vector<ReplyListener>>();
  }


  /**
   * Returns the map itself, not a copy; the helpers below also reach the map through this getter.
   */
  public Hashtable<String, Vector<ReplyListener>> getListenerMap()
  {
    return listenerMap;
  }


  public CommDispatcher getComm()
  {
    return comm;
  }

  public void setComm(CommDispatcher comm)
  {
    this.comm = comm;
  }

  @Override
  public void run()
  {
    // loops until the thread is interrupted

    while ( !Thread.interrupted() )
    {
    }

    // Reached only after the loop ends through an interrupt.
    release();
  }


  public void release()
  {
    comm = null;
    listenerMap = null;
    workerThread = null;
  }

  /**
   * Add a listener to the registry under the given key.
   *
   * @param key      the key of the listener list
   * @param listener the listener to add; ignored if null
   * @return the given listener
   */
  public synchronized ReplyListener addListener(String key, ReplyListener listener)
  {
    // A null listener is ignored and returned as null.
    if ( listener != null )
    {
      addToList(key, listener);
    }

    return listener;
  }


  /**
   * Remove the ReplyListener from the listener list
   * <p/>
   * The ReplyListener may not be there to be removed
   *
   * @param key      the key of the listener list
   * @param listener the listener to remove
   * @return the listener if it was removed, else null
   */
  public synchronized ReplyListener removeListener(String key, ReplyListener listener)
  {
    if ( listener != null )
    {
      return removeFromList(key, listener);
    }

    return null;
  }


  /**
   * Add the listener to the list stored under the key
   *
   * @param key      the key of the listener list
   * @param listener the listener to add
   * @return the listener, or null if the key is null
   */
  private ReplyListener addToList(String key, ReplyListener listener)
  {
    // Checked first because Hashtable rejects a null key; addListener ignores this result and
    // still returns the listener.
    if ( key == null )
    {
      return null;
    }

    Vector<ReplyListener> listeners = getListenerMap().get(key);

    if ( listeners != null )
    {
      // add to list -- DO NOT permit duplicates
      if ( !listeners.contains(listener) )
      {
        // contains uses equals, so a listener equal to one already listed is not added again.
        listeners.add(listener);
      }
    }

    else // no list at all -- add new list and ReplyListener to list
    {
      listeners = new Vector<ReplyListener>();
      listeners.add(listener);
      getListenerMap().put(key, listeners);
    }

    // return input ReplyListener for quick go/no-go evaluation
    return listener;
  }


  /**
   * Remove the listener from the list stored under the key; the list
   * itself is dropped once it is empty
   *
   * @param key      the key of the listener list
   * @param listener the listener to remove
   * @return the listener if it was removed, else null
   */
  private ReplyListener removeFromList(String key, ReplyListener listener)
  {
    Vector<ReplyListener> listeners = getListenerMap().get(key);

    if ( listeners != null )
    {
      boolean removed = false;

      // Loops because Vector.remove drops only the first match, so every copy is removed,
      // including any added through getListenerMap.
      while ( listeners.contains(listener) )
      {
        listeners.remove(listener);
        removed = true;
      }

      if ( !removed )
      {
        // it did not exist on the list, return null
        return null;
      }

      // Dropping empty lists means a key stays in the map only while it has listeners.
      if ( listeners.isEmpty() )
      {
        getListenerMap().remove(key);
      }

      // return input ReplyListener for quick go/no-go evaluation
      return listener;
    }

    // An unknown key returns null, the same as a listener that is not on the list.
    return null;
  }
}
